/*
 * Holds one queue source's settings as strings: bean name, type, channel, resource, action, send
 * and receive class and method names, and the queue name. Each field starts as an empty string.
 * Every setter strips double-quote characters, so a value given as "ORDERS" is stored as ORDERS.
 * Passing null to a setter throws NullPointerException, because replaceAll is called on the
 * argument.
 */
package cl.selvelio.agil.jms.services;

public class QueueSourceConfig {

	private String beanName =""; 
	private String type="";
	private String channel ="";
	private String resource="";
	private String action = "";
	private String classSend = "";
	private String methodSend = "";
	private String classReceive = "";
	private String methodReceive = "";
	private String queueName = "";
	
	
	public QueueSourceConfig(){
		super();
	}
	
	public String getResource() {
		return resource;
	}
	public void setResource(String resource) {
		// replaceAll takes a regex, but a lone quote has no special meaning there, so every quote
		// in the value is removed, not only those at the ends.
		this.resource = resource.replaceAll("\"", "");
	}
	
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action.replaceAll("\"", "");
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type.replaceAll("\"", "");
	}
	public String getBeanName() {
		return beanName;
	}
	public void setBeanName(String beanName) {
		this.beanName = beanName.replaceAll("\"", "");
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel.replaceAll("\"", "");
	}
	
	
	public String getClassSend() {
		return classSend;
	}
	public void setClassSend(String classSend) {
		this.classSend = classSend.replaceAll("\"", "");
	}
	public String getMethodSend() {
		return methodSend;
	}
	public void setMethodSend(String methodSend) {
		this.methodSend = methodSend.replaceAll("\"", "");
	}
	public String getClassReceive() {
		return classReceive;
	}
	public void setClassReceive(String classReceive) {
		this.classReceive = classReceive.replaceAll("\"", "");
	}
	public String getMethodReceive() {
		return methodReceive;
	}
	public void setMethodReceive(String methodReceive) {
		this.methodReceive = methodReceive.replaceAll("\"", "");
	}
	public String getQueueName() {
		return queueName;
	}
	public void setQueueName(String queueName) {
		// QueueConsumer.receiveMessage looks this value up in JNDI, so after quotes are removed it
		// must be the queue's JNDI name.
		this.queueName = queueName.replaceAll("\"", "");
	}
	
}
