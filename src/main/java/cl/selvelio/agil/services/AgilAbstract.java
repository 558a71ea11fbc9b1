/*
 * Base class for the Spring-managed access beans. It keeps the application context, a trusted user
 * and password, and an IJ2eeSCN service, and forwards login and execution calls to that service.
 * The service can be injected through setJ2eeSCN; otherwise afterPropertiesSet takes the bean
 * agilLocalService from the context, which setApplicationContext must already have stored.
 * remoteLogin returns the token that mainExec and newMainExec then take.
 */
package cl.selvelio.agil.services;

import cl.selvelio.jcore.IJ2eeSCN;
import cl.selvelio.jcore.IModel;
import cl.selvelio.utils.Log;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.Assert;

public abstract class AgilAbstract implements ApplicationContextAware,IAgilAccess,InitializingBean {

	protected static Log log = Log.getLog("AgilAbstract");
	
	protected IJ2eeSCN j2eeSCN;
	
	protected String user;
	
	protected String password;
	
	protected ApplicationContext ctx;
	

	@Override
	public void afterPropertiesSet() throws Exception {
		// An injected service takes precedence; the context lookup only fills the gap.
		if ( j2eeSCN == null ) {
			j2eeSCN = (IJ2eeSCN) ctx.getBean("agilLocalService");
		}
		// Fails initialisation with IllegalArgumentException when no service was obtained.
		Assert.notNull(j2eeSCN, "Debe ser especificado una interface Remota <<agilLocalService>" );
	}

	@Override
	public void setApplicationContext(ApplicationContext ctx)
			throws BeansException {
		this.ctx = ctx; 
		
	}
	
	public void setTrustedPassword(String password) {
		this.password = password;
		
	}
	
	public void setTrustedUser(String user) {
		this.user = user;
		
	}
	
	public String getTrustedPassword() {
		return password;
		
	}
	
	public String getTrustedUser() {
		return user;
		
	}

	public IJ2eeSCN getJ2eeSCN() {
		return j2eeSCN;
	}

	public void setJ2eeSCN(IJ2eeSCN j2eeSCN) {
		this.j2eeSCN = j2eeSCN;
		log.debug("setJ2eeSCN="+j2eeSCN);
	}

	@Override
	public String remoteLogin() {
		
		// Only the user name is logged, not the password.
		log.debug("remoteLogin user="+user);
		return this.j2eeSCN.trustedLogin(user, password);

	}

	@Override
	public Object mainExec(String resource, IModel model ,String loginToken) throws Exception {
		return j2eeSCN.mainExec(resource, model,loginToken);
	}

	@Override
	public Object newMainExec(String resource, IModel model, String loginToken)	throws Exception {
		return j2eeSCN.newMainExec(resource, model, loginToken);
	}



}
