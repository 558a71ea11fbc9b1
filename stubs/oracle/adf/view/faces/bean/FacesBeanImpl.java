/*
 * Plain stand-in for ADF Faces (oracle.adf.view.faces, a JSF component set no registry serves):
 * a FacesBean that keeps its values in maps, resolves a key without local value through its
 * value binding, and saves its state.
 */
package oracle.adf.view.faces.bean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

public abstract class FacesBeanImpl implements FacesBean {

	private Map properties = new HashMap();

	private Map bindings = new HashMap();

	public Object getProperty(PropertyKey key) {
		// In this stub a key stored locally as null hides its value binding, whereas ADF Faces
		// falls back to the binding when the local value is null.
		if (properties.containsKey(key)) {
			return properties.get(key);
		}
		ValueBinding binding = getValueBinding(key);
		return binding == null ? null : binding.getValue(FacesContext.getCurrentInstance());
	}

	public void setProperty(PropertyKey key, Object value) {
		properties.put(key, value);
	}

	public ValueBinding getValueBinding(PropertyKey key) {
		return (ValueBinding) bindings.get(key);
	}

	public void setValueBinding(PropertyKey key, ValueBinding binding) {
		bindings.put(key, binding);
	}

	public Object saveState(FacesContext context) {
		Map savedBindings = new HashMap();
		for (Iterator it = bindings.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			savedBindings.put(entry.getKey(), UIComponentBase.saveAttachedState(context, entry.getValue()));
		}
		return new Object[] { new HashMap(properties), savedBindings };
	}

	public void restoreState(FacesContext context, Object state) {
		Object[] values = (Object[]) state;
		properties = (Map) values[0];
		bindings = new HashMap();
		Map savedBindings = (Map) values[1];
		for (Iterator it = savedBindings.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			bindings.put(entry.getKey(), UIComponentBase.restoreAttachedState(context, entry.getValue()));
		}
	}
}
