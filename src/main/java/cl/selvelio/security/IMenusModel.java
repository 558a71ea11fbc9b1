/*
 * A model exposing its menu as a String, with a setter for a BigDecimal user id.
 */
package cl.selvelio.security;

import cl.selvelio.jcore.IModel;

import java.math.BigDecimal;

public interface IMenusModel extends IModel{
	public String getMenu();
	public void setUsrId(BigDecimal usrId);
}
