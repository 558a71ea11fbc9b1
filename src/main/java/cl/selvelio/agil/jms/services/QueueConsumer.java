/*
 * Implements JmsSender with two working paths. sendMessageAction wraps the object in a SendModel
 * with a fresh GUID and hands it to a shared executor, whose task passes it to the jmsAccess bean
 * with a login token. receiveMessage opens a JMS queue connection through JNDI on first use and
 * then polls it. The collaborators configSources, jmsAccess, loginToken and errorHandler are
 * static and are set by init, which must run before any constructor because configure reads
 * configSources. stop closes the connection, so the next receive reconnects.
 */
package cl.selvelio.agil.jms.services;

import cl.selvelio.jcore.IModel;
import cl.selvelio.jcore.SendModel;
import cl.selvelio.utils.GUID_Generator;
import cl.selvelio.utils.Log;

import java.math.BigDecimal;
import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.commons.jms.ExecuteAsynchronous;
import org.apache.commons.jms.Task;

public class QueueConsumer implements JmsSender {

	protected static Log log = Log.getLog("JMSHandler");

	/**
	 * Looked up once in init as the Spring bean agilJmsAccess; every ExecuteTask calls receiveExec
	 * on it.
	 */
	protected static IAgilJmsAccess jmsAccess = null;
	
	/**
	 * Obtained once from jmsAccess.remoteLogin() in init; every task reuses this same token.
	 */
	protected static String loginToken;

	public static boolean enabled = false;

	public static volatile boolean blocked = false;

	private static ConfigSources configSources;

	private static ErrorHandler errorHandler;
	
	/**
	 * One executor shared by all instances; configure changes its test flag and thread limit.
	 */
	private static ExecuteAsynchronous executor = new ExecuteAsynchronous(true);
	
	private String name; 

	private QueueSourceConfig config;

	private QueueConnection connection;

	private QueueReceiver receiver;
	
	/**
	 * params[0] must be the queue name and params[1] the IModel, matching the array built in
	 * sendMessageAction; exceptions are only logged at info level and never reach the caller.
	 */
	private static class ExecuteTask extends Task {
        final QueueConsumer queueConsumer;
        public ExecuteTask(QueueConsumer queueConsumer,Object[] args) {
            super(args);
            this.queueConsumer=queueConsumer;
        }

        public void run() {
            try {
                jmsAccess.receiveExec((String) this.params[0], (IModel) this.params[1], loginToken);	            
            } catch (Exception e) {
            	log.info("Error "+ e.getMessage());
            }
        }
    }	


	public QueueConsumer() throws Exception {
		configure(null);
	}

	public QueueConsumer(QueueSourceConfig config) throws Exception {
		configure(config);
	}

	
     /**
      * A null config makes receiveMessage use the default queue. When the service layer equals
      * sincrono (case ignored), the shared executor is reconfigured from the static configSources,
      * so every instance applies the same values.
      */
     private void configure(QueueSourceConfig config) throws Exception {
   	   this.config = config;

    	if ("sincrono".equalsIgnoreCase(configSources.getServiceLayer())) {
    		executor.setTest(configSources.getTest());
    		executor.setMaxSizeInternal(configSources.getThreads());
    		return;
    	}
    }   

	/**
	 * The id is returned right after the task is handed to the executor, and ExecuteTask swallows
	 * its exceptions, so a returned id does not show that the send succeeded.
	 */
	public String sendMessageAction(Object obj, String queueName, String accion, String resource, BigDecimal lote) {
		SendModel model = buildModel(obj, resource, lote);
		model.setAccion(accion);		
		executor.exec(new ExecuteTask(this,new Object[] {queueName, model}) );
		return model.getMsgId();
		
		
	}
	
	private SendModel buildModel(Object obj, String resource, BigDecimal lote) {
		SendModel model   = new SendModel();
		model.setMsgId(GUID_Generator.getGUID());
		model.setResource(resource);
		model.setObject(obj);
		model.setLote(lote);
		return model;
	}
	
	/**
	 * Registra el error y reintenta el envio a la cola indicada.
	 * 
	 * @param queueName 
	 * @param message
	 * @throws Exception 
	 */
	public void handleSendError(Exception e, Object message, String queueName, BigDecimal lote) throws Exception {
		// If checkError throws, no resend happens; clearSendError is reached only when both
		// earlier calls return normally.
		errorHandler.checkError(e, message);
		sendMessage(message, queueName, lote);
		errorHandler.clearSendError();
	}

	/**
	 * Sin implementacion: siempre devuelve null.
	 */
	public String sendMessage(Object object, String queueName,BigDecimal lote) throws JMSException, NamingException, Exception {
		return null;
	}

	public void setListener(MessageListener asyncQueueReceiver)
			throws JMSException, NamingException {
	}

	/**
	 * Recibe el siguiente mensaje de la cola del recurso (sin recurso, la cola por defecto), o
	 * null si no llega ninguno en timeOut milisegundos. Ambos son nombres JNDI del contexto JMS
	 * de configSources, como su fabrica de conexiones (jmsServer).
	 */
	public Message receiveMessage(int timeOut) throws JMSException,
			NamingException,Exception {
		Message message=null;
		// The first call builds and caches the connection, session and receiver; later calls reuse
		// the receiver until stop clears it.
		if (receiver == null) {
			Context jndi = configSources.getJmsContext();
			connection = ((QueueConnectionFactory) jndi.lookup(configSources.getJmsServer())).createQueueConnection();
			// Non-transacted with automatic acknowledgement, so a message counts as consumed once
			// receive returns it.
			QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			receiver = session.createReceiver((Queue) jndi.lookup(config != null ? config.getQueueName() : configSources.getDefaultQueue()));
			// A connection that is not started delivers nothing, so receive would only wait out
			// the timeout.
			connection.start();
		}
		// In JMS a timeout of 0 blocks with no limit; a positive timeout returns null when nothing
		// arrives in time.
		message = receiver.receive(timeOut);
		return message;
	}	

	public void start() throws Exception {
	}

	public void stop() throws Exception {
		// Closing the connection also closes its session and receiver; clearing receiver makes the
		// next receiveMessage build new ones.
		if (connection != null) {
			connection.close();
			connection = null;
			receiver = null;
		}
	}
	
	public static ConfigSources getConfigSources() {
		return configSources;
	}

	public static void init(ConfigSources configSources) {
		
	
		// Only the first non-null argument takes effect and later calls are ignored, so the bean
		// lookup and remote login run once per loaded class.
		if ( configSources != null && QueueConsumer.configSources == null ){
			QueueConsumer.configSources = configSources;
			
			if ( jmsAccess == null ) {
				// The context must hold a bean named agilJmsAccess that implements IAgilJmsAccess,
				// or the lookup or the cast fails here.
				jmsAccess = (IAgilJmsAccess) configSources.getCtx().getBean("agilJmsAccess");
				loginToken = jmsAccess.remoteLogin();
			}
			if ( errorHandler == null ) {
				errorHandler = ErrorHandler.getInstance();
				errorHandler.setNumAllowErrors(configSources.getNumAllowErrors());
			}
		}
	}
	
	public Enumeration browseQueue() throws JMSException, NamingException {
		return null;
	}
}
