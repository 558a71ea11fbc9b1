/*
 * JSP tag that creates a BeanSave component with no renderer. It passes the bean expression from
 * its value attribute and a forceId flag from its id attribute. The component type comes from the
 * COMPONENT_TYPE constant.
 */
package cl.selvelio.web.jsf;

import cl.selvelio.jcore.IConstants;
import cl.selvelio.utils.Log;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.webapp.UIComponentTag;

/*
 * No implenta ciclo de vida, usa los de BeanSave. 
 * Este tag existe simplemente para pasar la propiedad beanName y forceId
 * @see javax.faces.webapp.UIComponentTag
 */
public class BeanSaveTag extends UIComponentTag implements IConstants {
	private static final Log log = Log.getLog(BeanSaveTag.class);	
	
	/**
	 * Holds the bean expression handed to BeanSave.setBeanName; it is not used as a component
	 * value.
	 */
	private String value;
	/**
	 * The id accessors below replace the tag's own, and their text is used only as the forceId
	 * flag.
	 */
	private String id;	
	
	protected void setProperties(UIComponent component) {
		super.setProperties(component);
		// A component of another type gets no bean name.
		if (component instanceof BeanSave) ((BeanSave) component).setBeanName(value);
		// forceId is set only when id was given; "true" in any letter case gives TRUE, anything
		// else FALSE.
		setBooleanProp(component, "forceId", id);
	}
	//---------------------------------------------------------
	
	public String getComponentType() { return COMPONENT_TYPE; }	
	
	/**
	 * With no renderer type, the component renders itself.
	 */
	public String getRendererType() { return null; }
	//---------------------------------------------------------
	
	protected void setBooleanProp(UIComponent component, String name, String value) {
		setBooleanProperty(getFacesContext(), component, name, value);
	}
	//---------------------------------------------------------
	
    public static void setBooleanProperty(
        FacesContext context,
        UIComponent component,
        String name,
        String value)
    {
        // A null value leaves any existing attribute untouched.
        if (value != null) {
            component.getAttributes().put(
                name,
                Boolean.valueOf(value));
        }
    }	
    //---------------------------------------------------------

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}	
	//---------------------------------------------------------	
}
