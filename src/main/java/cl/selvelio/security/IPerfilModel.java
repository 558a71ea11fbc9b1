/*
 * A model holding a single name, readable and writable through its accessors.
 */
package cl.selvelio.security;

import cl.selvelio.jcore.IModel;

public interface IPerfilModel extends IModel{
	
	public void setNombre(String nombre);
	
	public String getNombre();
	
}
