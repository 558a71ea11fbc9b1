/*
 * Extends the ADF date-input component with three string properties: a link style class, an icon
 * path and a date pattern. Each is kept in the component's property bean under a key created once
 * in the static block. The tag writes these keys into the bean, and the icon renderer reads them
 * back through the getters.
 */
package cl.selvelio.web.jsf;

import oracle.adf.view.faces.bean.FacesBean;
import oracle.adf.view.faces.bean.PropertyKey;
import oracle.adf.view.faces.component.core.input.CoreSelectInputDate;
import oracle.adf.view.faces.util.ComponentUtils;

/**
 * @see oracle.adf.view.faces.component.core.input.CoreSelectInputDate
 */
public class BeanInputDate extends CoreSelectInputDate {
	
	public static PropertyKey  linkClassKey = null;
	public static PropertyKey  imageFileKey = null;
	public static PropertyKey  dtPatternKey = null;
	public static FacesBean.Type beanType 		= null;
	
	static {
		// The keys are created once, when the class loads, before any tag or renderer uses them as
		// shared constants.
		try {
			linkClassKey 	= PropertyKey.createPropertyKey("linkClass");
			imageFileKey 	= PropertyKey.createPropertyKey("imageFile");	    
			dtPatternKey 	= PropertyKey.createPropertyKey("dtPattern");				
		}catch (Exception e) {
			e.toString();
		}
	}
	
    public final String getLinkClass() {
        // Each getter returns whatever the tag or the matching setter last stored under its key,
        // passed through ComponentUtils.resolveString.
        return ComponentUtils.resolveString(getProperty(linkClassKey));
    }

    public final void setLinkClass(String hint) {
        setProperty(linkClassKey, hint);
    }	
    
    public final String getImageFile() {
        return ComponentUtils.resolveString(getProperty(imageFileKey));
    }

    public final void setImageFile(String icon) {
        setProperty(imageFileKey, icon);
    }	
    
    public final String getDtPattern() {
        return ComponentUtils.resolveString(getProperty(dtPatternKey));
    }

    public final void setDtPattern(String pattern) {
        setProperty(dtPatternKey, pattern);
    }	    
				
}
