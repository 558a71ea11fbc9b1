package cl.selvelio.web.jsf;

import javax.faces.component.ActionSource;
import javax.faces.context.FacesContext;
import javax.faces.webapp.UIComponentTag;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag que agrega un BeanSetObject al componente de accion que lo contiene: en la accion, el valor
 * de source (una expresion o un literal) se asigna a la expresion dest.
 */
public class BeanSetObjectTag extends TagSupport {

	private static final long serialVersionUID = 1L;

	private String source;

	private String dest;

	public void setSource(String source) {
		this.source = source;
	}

	public void setDest(String dest) {
		this.dest = dest;
	}

	/**
	 * Needs an enclosing JSF component tag whose component is an ActionSource; anywhere else the
	 * page fails with a JspException.
	 */
	public int doStartTag() throws JspException {
		UIComponentTag parent = UIComponentTag.getParentUIComponentTag(pageContext);
		if (parent == null || !(parent.getComponentInstance() instanceof ActionSource)) {
			throw new JspException("setObject debe estar dentro de un componente de accion");
		}
		// El listener se agrega solo al crear el componente; luego viaja en su estado.
		if (parent.getCreated()) {
			FacesContext context = FacesContext.getCurrentInstance();
			BeanSetObject listener = new BeanSetObject();
			// A value reference such as #{bean.prop} is bound and read when the action fires; any
			// other text is passed on as a literal.
			if (UIComponentTag.isValueReference(source)) {
				listener.setValueBinding(BeanSetObject.sourceKey, context.getApplication().createValueBinding(source));
			} else {
				listener.setSource(source);
			}
			// dest is always turned into a value binding, so it has to be a value reference.
			listener.setValueBinding(BeanSetObject.destKey, context.getApplication().createValueBinding(dest));
			((ActionSource) parent.getComponentInstance()).addActionListener(listener);
		}
		return SKIP_BODY;
	}

	/**
	 * Tag handlers can be reused, so the attributes are cleared for the next use.
	 */
	public void release() {
		super.release();
		source = null;
		dest = null;
	}
}
