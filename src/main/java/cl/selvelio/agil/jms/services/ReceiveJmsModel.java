/*
 * Pulls messages from a configured queue until none arrive or the global abort flag is set.
 * Normally each message goes to the agilJmsAccess bean, which processes it on another thread.
 * Given the REMOVE_MSG name instead, messages are consumed and only logged, which empties the
 * queue. The remote session used for processing is obtained once, during initialization.
 */
package cl.selvelio.agil.jms.services;

import cl.selvelio.agil.cargas.AbstractServersBean;
import cl.selvelio.exceptions.ExecuteException;
import cl.selvelio.jcore.SendModel;
import cl.selvelio.utils.Log;

import javax.jms.Message;
import javax.jms.ObjectMessage;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.context.ApplicationContext;

public class ReceiveJmsModel extends JmsAbstractModel{
	private static Log log = Log.getLog("ReceiveJmsModel");

	protected IAgilJmsAccess accessService;

	protected String remoteSession;

	public ReceiveJmsModel() {
		super();
	}

	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		super.setApplicationContext(applicationContext);
	}

	public void afterPropertiesSet() throws IllegalArgumentException,
			BeanInitializationException {
		super.afterPropertiesSet();
		// The bean must be an AgilJmsAccess or the cast fails. The login result is reused for
		// every message.
		this.accessService = (AgilJmsAccess)applicationContext.getBean("agilJmsAccess");
		if (accessService != null){
			this.remoteSession = accessService.remoteLogin();
		}
	}
	
	public Object receiveObject(String queueName) throws Exception{
		boolean remove = false;
		if(REMOVE_MSG.equalsIgnoreCase(queueName)){
			remove=true;
			// In remove mode the lookup below uses a null key, which HashMap allows, so any config
			// registered under null is the one used.
			queueName=null;
		}
		QueueConsumer queue = null;
		try{
			QueueSourceConfig config = configSources.getConfigSource(queueName);				
			queue = new QueueConsumer(config);
			Message msg = null;
			// The do-while also passes the final null to getReceiveHandler, which ignores it. The
			// loop ends at the first null, so one empty receive stops draining.
			do{
				msg = queue.receiveMessage(2000);
				if(!remove){
					accessService.getReceiveHandler(msg,this.remoteSession);
				}else{
					if(msg != null && msg instanceof ObjectMessage){
						ObjectMessage objMessage = (ObjectMessage) msg;
						if(objMessage.getObject() instanceof SendModel){							
							log.warn(new StringBuffer("Removing .. message LoteNumber==").append(((SendModel)objMessage.getObject()).getLote()).toString());							
						}
					}
				}
			}while(!AbstractServersBean.abort && msg != null );							
			return null;
		}catch(Exception e){
			throw new ExecuteException(e); 
		}finally{
			// The consumer is stopped on every exit. A failure while stopping is thrown as
			// ExecuteException and replaces any exception already being thrown.
			if (queue!= null){
				try {
					queue.stop();
				}catch(Exception ee){
					throw new ExecuteException(ee);
				}
			}
		}
	}
}
