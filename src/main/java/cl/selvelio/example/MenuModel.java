/*
 * Carries a user's menu markup; its model id doubles as the user id.
 */
package cl.selvelio.example;

import cl.selvelio.security.IMenusModel;
import cl.selvelio.web.BaseModel;

import java.math.BigDecimal;

/**
 * Menu de un usuario (su id es el del usuario).
 */
public class MenuModel extends BaseModel implements IMenusModel {

	private static final long serialVersionUID = 1L;

	private String menu;

	public boolean validateModel() {
		return true;
	}

	public String getMenu() {
		return menu;
	}

	public void setMenu(String menu) {
		this.menu = menu;
	}

	/**
	 * Stores the user id as the model id, so getId returns it; SeguridadService passes getId to
	 * findMenu.
	 */
	public void setUsrId(BigDecimal usrId) {
		setId(usrId);
	}
}
