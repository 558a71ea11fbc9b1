/*
 * Renders the calendar trigger after an ADF date field. It writes a non-breaking space, then a
 * link wrapping an image. The link's click handler passes the input element, the link id and the
 * field's date pattern to a client-side calendar.select function. Every value comes from the
 * BeanInputDate being rendered.
 */
package cl.selvelio.web.jsf;

import cl.selvelio.utils.ViewUtil;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.convert.Converter;

import oracle.adf.view.faces.bean.FacesBean;
import oracle.adfinternal.view.faces.renderkit.AdfRenderingContext;
import oracle.adfinternal.view.faces.renderkit.core.xhtml.SimpleSelectInputDateRenderer;

/**
 * @see oracle.adfinternal.view.faces.renderkit.core.xhtml.SimpleSelectInputDateRenderer
 *
 */
public class BeanInputDateIconRenderer extends SimpleSelectInputDateRenderer {
	
	protected void renderIcon(FacesContext context, AdfRenderingContext arc, UIComponent component, FacesBean bean) throws IOException {
		ResponseWriter out = context.getResponseWriter();
		// The cast requires the component to be a BeanInputDate; any other component raises a
		// ClassCastException here.
		BeanInputDate inputDate = (BeanInputDate)component;
		
		// The icon path is prefixed with the context path, so imageFile must begin with "/"; for
		// example, context path "/app" gives "/app/images/pagos/calendario.gif".
		String imageFile = new StringBuffer(ViewUtil.getExternalContext().getRequestContextPath()).append(inputDate.getImageFile()).toString();
		String linkClass = inputDate.getLinkClass();
		String clientId  = component.getClientId(context);
		String dtPattern = inputDate.getDtPattern();
		
		out.write("&nbsp;");		
		out.startElement("a", component);
		// The link id and name are both the client id prefixed with "a_", so client id "f:d" gives
		// "a_f:d". The onclick script passes this same id so the calendar can find its link.
		out.writeAttribute( "id", new StringBuffer("a_").append(clientId).toString(), null);
		out.writeAttribute("name", new StringBuffer("a_").append(clientId).toString(), null);
		// With no link class, the attribute is left out rather than written empty.
		if (linkClass != null) out.writeAttribute("class", linkClass, null);
		// Example: client id "f:d" with pattern "dd/MM/yyyy" gives
		// calendar.select(document.getElementById('f:d'),'a_f:d','dd/MM/yyyy'); a null pattern
		// appends the text null.
		out.writeAttribute("onclick", new StringBuffer("calendar.select(document.getElementById('")
					.append(clientId)
					.append("'),'a_").append(clientId)
					.append("','")
					.append(dtPattern)
					.append("');")
					.toString(), null);
		//--- img
		out.startElement("img", component);
		out.writeAttribute("border", "0", null);
		out.writeAttribute("alt", "Calendario", null);
		// The src is the context-path-prefixed path built above, not the raw imageFile value.
		out.writeAttribute("src", imageFile, null);
		out.endElement("img");
		out.endElement("a");
	}
	
	//---------------------------------------------------------
    private Object convertToString(UIComponent component, FacesContext context) { 
    	Object obj = new Object();
    	FacesBean bean 		 = this.getFacesBean(component);
       	Converter  converter = this.getConverter(bean);
    	if (converter == null) converter = getDefaultConverter(context, bean);
        return (converter != null) ? converter.getAsString(context, component, obj) : obj.toString();
    }
	
}
