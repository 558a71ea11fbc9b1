/*
 * Hides page components that the session's USER_ACTIONS map marks as HIDDEN or DISABLE, matched by
 * component id. register hides a component at once and remembers it by id.
 * hideRestrictedComponents later walks every action entry and hides the matching registered
 * components.
 */
package cl.selvelio.web;

import cl.selvelio.jcore.IConstants;
import cl.selvelio.utils.ViewUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.faces.component.UIComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SecurityButtonController  implements IConstants, Serializable {

	public final Log log = LogFactory.getLog(getClass());
	private Map commands = new HashMap();
	private Map action=null;
	
	
	
	public SecurityButtonController(){
		// The map is looked up once. A map stored in the session later is not picked up, and a
		// missing one means nothing is hidden.
		action=(Map)ViewUtil.getSession().getAttribute(USER_ACTIONS);
		if (action==null){
			action=new HashMap();
		}
	}
		
	public void hideRestrictedComponents(){
		 for (Iterator itKeys=action.keySet().iterator();itKeys.hasNext();){			 
			String key=(String)itKeys.next();
			UIComponent obj=(UIComponent)commands.get(key);
			if (obj!= null){
				String scope=(String)action.get(key);
				if (HIDDEN.equalsIgnoreCase(scope) | DISABLE.equalsIgnoreCase(scope)){
					obj.setRendered(false);
				}
			}
		}
	 }
    
    
	
	public void register(UIComponent obj) {
		applyActionVisibility(obj);
		String key=obj.getId();
		if (key==null) {
			return ;
		}
		commands.put(key, obj);
	}
	
	private void applyActionVisibility(UIComponent component) {
		String actionState=(String)action.get(component.getId());
		// HIDDEN is matched case-sensitively here but case-insensitively in
		// hideRestrictedComponents.
		if (HIDDEN.equals(actionState) | DISABLE.equalsIgnoreCase(actionState)) {
			component.setRendered(false);
		}
	}
}
