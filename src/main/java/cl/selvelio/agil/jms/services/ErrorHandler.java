/*
 * Process-wide singleton that classifies exceptions from JMS sending and receiving. checkError
 * ignores business and empty-result errors and counts infrastructure errors toward a receive
 * limit. On a full destination it pauses consumers through the shared QueueConsumer.blocked flag
 * and counts toward a send limit. All other errors are logged with details of the model involved.
 * When either counter goes past numAllowErrors the JVM exits, and the clear methods reset the
 * counters.
 */
package cl.selvelio.agil.jms.services;

import cl.selvelio.exceptions.BusinessException;
import cl.selvelio.exceptions.ExecuteException;
import cl.selvelio.jcore.IModel;
import cl.selvelio.jcore.SendModel;
import cl.selvelio.utils.Log;

import java.security.AccessControlException;

import javax.jms.ResourceAllocationException;
import javax.naming.CommunicationException;

import org.jboss.mq.DestinationFullException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.transaction.CannotCreateTransactionException;

public class ErrorHandler {
	protected static Log log = Log.getLog("ErrorHandler");
	private static ErrorHandler instance = new ErrorHandler();
	/**
	 * One limit shared by both counters. A count above it exits, so with 3 the fourth counted
	 * error ends the process, and with the default 0 the first one does.
	 */
	private int numAllowErrors;
	private int sendErrors = 0;
	private int receiveErrors = 0;
	private ErrorHandler(){}
	public static ErrorHandler getInstance(){
		return instance;
	}
	
	public int getNumAllowErrors() {
		return numAllowErrors;
	}

	public void setNumAllowErrors(int numAllowErrors) {
		this.numAllowErrors = numAllowErrors;
	}

	/**
	 * Holds this object's lock for the whole 60-second pause, so other synchronized calls on the
	 * handler wait as well. blocked is cleared before the limit check.
	 */
	public synchronized void handleException() {
		QueueConsumer.blocked=true;
		this.sendErrors=this.sendErrors+1;
		log.warn(new StringBuffer("JMS full tratando de nuevo en 1min...").append(this.sendErrors).toString());			
		ConfigSources.sleepSecs(60);
		QueueConsumer.blocked=false;
		if (this.sendErrors> numAllowErrors){
			log.warn(new StringBuffer("Stopping Sever because excesive errors ").append(this.sendErrors).toString());
			System.exit(-1); // kill J2EEContainer
		}
	}
	
	public synchronized void handleReceiveException(Exception ee){
		this.receiveErrors=this.receiveErrors+1;
		if (this.receiveErrors> this.numAllowErrors){
			log.warn(new StringBuffer("Stopping Sever because excesive Receive errors ").append(this.receiveErrors).toString());
			System.exit(-1); // kill J2EEContainer
		}
	}
	
	public synchronized void clearSendError(){
		this.sendErrors=0;
	}
	public synchronized void clearReceiveError(){
		this.receiveErrors=0;
	}
	
	public void checkError(Exception ee){
		this.checkError(ee,null);
	}
	
	public void checkError(Exception ee,Object sm){
		// Unwraps one level of ExecuteException so that the wrapped cause is the one classified.
		if (ee instanceof ExecuteException){
			ee = ((ExecuteException)ee).getException();
		}
		if (ee instanceof BusinessException || ee instanceof EmptyResultDataAccessException){
			return;
		}else if(ee instanceof CannotCreateTransactionException
				|| ee instanceof CommunicationException
				|| ee instanceof UncategorizedSQLException
				|| ee instanceof BadSqlGrammarException
				|| ee instanceof AccessControlException
				|| ee instanceof javax.jms.IllegalStateException){
			this.handleReceiveException(ee);
		}
		// Also runs for errors already counted above, so a counted infrastructure error still
		// reaches the logging branch.
		if (ee instanceof ResourceAllocationException || ee instanceof DestinationFullException) {
			// especial handling send warning/error
			// bloqueo hilos
			if (QueueConsumer.blocked){
				// Another thread is already in the 60-second pause. This one polls every 5 seconds
				// until the flag clears, then returns without counting.
				while(QueueConsumer.blocked){ ConfigSources.sleepSecs(5); } 
				return ;
			}else{
				this.handleException();
			}
		}else{	
			// Checked before IModel, so a SendModel is logged with its lote and resource rather
			// than its toString.
			if (sm instanceof SendModel){
				SendModel smm = (SendModel)sm;
				log.error(new StringBuffer("Error ").append("-->Lote=").append(smm.getLote().toString()).append(",Resource=").append(smm.getResource()).toString(),ee);
			}else if(sm instanceof IModel){
				log.error(new StringBuffer("Error ").append("-->Model=").append(sm.toString()).toString(),ee);
			}else{
				log.error(new StringBuffer("Error").append("-->Error=").append(ee.getMessage()).toString(),ee);
			}
		}
		return;
	}
}
