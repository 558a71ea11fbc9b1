/*
 * Label-and-message renderer for the date component that hands drawing of the field itself to a
 * BeanInputDateIconRenderer, so the field gets the calendar link.
 */
package cl.selvelio.web.jsf;

import oracle.adf.view.faces.component.core.input.CoreSelectInputDate;
import oracle.adfinternal.view.faces.renderkit.core.xhtml.FormInputRenderer;
import oracle.adfinternal.view.faces.renderkit.core.xhtml.InputLabelAndMessageRenderer;

/**
 * @see oracle.adfinternal.view.faces.renderkit.core.xhtml.InputLabelAndMessageRenderer
 * @see oracle.adf.view.faces.component.core.input.CoreSelectInputDate
 */
public class BeanInputDateRender extends InputLabelAndMessageRenderer {
	
	/**
	 * One icon renderer is created per instance of this renderer and returned on every call, so
	 * all components it draws share it.
	 */
	private BeanInputDateIconRenderer formRenderer = new BeanInputDateIconRenderer();
	
	public BeanInputDateRender() {
		super(CoreSelectInputDate.TYPE);
	}	
	
	protected FormInputRenderer getFormInputRenderer() {
		return formRenderer;
	}
}
