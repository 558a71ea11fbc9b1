/*
 * Plain stand-in for ADF Faces (oracle.adfinternal.view.faces, a JSF tag library no registry
 * serves): the JSP tag of the date input, with its value, label, columns and maximumLength
 * attributes, each a literal or a value binding.
 */
package oracle.adfinternal.view.faces.taglib.core.input;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.webapp.UIComponentTag;

import oracle.adf.view.faces.bean.FacesBean;
import oracle.adf.view.faces.bean.PropertyKey;
import oracle.adf.view.faces.component.core.input.CoreSelectInputDate;

/**
 * Takes only the value, label, columns and maximumLength attributes, far fewer than the ADF Faces
 * tag of the date input accepts.
 */
public abstract class CoreSelectInputDateTag extends UIComponentTag {

	private String value;

	private String label;

	private String columns;

	private String maximumLength;

	public void setValue(String value) {
		this.value = value;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setColumns(String columns) {
		this.columns = columns;
	}

	public void setMaximumLength(String maximumLength) {
		this.maximumLength = maximumLength;
	}

	protected final void setProperties(UIComponent component) {
		super.setProperties(component);
		if (value != null) {
			if (isValueReference(value)) {
				component.setValueBinding("value", createValueBinding(value));
			} else {
				((CoreSelectInputDate) component).setValue(value);
			}
		}
		setProperties(((CoreSelectInputDate) component).getFacesBean());
	}

	protected void setProperties(FacesBean bean) {
		setProperty(bean, CoreSelectInputDate.LABEL_KEY, label);
		setProperty(bean, CoreSelectInputDate.COLUMNS_KEY, columns);
		setProperty(bean, CoreSelectInputDate.MAXIMUM_LENGTH_KEY, maximumLength);
	}

	private void setProperty(FacesBean bean, PropertyKey key, String text) {
		if (text == null) {
			return;
		}
		if (isValueReference(text)) {
			bean.setValueBinding(key, createValueBinding(text));
		} else {
			bean.setProperty(key, text);
		}
	}

	private javax.faces.el.ValueBinding createValueBinding(String expression) {
		return FacesContext.getCurrentInstance().getApplication().createValueBinding(expression);
	}

	public void release() {
		super.release();
		value = null;
		label = null;
		columns = null;
		maximumLength = null;
	}
}
