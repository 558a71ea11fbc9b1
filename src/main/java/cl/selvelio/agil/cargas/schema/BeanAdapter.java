/*
 * Holds the parsed settings of one adapter: its id, the model class it adapts, a Method slot and a
 * map of named properties. A property is either a ReferenceProperty, which carries an action and a
 * properties string, or a ConstantProperty, which carries a fixed value. Both kinds are stored and
 * found through the common AdapterProperty name.
 */
package cl.selvelio.agil.cargas.schema;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class BeanAdapter {
	private String id;
	/**
	 * Keyed by property name; the map is untyped, so callers cast its entries back to
	 * AdapterProperty or to one of its subtypes.
	 */
	private Map properties = new HashMap();
	private Class adaptModel;
	private Method method;
	
	public interface AdapterProperty{
		public String getName();
		public void setName(String value);
	}
	
	/**
	 * An inner class, so each instance must be created through an enclosing BeanAdapter, as in
	 * outer.new ReferenceProperty().
	 */
	public class ReferenceProperty implements AdapterProperty{
		String name;
		String accion;
		String properties;
		
		public String getAccion() {
			return accion;
		}
		public void setAccion(String accion) {
			this.accion = accion;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		
		public String getProperties() {
			return properties;
		}
		public void setProperties(String properties) {
			this.properties = properties;
		}
	}
	
	public class ConstantProperty implements AdapterProperty{
		String name;
		String value;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * The key is the name at insertion time, so set the name before adding. Adding the same name
	 * again overwrites the entry, and renaming a property afterwards leaves it under its old key.
	 */
	public void addProperty(AdapterProperty property){
		properties.put(property.getName(), property);
	}
	public Class getAdaptModel() {
		return adaptModel;
	}
	public void setAdaptModel(Class adaptModel) {
		this.adaptModel = adaptModel;
	}

	public Map getProperties() {
		return properties;
	}

	public Method getMethod() {
		return method;
	}

	public void setMethod(Method method) {
		this.method = method;
	}
}
