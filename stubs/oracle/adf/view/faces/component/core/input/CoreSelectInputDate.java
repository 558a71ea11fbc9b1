/*
 * Plain stand-in for ADF Faces (oracle.adf.view.faces, a JSF component set no registry serves):
 * the date input, a JSF UIInput whose other properties live in a FacesBean.
 */
package oracle.adf.view.faces.component.core.input;

import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bean.FacesBean;
import oracle.adf.view.faces.bean.FacesBeanImpl;
import oracle.adf.view.faces.bean.PropertyKey;

public class CoreSelectInputDate extends UIInput {

	public static final FacesBean.Type TYPE = new FacesBean.Type();

	/**
	 * Only label, columns and maximumLength are registered here; the ADF Faces component declares
	 * many more keys.
	 */
	public static final PropertyKey LABEL_KEY = TYPE.registerKey("label");

	public static final PropertyKey COLUMNS_KEY = TYPE.registerKey("columns");

	public static final PropertyKey MAXIMUM_LENGTH_KEY = TYPE.registerKey("maximumLength");

	static {
		TYPE.lock();
	}

	private FacesBeanImpl bean = new FacesBeanImpl() {
		public FacesBean.Type getType() {
			return TYPE;
		}
	};

	public FacesBean getFacesBean() {
		return bean;
	}

	protected Object getProperty(PropertyKey key) {
		return bean.getProperty(key);
	}

	protected void setProperty(PropertyKey key, Object value) {
		bean.setProperty(key, value);
	}

	public Object saveState(FacesContext context) {
		return new Object[] { super.saveState(context), bean.saveState(context) };
	}

	public void restoreState(FacesContext context, Object state) {
		Object[] values = (Object[]) state;
		super.restoreState(context, values[0]);
		bean.restoreState(context, values[1]);
	}
}
