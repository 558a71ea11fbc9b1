/*
 * Contract for logging in to obtain a token and then running a resource's model under that token.
 */
package cl.selvelio.agil.services;

import cl.selvelio.jcore.IModel;

public interface IAgilAccess {

	public String remoteLogin() ;
	
	public Object mainExec(String resource, IModel model, String loginToken) throws Exception;
	
	public Object newMainExec(String resource, IModel model, String loginToken) throws Exception ;
	
}
