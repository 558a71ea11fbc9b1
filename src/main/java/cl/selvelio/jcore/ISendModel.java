/*
 * Model that also carries what is needed to send it as a JMS message: sender, payload, queue and
 * destination names, correlation and reply-to values, a priority kept as a String, a group id and
 * an attachment. buildText renders a model as text and toJmsMessage produces the javax.jms
 * Message, and both may throw any Exception. addListener registers a MessageListener.
 */
package cl.selvelio.jcore;

import cl.selvelio.agil.jms.services.JmsSender;

import javax.jms.Message;
import javax.jms.MessageListener;

public interface ISendModel extends IModel {
	
	JmsSender getSender(); 

	void setSender(JmsSender sender);

	Object getPayload();

	void setPayload(Object payload);

	String getQueueName();

	void setQueueName(String name);

	String getMessageType();

	void setMessageType(String type);
	
	String getCorrelationId();
	
	void setCorrelationId(String correlationId);
	
	String getReplyTo();
	
	void setReplyTo(String replyTo);
	
	String getDestination();
	
	void setDestination(String destination);
	
	String getPriority();
	
	void setPriority(String priority);
	
	String buildText(ISendModel model) throws Exception;
	
	Message toJmsMessage() throws Exception;
	
	void addListener(MessageListener listener);
	
	String getGroupId();
	
	void setGroupId(String groupId);
	
	Object getAttachment();
	
	void setAttachment(Object attachment);

}
