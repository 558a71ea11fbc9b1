/*
 * Plain stand-in for ADF Faces (oracle.adfinternal.view.faces, a JSF render kit no registry
 * serves): renders the label of an input and hands the input itself to the form input renderer
 * that the subclass gives.
 */
package oracle.adfinternal.view.faces.renderkit.core.xhtml;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.Renderer;

import oracle.adf.view.faces.bean.FacesBean;
import oracle.adf.view.faces.component.core.input.CoreSelectInputDate;

public abstract class InputLabelAndMessageRenderer extends Renderer {

	/**
	 * The type of the component rendered; nothing here depends on it.
	 */
	public InputLabelAndMessageRenderer(FacesBean.Type type) {
	}

	protected abstract FormInputRenderer getFormInputRenderer();

	public void decode(FacesContext context, UIComponent component) {
		getFormInputRenderer().decode(context, component);
	}

	public Object getConvertedValue(FacesContext context, UIComponent component, Object submittedValue) {
		return getFormInputRenderer().getConvertedValue(context, component, submittedValue);
	}

	public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
		Object label = ((CoreSelectInputDate) component).getFacesBean().getProperty(CoreSelectInputDate.LABEL_KEY);
		if (label != null) {
			ResponseWriter out = context.getResponseWriter();
			out.startElement("label", component);
			out.writeAttribute("for", component.getClientId(context), null);
			out.writeText(label, null);
			out.endElement("label");
		}
		getFormInputRenderer().encodeEnd(context, component);
	}
}
