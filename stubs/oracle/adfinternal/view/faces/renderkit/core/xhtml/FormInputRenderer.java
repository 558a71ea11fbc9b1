/*
 * Plain stand-in for ADF Faces (oracle.adfinternal.view.faces, a JSF render kit no registry
 * serves): renders a text input for a CoreSelectInputDate and decodes its submitted value
 * through its converter.
 */
package oracle.adfinternal.view.faces.renderkit.core.xhtml;

import java.io.IOException;

import javax.faces.component.EditableValueHolder;
import javax.faces.component.UIComponent;
import javax.faces.component.ValueHolder;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.convert.Converter;
import javax.faces.render.Renderer;

import oracle.adf.view.faces.bean.FacesBean;
import oracle.adf.view.faces.component.core.input.CoreSelectInputDate;
import oracle.adfinternal.view.faces.renderkit.AdfRenderingContext;

public class FormInputRenderer extends Renderer {

	public void decode(FacesContext context, UIComponent component) {
		Object value = context.getExternalContext().getRequestParameterMap().get(component.getClientId(context));
		if (value != null) {
			((EditableValueHolder) component).setSubmittedValue(value);
		}
	}

	public Object getConvertedValue(FacesContext context, UIComponent component, Object submittedValue) {
		Converter converter = converter(context, component);
		return converter == null ? submittedValue : converter.getAsObject(context, component, (String) submittedValue);
	}

	public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
		encodeAll(context, new AdfRenderingContext(), component, getFacesBean(component));
	}

	protected void encodeAll(FacesContext context, AdfRenderingContext arc, UIComponent component, FacesBean bean) throws IOException {
		ResponseWriter out = context.getResponseWriter();
		String clientId = component.getClientId(context);
		Object value = ((EditableValueHolder) component).getSubmittedValue();
		if (value == null) {
			value = ((ValueHolder) component).getValue();
			Converter converter = converter(context, component);
			if (value != null && converter != null) {
				value = converter.getAsString(context, component, value);
			}
		}
		// Writes only a plain text input with id, name, value, size and maxlength; the ADF Faces
		// renderer also writes styles, disabled and read-only state.
		out.startElement("input", component);
		out.writeAttribute("type", "text", null);
		out.writeAttribute("id", clientId, null);
		out.writeAttribute("name", clientId, null);
		out.writeAttribute("value", value == null ? "" : value.toString(), null);
		writeIfSet(out, "size", bean.getProperty(CoreSelectInputDate.COLUMNS_KEY));
		writeIfSet(out, "maxlength", bean.getProperty(CoreSelectInputDate.MAXIMUM_LENGTH_KEY));
		out.endElement("input");
	}

	private void writeIfSet(ResponseWriter out, String name, Object value) throws IOException {
		if (value != null) {
			out.writeAttribute(name, value, null);
		}
	}

	private Converter converter(FacesContext context, UIComponent component) {
		Converter converter = ((ValueHolder) component).getConverter();
		if (converter == null) {
			converter = getConverter(getFacesBean(component));
		}
		return converter != null ? converter : getDefaultConverter(context, getFacesBean(component));
	}

	protected FacesBean getFacesBean(UIComponent component) {
		return ((CoreSelectInputDate) component).getFacesBean();
	}

	/**
	 * Always null in this stub, whereas ADF Faces reads the converter stored in the bean.
	 */
	protected Converter getConverter(FacesBean bean) {
		return null;
	}

	protected Converter getDefaultConverter(FacesContext context, FacesBean bean) {
		return null;
	}
}
