/*
 * Renders a label element for the component named by the "for" attribute, with an asterisk written
 * just before the label when that target input is required. encodeBegin opens the element and
 * writes its text, and encodeEnd closes it. Because getRendersChildren returns false, JSF renders
 * any children between the two calls.
 */
package cl.selvelio.web;

import java.io.IOException;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.Renderer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LabelRenderer extends Renderer {
	protected final Log log = LogFactory.getLog(getClass()); 
	
	public LabelRenderer() {
		super();
		
	}

	public boolean getRendersChildren() {
		return false;
	}

	public void encodeBegin(FacesContext context, UIComponent component) throws IOException {
		ResponseWriter out = context.getResponseWriter();
		Map attributes = component.getAttributes();
		// The component found through "for" must be a UIInput, or the cast throws
		// ClassCastException. When none is found, the label's for attribute falls back to the
		// label's own client id.
		UIInput uiInput = (UIInput) component.findComponent((String)attributes.get("for"));
		if (uiInput != null && uiInput.isRequired()) {
			out.write("*");
		}
		out.startElement("label", component);
		// An explicit styleClass wins, and the "required" class is only used when none is given.
		String c = (String)component.getAttributes().get("styleClass");
		if (c != null) {
		    out.writeAttribute("class", c, null);
		} else if (uiInput != null && uiInput.isRequired()) {
			out.writeAttribute("class", "required", null);
		}
		out.writeAttribute("for", (uiInput != null) ? uiInput.getClientId(context) : component.getClientId(context), null);
		Object object = attributes.get("value");
		if (object != null) {
			out.writeText(object, null);
		}
	}

	public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
		ResponseWriter out = context.getResponseWriter();
		out.endElement("label");
	}
}
