/*
 * Declares JMS receive operations: handing off a received message with a remote session, and
 * running a model against a named target.
 */
package cl.selvelio.agil.jms.services;

import cl.selvelio.agil.services.IAgilAccess;
import cl.selvelio.jcore.IModel;

import javax.jms.Message;

public interface IAgilJmsAccess extends IAgilAccess {
	public Object getReceiveHandler(Message msg, String remoteSession) throws Exception;
	public Object receiveExec(String queueName,IModel sm, String remoteSession)throws Exception ;
}
