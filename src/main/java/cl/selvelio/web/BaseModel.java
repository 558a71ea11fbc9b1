/*
 * Abstract base for models that carry a BigDecimal id, edit and action state, and the names of
 * business beans. Models can be serialized to bytes or a hex string with Java object serialization
 * and rebuilt from them. Equality and ordering are decided first by an assigned Comparator, then
 * by the model itself if it implements Comparator, and otherwise by the id. hashCode always uses
 * the id when it is set. toString reads the bean properties through Spring's BeanUtils, skipping
 * the names in the shared exclusion list.
 */
package cl.selvelio.web;

import cl.selvelio.exceptions.ApplicationException;
import cl.selvelio.jcore.IModel;
import cl.selvelio.monitor.IMonitor;
import cl.selvelio.security.IUserModel;
import cl.selvelio.utils.Log;

import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.springframework.beans.BeanUtils;

public abstract class BaseModel implements IModel, Serializable, Comparable{

	
	/**
	 * Transient, so the logger is left out of the serialized bytes produced by
	 * convertToBinaryData.
	 */
	public transient final Log log = Log.getLog(getClass());
	
	private static final boolean enabled = true;
	
	private String editType = "";

	/**
	 * Static list shared by every model: the property names that toString skips, filled once by
	 * the static block below.
	 */
	private static List excludedProperties = new ArrayList();

	private IMonitor monitor = null;
	
	private boolean isCached = false;
	
	private IUserModel userManager = null;
	
	private String accion = "";
	
	private String callBackAccion = "";
		
	private boolean validated = false;
	
	private boolean workflowEnable = false;
	
	private BigDecimal id = new BigDecimal(0);
	
	private String msgId = "";
	
	private String businessBean = "";
	
	private String callBackBusinessBean = "";

	/**
	 * propiedad temporal para almacenar objetos temporales, no será persistente
	 */
	private transient Object temp = null;
	
	/**
	 * When set, this comparator takes precedence over the id in both equals and compareTo.
	 */
	private Comparator comparator;

    static {

	    excludedProperties.add("log");
	    excludedProperties.add("reset");
	    excludedProperties.add("class");
	        
    }
	
	

	public boolean isValidated() {
		return validated;
	}

	public void setValidated(boolean validated) {
		this.validated = validated;
	}

	public String getAccion() {
		return accion;
	}

	public void setAccion(String accion) {
		this.accion = accion;
	}
	
	public void setEditType(String editType) {
		this.editType = editType;
	}

	public String getEditType() {
		return editType;
	}

	public void clearAll() {
		editType = "";
	}

	public IUserModel getUserManager() {
		return userManager;
	}

	public void setUserManager(IUserModel userManager) {
		this.userManager = userManager;
	}

	
	public BigDecimal getId() {
		return id;
	}

	/**
	 * Goes through the decimal text of the value, e.g. 42L becomes "42" and then BigDecimal 42; a
	 * null Long throws NullPointerException.
	 */
	public void setId(Long id) {

		this.id = new BigDecimal(id.toString());
	}
	
	public void setId(BigDecimal id) {
		this.id = id;
	}
	
	/**
	 * Any parse failure becomes an ApplicationException: "12.5" is accepted, while "abc" or null
	 * are rejected.
	 */
	public void setId(String id) {
		try{
				this.id = new BigDecimal(id);
		
		}catch(Exception e){
			throw new ApplicationException("Id invalido no n\u00famerico");		
		}
	}
	
	/**
	 * Dispatches on the runtime type to the typed setters; any other type, including Integer or
	 * null, is rejected with an ApplicationException.
	 */
	public void setId(Object id) {
		if(id instanceof BigDecimal){
			setId((BigDecimal)id);
		}else if(id instanceof Long){
			setId((Long)id);			
		}else if(id instanceof String){
			setId((String)id);						
		}else throw new ApplicationException("Id invalido no n\u00famerico");		
		
	}
	

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	
	/**
	 * Values that are not Strings are ignored, leaving msgId unchanged.
	 */
	public void setMsgId(Object msgId) {
		if(msgId instanceof String){
			setMsgId((String)msgId);
		}
	}

	public byte[] convertToByteData() {
		ByteArrayOutputStream fos =  convertToBinaryData();
		if(fos != null){
			return fos.toByteArray();
		}
		return null;
	}
	
	/**
	 * Serialization failures are only logged, and the stream is still returned, so callers get a
	 * non-null result even when writing fails.
	 */
	public ByteArrayOutputStream convertToBinaryData() {
		ByteArrayOutputStream fos = new ByteArrayOutputStream();
		try{
			ObjectOutputStream o = new ObjectOutputStream(fos);			
			o.writeObject(this);
		}catch(Exception e){
			log.showStack(e);
		}
		return fos;
	}
	
	/**
	 * Returns null if reading fails or if the object read is not an IModel, because the cast
	 * failure is caught too.
	 */
	public IModel convertFromByteData(byte[] contentData){
		
		ByteArrayInputStream jis = new ByteArrayInputStream(contentData);
		IModel model = null;
		try{
			ObjectInputStream ois = new ObjectInputStream(jis);
			model = (IModel)ois.readObject();
			
		}catch(Exception e){
			log.showStack(e);
		}
		
		return model;
	}

	public String convertToHexStringData() {
		byte[] buff = convertToByteData();
		StringBuffer hex = new StringBuffer();
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<buff.length; i++) {
			// toHexString sign-extends negative bytes, so -1 gives "ffffffff" and the last two
			// characters are kept as "ff"; a value such as 10 gives "a", which is padded to "0a".
			hex.append(Integer.toHexString(buff[i]));
			if (hex.length() ==  1) {
				hex.insert(0,"0");
			}
			sb.append(hex.substring(hex.length() - 2));
			hex.setLength(0);
		}

		return sb.toString();
	}

	/**
	 * pos and length bound the current two-character window; "0aff" decodes to 0x0a and then 255,
	 * which is cast to byte -1; an odd trailing character is dropped because size is the length
	 * divided by 2.
	 */
	public IModel convertFromHexStringData(String hex) {
		int pos = 0;
		int length = 2;
		
		int size = hex.length() / 2;
		byte[] result = new byte[size];
		for(int idx=0; idx<size; idx++) {
			result[idx] = (byte)Integer.parseInt(hex.substring(pos, length), 16);
			pos += 2;
			length += 2;
		}

		return convertFromByteData(result);		
	}

	/**
	 * Reconstruye el modelo a partir del contenido binario serializado
	 */
	public IModel convertFromBinaryData(ByteArrayOutputStream bout) {
		
		return convertFromByteData(bout.toByteArray());

	}

	public boolean isWorkflowEnable() {
		return workflowEnable;
	}

	public void setWorkflowEnable(boolean workflowEnable) {
		this.workflowEnable = workflowEnable;
	}
	
	/**
	 * Storing a value under the "reset" property saves it in temp and clears editType; getReset
	 * returns the same temp value.
	 */
	public void setReset(Object o) {
		
		setTemp(o);
		clearAll();
	}
	
	public Object getReset() {

		return getTemp();
	}
	
	public void setTemp(Object temp) {
		this.temp = temp;
	}

	public Object getTemp() {
		return temp;
	}
	
	public void setComparator(Comparator comp) {
		this.comparator = comp; 
	}
	
	public Comparator getComparator() {
		return comparator;
	}

	
	/**
	 * BigDecimal.equals compares scale as well, so ids 1.0 and 1.00 are not equal; the id branch
	 * only applies when this model is an instance of o's class.
	 */
	public boolean equals(Object o) {
		     if (comparator != null) {
		         if (comparator.compare(this,o)==0) return true;
		         else return false;
		     }
		     
		     if (Comparator.class.isInstance(this)) {
		         if (((Comparator)this).compare(this,o)==0) return true;
		         else return false;
		     } else if (this==o) {
		         return true;
		     } else if (o==null) {
		         return false; 
		     } else if (o.getClass().isInstance(this) && 
		                id!=null && ((IModel)o).getId()!=null) {
		         return id.equals(((IModel)o).getId());
		     } else {
		         return false;
		     }
	}

	
	/**
	 * Uses the same order as equals, but a null argument or a missing id throws instead of
	 * returning false; BigDecimal.compareTo ignores scale, so ids 1.0 and 1.00 compare as 0 even
	 * though equals returns false.
	 */
	public int compareTo(Object o) {
	     if (comparator != null) {
	         return comparator.compare(this,o);
	     }
	     
	     if (Comparator.class.isInstance(this)) {
	         return ((Comparator)this).compare(this,o);
	     } else if (o==null) {
	         throw new UnsupportedOperationException("Objeto comparable no puede ser nulo");
	     } else if (o.getClass().isInstance(this) && 
	                id!=null && ((IModel)o).getId()!=null) {
	         return id.compareTo(((IModel)o).getId());
	     } else {
	         throw new UnsupportedOperationException("Comparador no establecido.");
	     }
	}
		
	
	/**
	 * Uses only the id and ignores any comparator; with a null id it falls back to the identity
	 * hash.
	 */
	public int hashCode() {
		     if (id!=null) {
		         return id.hashCode();
		     } else {
		         return super.hashCode();
		     }
	}
	
		
	
	/**
	 * Lists at most 500 properties; those without a getter, or whose name is excluded, are
	 * skipped.
	 */
	public String toString() {
		
		int maxProperties = 500;


		PropertyDescriptor[] props = BeanUtils.getPropertyDescriptors(getClass());
		int limit = maxProperties;
		if (props.length < limit) limit = props.length;
		StringBuffer result = new StringBuffer();
		result.append('[');
		PropertyDescriptor prop;
		Object value = null;
		for (int i = 0; i < limit; i++) {
			prop = props[i];
			if (prop.getReadMethod() == null || excludedProperties.contains(prop.getName())) continue;
			
			Method getter = prop.getReadMethod();
			if (getter != null) {
				boolean accessible = Modifier.isPublic(getter.getDeclaringClass().getModifiers());
				if (!accessible) {
					// The getter is made accessible when its declaring class is not public, so it
					// can still be invoked by reflection.
					getter.setAccessible(true);
				}
				
				try {
					value = getter.invoke(this);
				} catch (Exception ex) {
				    // A getter that throws is shown as "name=exception" and the loop moves on to
				    // the next property.
				    result.append(propertyName(getter)).append("=exception, ");
				    continue;
				}
				if (value != null) {
				    result.append(propertyName(getter)).append("=").append(value);
				}else{
					result.append(propertyName(getter)).append("=").append("null");
				}
				result.append(", ");
				
			}
		}
		// drop the trailing separator and close the bracket
		if (result.length() > 1) result.setLength(result.length() - 2);
		// With properties id and accion the output is "[accion=, id=0]"; with none it is just
		// "[]", since the trim only runs past the opening bracket.
		result.append(']');

		return result.toString();
	}
	
	
	/**
	 * Strips a leading "get" and lower-cases the next character, so getMsgId becomes msgId; other
	 * names, such as isCached, stay as they are.
	 */
	private String propertyName(Method method) {
	    StringBuffer name=new StringBuffer(method.getName());
	    if (name.substring(0,3).equalsIgnoreCase("get")) {
	      name.setCharAt(3,Character.toLowerCase(name.charAt(3)));
	      return name.substring(3);
	    } else {
	        return name.toString();
	    }
	  }

	public String getBusinessBean() {
		return businessBean;
	}

	public void setBusinessBean(String businessBean) {
		this.businessBean = businessBean;
	}

	public void setIsCached(boolean isCached) {
		this.isCached = isCached;
	}

	public boolean isCached() {
		return isCached;
	}

	public void setCallbackBusinessBean(String callBackBusinessBean) {
		this.callBackBusinessBean = callBackBusinessBean;
	}

	public String getCallbackBusinessBean() {
		return callBackBusinessBean;
	}

	public void traceChange() {
	    // enabled is a constant true, so the stack trace is logged whenever the model is flagged
	    // as cached.
	    if(enabled){	    
		    if(isCached)
		    {
		    	log.showStack("La Normativa esta cambiando... ",new Throwable());                                
		    }    
	    }    

		
	}

}
