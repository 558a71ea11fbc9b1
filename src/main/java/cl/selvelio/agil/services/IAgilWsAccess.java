/*
 * Adds execution of a resource's model with no credentials or token.
 */
package cl.selvelio.agil.services;

import cl.selvelio.jcore.IModel;

public interface IAgilWsAccess extends IAgilAccess{
	
	public Object wsMainExec(String resource, IModel model) throws Exception;

	
}
