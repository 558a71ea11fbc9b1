/*
 * Base for beans that send or receive models over JMS. After Spring injects the application
 * context, afterPropertiesSet looks up the configSources and factory beans, fails if either is
 * missing and initializes QueueConsumer with the configuration. sendObject and receiveObject
 * return null here, and subclasses supply the actual behavior.
 */
package cl.selvelio.agil.jms.services;

import cl.selvelio.jcore.IConstants;
import cl.selvelio.jcore.ISCNFactory;

import java.io.Serializable;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.Assert;

public abstract class JmsAbstractModel implements ApplicationContextAware,InitializingBean{
	protected ApplicationContext applicationContext;
	protected ConfigSources configSources = null;
	protected ISCNFactory scnFactory = null;

	/**
	 * A queue name that ReceiveJmsModel.receiveObject treats as a request to drain messages
	 * without processing them.
	 */
	public static final String REMOVE_MSG = "ore.remove.messages";

	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.applicationContext = applicationContext;
	}
	/**
	 * Depends on setApplicationContext having run first, which Spring guarantees before this
	 * callback.
	 */
	public void afterPropertiesSet() throws IllegalArgumentException,
			BeanInitializationException {
		this.configSources = (ConfigSources)applicationContext.getBean("configSources");
		this.scnFactory = (ISCNFactory)applicationContext.getBean(IConstants.SELVELIO_FACTORY);
		Assert.notNull(configSources,"Debe existir un objeto de configuracion <<configSources>> válido");
		Assert.notNull(scnFactory,"Debe existir un objeto de configuracion <<SCNFactory>> válido");
		QueueConsumer.init(configSources);
	}
	public Object sendObject(String queueName, Serializable model) throws Exception {
		return null;
	}
	public Object receiveObject(String queueName) throws Exception {
		return null;
	}
	public ISCNFactory getSCNFactory() {
		return scnFactory;
	}
}
