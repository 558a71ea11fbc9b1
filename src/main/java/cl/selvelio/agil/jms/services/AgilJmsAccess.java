/*
 * Receives JMS messages and runs the model that each one carries through the service layer
 * inherited from AgilAbstract. getReceiveHandler hands a message to a shared asynchronous
 * executor. ReceiveTask then looks up the queue configuration by the message's JMSType, sets the
 * model's action to the configured receive method and calls receiveExec. Failures go to the shared
 * ErrorHandler, which may pause threads or stop the process. setApplicationContext must run before
 * any message arrives, because the task reads configSources.
 */
package cl.selvelio.agil.jms.services;

import cl.selvelio.agil.services.AgilAbstract;
import cl.selvelio.jcore.IModel;
import cl.selvelio.utils.Log;

import javax.jms.Message;
import javax.jms.ObjectMessage;

import org.apache.commons.jms.ExecuteAsynchronous;
import org.apache.commons.jms.Task;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.util.Assert;

public class AgilJmsAccess extends AgilAbstract implements IAgilJmsAccess{
	private static Log log = Log.getLog("AgilJmsAccess");
	private ConfigSources configSources;
	private static ErrorHandler errorHandler = ErrorHandler.getInstance();
	/**
	 * Static, so every instance submits its tasks to the same executor.
	 */
	private static ExecuteAsynchronous executor = new ExecuteAsynchronous(false);
	
	public AgilJmsAccess() {
		super();
	}
	
	public void setApplicationContext(ApplicationContext appCtx) throws BeansException {
		super.setApplicationContext(appCtx);
		configSources = (ConfigSources)this.ctx.getBean("configSources");
		Assert.notNull(configSources,"Debe existir un objeto de configuracion <<configSources>> válido");
	}
	
	
	/**
	 * Returns null at once and does the work later on the executor's thread, so the caller sees
	 * neither the result nor any error. A null message is dropped.
	 */
	public Object getReceiveHandler(Message msg, String remoteSession) {
		if(msg != null){		
			executor.exec(new ReceiveTask(this,new Object[]{msg,remoteSession}));	
		}
		return null;
	}		
	
	public Object receiveExec(String queueName,IModel sm, String remoteSession) throws Exception{
		try {
			return j2eeSCN.newMainExec(queueName,sm,remoteSession);			
		} catch(Exception ee){
			return this.errorReceiveHandler(ee,sm);
		}				
	}
	
	/**
	 * Never returns normally: it waits one second, lets ErrorHandler classify the failure, then
	 * rethrows the original exception to the caller.
	 */
	public String errorReceiveHandler(Exception ee, IModel sm) throws Exception{
		ConfigSources.sleepSecs(1);
		errorHandler.checkError(ee,sm);
		throw ee;
	}
	
	private static class ReceiveTask extends Task{
		final AgilJmsAccess access;
		public ReceiveTask(AgilJmsAccess access, Object [] params){
			super(params);
			this.access = access;
		}
		public void run() {
			Message message = (Message)params[0];
			String remoteSession = (String)params[1];
			IModel model = null;
			try{
				// Messages that are not ObjectMessage are skipped without any log entry.
				if(message != null && message instanceof ObjectMessage){				
					ObjectMessage objMessage = (ObjectMessage) message;
					String queueName = message.getJMSType();
					if(queueName!=null){
						QueueSourceConfig config = null;
						// The JMSType selects the config entry, and its classReceive is passed as
						// receiveExec's queueName argument. For example, JMSType Q mapped to
						// "classReceive=X, methodReceive=m" runs target X with accion set to m.
						if((config = this.access.configSources.getConfigSource(queueName))!=null){															
							model = (IModel)objMessage.getObject();
							model.setAccion(config.getMethodReceive());
							this.access.receiveExec(config.getClassReceive(),model,remoteSession);						
						}else{
							log.error(new StringBuffer("Configuracion inexistente para este recurso ").append(queueName).toString());
						}
					} else {
						log.error("Error:Formato de mensaje inválido debe incluir un JMSType");
					}
				}
			}catch(Exception ee){
				errorHandler.checkError(ee, model);				
				log.error(new StringBuffer("Error ExecuteAsynchronous jms ->").append(ee.getMessage()).toString());
			}			
		}

	}
}
