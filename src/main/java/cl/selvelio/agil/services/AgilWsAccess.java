/*
 * For callers that pass no credentials: a single token, obtained by logging in with the trusted
 * user and password when the bean is initialised, is reused for every wsMainExec call.
 */
package cl.selvelio.agil.services;

import cl.selvelio.jcore.IJ2eeSCN;
import cl.selvelio.jcore.IModel;

import org.springframework.util.Assert;

public class AgilWsAccess extends AgilAbstract implements IAgilWsAccess {

	private String loginToken;	
	
	public void afterPropertiesSet() throws Exception {
		
		if ( j2eeSCN == null ) {
			j2eeSCN = (IJ2eeSCN) ctx.getBean("agilLocalService");
		}
		if ( j2eeSCN != null ) {
			loginToken = remoteLogin();
		}
		
		Assert.notNull(j2eeSCN, "Debe ser especificado una interface Remota <<agilLocalService>" );
	}	
	
	@Override
	public Object wsMainExec(String resource, IModel model)	throws Exception {
		return j2eeSCN.mainExec(resource, model,loginToken);
	}




}
