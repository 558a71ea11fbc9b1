/*
 * Plain stand-in for ADF Faces (oracle.adf.view.faces, a JSF component set no registry serves):
 * the property store of a component: local values and value bindings by key.
 */
package oracle.adf.view.faces.bean;

import java.util.HashMap;
import java.util.Map;

import javax.faces.el.ValueBinding;

public interface FacesBean {

	Type getType();

	Object getProperty(PropertyKey key);

	void setProperty(PropertyKey key, Object value);

	ValueBinding getValueBinding(PropertyKey key);

	void setValueBinding(PropertyKey key, ValueBinding binding);

	/**
	 * The keys a kind of bean declares; no key can be added once it is locked.
	 */
	public static class Type {

		private final Map keys = new HashMap();

		private boolean locked = false;

		public PropertyKey registerKey(String name) {
			if (locked) {
				throw new IllegalStateException("Type is locked");
			}
			PropertyKey key = new PropertyKey(name);
			keys.put(name, key);
			return key;
		}

		public PropertyKey findKey(String name) {
			return (PropertyKey) keys.get(name);
		}

		public void lock() {
			locked = true;
		}
	}
}
