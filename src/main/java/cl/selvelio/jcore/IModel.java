package cl.selvelio.jcore;

import cl.selvelio.security.IUserModel;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Comparator;

/**
 * IModel se debe implementar por toda clase de negocio (Objeto de Negocio)
 * programada por el desarrollador.
 */
public interface IModel extends Serializable, Comparable {
	/**
	 * Referencia a un mensaje de auditoria, con esto se puede relacionar el
	 * mensaje con un registro de auditoria de negocio
	 */
	String getMsgId();

	void setMsgId(String msgID);

	/**
	 * Identifier as BigDecimal.
	 */
	BigDecimal getId();

	void setId(BigDecimal id);

	String getAccion();

	void setAccion(String accion);

	void setUserManager(IUserModel userManager);

	IUserModel getUserManager();

	void clearAll();

	boolean validateModel();

	boolean isValidated();

	void setValidated(boolean validate);

	/**
	 * Pairs of conversion methods to and from bytes or streams; each convertFrom returns an
	 * IModel.
	 */
	byte[] convertToByteData();

	ByteArrayOutputStream convertToBinaryData();

	IModel convertFromByteData(byte[] buffer);

	IModel convertFromBinaryData(ByteArrayOutputStream bos);
	
	boolean isWorkflowEnable();
	
	void setWorkflowEnable(boolean activate);
	
	void setTemp(Object temp);
	
	Object getTemp();
	
	void setReset(Object rest);
	
	Object getReset();
	
	void setComparator(Comparator comparator);
	
	Comparator getComparator();
	
	String getBusinessBean();
		
	void setBusinessBean(String bean);
	
	/**
	 * Redeclared so implementers must provide their own toString.
	 */
	abstract String toString();
	
	/**
	 * Caching and callback bean names travel with the model alongside the business bean name.
	 */
	void setIsCached(boolean isCached);
	
	boolean isCached();
	
	void setCallbackBusinessBean(String callback);
	
	String getCallbackBusinessBean();
	
}
