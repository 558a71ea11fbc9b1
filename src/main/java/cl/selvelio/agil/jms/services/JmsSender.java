/*
 * Declares a JMS queue endpoint: send an object to a named queue with a batch number, register a
 * listener, receive with a timeout, browse the queue, and start or stop the connection.
 */
package cl.selvelio.agil.jms.services;

import java.math.BigDecimal;
import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.naming.NamingException;

public interface JmsSender {

	public String sendMessage(Object obj, String queueName, BigDecimal lote)
			throws  JMSException, NamingException, Exception ;

	public void setListener(MessageListener listener) throws JMSException,
			NamingException;

	public Message receiveMessage(int timeOut) throws JMSException, NamingException, Exception ;

	public Enumeration browseQueue() throws JMSException, NamingException;

	public void start() throws Exception ;

	public void stop() throws Exception ;
	
	
	/**
	 * Unlike sendMessage, this declares no checked exceptions. QueueConsumer returns the generated
	 * message id here.
	 */
	public String sendMessageAction(Object obj, String queueName, String accion, String resource,  BigDecimal lote);	

	
}
