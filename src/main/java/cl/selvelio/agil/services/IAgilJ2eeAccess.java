/*
 * Adds mainExec and newMainExec variants that take a user and password instead of a token.
 */
package cl.selvelio.agil.services;

import cl.selvelio.jcore.IModel;

public interface IAgilJ2eeAccess extends IAgilAccess{

	public Object mainExec(String resource, IModel model, String user, String password) throws Exception;
	
	public Object newMainExec(String resource, IModel model, String user,String password) throws Exception;
	
}
