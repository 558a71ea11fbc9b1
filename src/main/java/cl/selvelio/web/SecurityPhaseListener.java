/*
 * Adds itself to the JSF lifecycle when constructed and removes itself after the render-response
 * phase. Components are hidden by id when the session's USER_ACTIONS map marks them HIDDEN or
 * DISABLE. registerComponent stores components by id for later lookup.
 */
package cl.selvelio.web;

import cl.selvelio.jcore.IConstants;
import cl.selvelio.utils.Log;
import cl.selvelio.utils.ViewUtil;

import java.util.HashMap;
import java.util.Map;

import javax.faces.FactoryFinder;
import javax.faces.component.UIComponent;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.faces.lifecycle.Lifecycle;
import javax.faces.lifecycle.LifecycleFactory;
import javax.faces.webapp.FacesServlet;

public class SecurityPhaseListener  implements PhaseListener, IConstants {
	
	public final Log log = Log.getLog(getClass());
	private Map components = new HashMap();
	private Map actionPages;
	private BaseController controller;
	
	
	public SecurityPhaseListener(BaseController controller) {
		// Registration happens in the constructor, so the listener receives events from the next
		// phase on as soon as it is built.
		createLifecycle().addPhaseListener(this);
		actionPages = (Map) ViewUtil.getSession().getAttribute(USER_ACTIONS);
		if (actionPages == null) {
			actionPages = new HashMap();
		}
		this.controller=controller;
	}
	
	public BaseController getController() {
		return this.controller;
	}

	public void setController(BaseController controller) {
		this.controller = controller;
	}

	private Lifecycle createLifecycle() {
		// The lifecycle id comes from the FacesServlet init parameter when set, otherwise the
		// default lifecycle is used. afterPhase repeats this lookup to reach the same lifecycle.
		String lifecycleId = ViewUtil.getExternalContext().getInitParameter(FacesServlet.LIFECYCLE_ID_ATTR);
		if (lifecycleId == null) {
			lifecycleId = LifecycleFactory.DEFAULT_LIFECYCLE;
		}
		return ((LifecycleFactory) FactoryFinder.getFactory(FactoryFinder.LIFECYCLE_FACTORY)).getLifecycle(lifecycleId);
	}
	
	public void beforePhase(PhaseEvent event) {
		
	}
	
	private void hideComponent(String key) {
		UIComponent obj = (UIComponent) components.get(key);
		if (obj != null) {
			obj.setRendered(false);
			log.debug(new StringBuffer("Obj->hidden ").append(obj.getAttributes()).toString());
		}
	}

	public void registerComponent(UIComponent obj) {
		String key = obj.getId();
		if (key == null) {
			return;
		}
		components.put(key, obj);
	}
	
	public void applyActionState(UIComponent obj) {
		String scope=(String)actionPages.get(obj.getId());
		// HIDDEN matches exactly while DISABLE ignores case. A null or unmapped id leaves the
		// component rendered.
		if (HIDDEN.equals(scope) | DISABLE.equalsIgnoreCase(scope)) {
			obj.setRendered(false);
		}
	}
	
	public void afterPhase(PhaseEvent event) {
		// registered for one request: released once the response is rendered
		if (event.getPhaseId() == PhaseId.RENDER_RESPONSE) createLifecycle().removePhaseListener(this);
	}

	/**
	 * ANY_PHASE makes afterPhase run after every phase, which is why it checks for
	 * RENDER_RESPONSE.
	 */
	public PhaseId getPhaseId() {
		return PhaseId.ANY_PHASE;
	}
}
