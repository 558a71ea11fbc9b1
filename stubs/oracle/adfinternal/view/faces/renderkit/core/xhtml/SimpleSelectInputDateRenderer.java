/*
 * Plain stand-in for ADF Faces (oracle.adfinternal.view.faces, a JSF render kit no registry
 * serves): the date input: a text input converted with the bean's dtPattern (dd/MM/yyyy when
 * unset), followed by the icon that renderIcon draws.
 */
package oracle.adfinternal.view.faces.renderkit.core.xhtml;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.DateTimeConverter;

import oracle.adf.view.faces.bean.FacesBean;
import oracle.adf.view.faces.bean.PropertyKey;
import oracle.adfinternal.view.faces.renderkit.AdfRenderingContext;

public class SimpleSelectInputDateRenderer extends FormInputRenderer {

	private static final PropertyKey PATTERN_KEY = PropertyKey.createPropertyKey("dtPattern");

	protected void encodeAll(FacesContext context, AdfRenderingContext arc, UIComponent component, FacesBean bean) throws IOException {
		super.encodeAll(context, arc, component, bean);
		renderIcon(context, arc, component, bean);
	}

	/**
	 * Draws nothing in this stub, whereas the ADF Faces renderer draws the date picker icon here.
	 */
	protected void renderIcon(FacesContext context, AdfRenderingContext arc, UIComponent component, FacesBean bean) throws IOException {
	}

	protected Converter getDefaultConverter(FacesContext context, FacesBean bean) {
		DateTimeConverter converter = new DateTimeConverter();
		Object pattern = bean.getProperty(PATTERN_KEY);
		converter.setPattern(pattern == null ? "dd/MM/yyyy" : pattern.toString());
		return converter;
	}
}
