/*
 * Plain stand-in for ADF Faces (oracle.adf.view.faces, a JSF component set no registry serves):
 * a property value as a string, a value binding evaluated first.
 */
package oracle.adf.view.faces.util;

import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

public class ComponentUtils {

	public static String resolveString(Object value) {
		if (value instanceof ValueBinding) {
			value = ((ValueBinding) value).getValue(FacesContext.getCurrentInstance());
		}
		return value == null ? null : value.toString();
	}
}
