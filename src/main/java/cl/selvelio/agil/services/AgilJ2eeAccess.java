package cl.selvelio.agil.services;

import cl.selvelio.jcore.IModel;
import cl.selvelio.utils.Log;

/**
 * Adds overloads that pass user and password on every call instead of a login token.
 */
public class AgilJ2eeAccess extends AgilAbstract implements IAgilJ2eeAccess {

	/**
	 * Hides the inherited log field, so code in this class logs under AgilJ2eeAccess.
	 */
	protected static Log log = Log.getLog("AgilJ2eeAccess");
	
	/**
	 * Logs in with the user and password, then runs with the token that login gives.
	 */
	@Override
	public Object mainExec(String resource, IModel model, String user,String password) throws Exception {
		return j2eeSCN.mainExec(resource, model, j2eeSCN.trustedLogin(user, password));
	}
	
	@Override
	public Object newMainExec(String resource, IModel model, String user, String password) throws Exception {
		return j2eeSCN.newMainExec(resource, model, j2eeSCN.trustedLogin(user, password));
	}

  
 
}
