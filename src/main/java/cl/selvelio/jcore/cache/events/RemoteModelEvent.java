/*
 * Spring application event that also implements IModel, so a request to run a named business bean
 * can travel wherever a model is accepted. It holds the bean name, an action, a message id, a
 * user, a temp value, a broadcast flag and a callback bean name.
 */
package cl.selvelio.jcore.cache.events;

import cl.selvelio.jcore.IModel;
import cl.selvelio.security.IUserModel;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Comparator;

import org.springframework.context.ApplicationEvent;

public class RemoteModelEvent extends ApplicationEvent implements IModel{

	private static final long serialVersionUID = 7014934733976349460L;
	/**
	 * Kept only by setUserManager and read back by getUserManager; nothing else in the event uses
	 * it.
	 */
	private IUserModel userManager=null;
	private String accion="";
	private boolean validated=true;
	private boolean workflowEnable = false;
	private BigDecimal id = new BigDecimal(0);
	private String msgId="";
	private String businessBean = "";
	/**
	 * Held as Serializable because ApplicationEvent is serializable, so the event's state must be
	 * serializable as well.
	 */
	private Serializable temp = null;
	private boolean broadCast = false;
	private String callBackBusinessBean = "";

	/**
	 * The source is the text "Remote Event " plus the name, which is never null. A null name gives
	 * the source "Remote Event null" instead of failing in EventObject.
	 */
	public RemoteModelEvent(String businessBean) {
		super("Remote Event " + businessBean);
		this.businessBean = businessBean;

	}
	public boolean isBroadCast() {
		return broadCast;
	}
	public void setBroadCast(boolean broadCast) {
		this.broadCast = broadCast;
	}
	public void clearAll() {
		
	}

	public IModel convertFromBinaryData(ByteArrayOutputStream data) {
		return null;
	}

	public IModel convertFromByteData(byte[] data) {
		return null;
	}

	public ByteArrayOutputStream convertToBinaryData() {
		return null;
	}

	public byte[] convertToByteData() {
		return null;
	}

	public String getAccion() {
		return accion;
	}

	public String getBusinessBean() {
		return businessBean;
	}

	public Comparator getComparator() {
		return null;
	}

	public BigDecimal getId() {
		return null;
	}

	public String getMsgId() {
		return msgId;
	}

	public Object getReset() {
		return null;
	}

	public Object getTemp() {
		return temp;
	}

	public IUserModel getUserManager() {
		return this.userManager;
	}

	public boolean isValidated() {
		return true;
	}

	public boolean isWorkflowEnable() {
		return false;
	}

	public void setAccion(String accion) {
		this.accion=accion;
		
	}

	/**
	 * Changes only the stored name; the event source keeps the name given to the constructor.
	 */
	public void setBusinessBean(String businessBean) {
		this.businessBean = businessBean;
		
	}

	public void setComparator(Comparator comparator) {
		
	}

	public void setId(BigDecimal value) {
		
	}

	public void setMsgId(String msgId) {
		this.msgId=msgId;
		
	}

	public void setReset(Object value) {
		
	}

	/**
	 * A non-Serializable value throws ClassCastException here. A null value passes the cast and
	 * clears the temp.
	 */
	public void setTemp(Object value) {
		this.temp = (Serializable)value;
		
	}

	public void setUserManager(IUserModel userManager) {
		this.userManager=userManager;
		
	}

	public void setValidated(boolean value) {
		this.validated=value;
		
	}

	public void setWorkflowEnable(boolean value) {
		this.workflowEnable=value;
		
	}

	public boolean validateModel() {
		return false;
	}
	public int compareTo(Object obj){
		return 0;
	}
	public boolean isCached() {
		return false;
	}
	public void setIsCached(boolean flag) {
		
	}
	
	/**
	 * Stored apart from businessBean, so the bean to call back can differ from the bean that runs.
	 */
	public void setCallbackBusinessBean(String businessBean){
		callBackBusinessBean = businessBean;
	}
	public String getCallbackBusinessBean(){
		return callBackBusinessBean;
	}
}
