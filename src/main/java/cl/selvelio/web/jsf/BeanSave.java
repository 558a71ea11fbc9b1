/*
 * Keeps a named bean across requests of a JSF view. The bean is held in the component's saved
 * state and in a session map, and on restore it is put back into request scope and into the
 * expression named by beanName. For a PageAction, loadPage and postAction are each guarded by a
 * flag. restoreState resets the flags, then runs the pre hook. encodeEnd runs pre or post
 * depending on whether the current URI matches the one recorded at save time. saveState runs the
 * post hook, then resets the flags.
 */
package cl.selvelio.web.jsf;

import cl.selvelio.jcore.IConstants;
import cl.selvelio.utils.Log;
import cl.selvelio.utils.ViewUtil;
import cl.selvelio.web.PageAction;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIParameter;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

/**
 * @see javax.faces.component.UIParameter
 * 
 * Componente que guarda un bean en sesion. Al traerlo de la sesion tambien se guarda en requestScope.
 * Si el bean es un PageAction, se ejecutan sus acciones pre y post segun la pagina solicitada.
 */
public class BeanSave extends UIParameter implements IConstants {		
	private static final Log log = Log.getLog(BeanSave.class);	
		
	/**
	 * The bean being kept; set by encodeBegin or restoreState and written out by saveState.
	 */
	private Object  value;	
	private String  beanName;
	/**
	 * Assigned in the constructor only; the other methods reach the map through getSessionBeans,
	 * which reads the session again.
	 */
	private Map     sessionBeans;
	private boolean traceEnabled = false;
	/**
	 * Request URI recorded at save time. It starts as a single space, which a normal request URI
	 * does not match, so before any restore encodeEnd takes the pre-hook branch.
	 */
	private String  saveUrl  = " ";
	//----------------------------------------------------------	

	public BeanSave() {
		// Non-transient, so JSF calls saveState and restoreState for this component.
		this.setTransient(false);
		// Every BeanSave in a session shares one map under componentSaveBeans; the first instance
		// creates and stores it.
		sessionBeans = (HashMap) ViewUtil.retrieveSessionObject(componentSaveBeans);
		if (sessionBeans == null) {
			sessionBeans = new HashMap();
			ViewUtil.saveSessionObject(componentSaveBeans, sessionBeans);
		}
	}
	//----------------------------------------------------------	
	
	public String getBeanName() {
		return beanName;
	}
	//----------------------------------------------------------	
	
	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}	
	//----------------------------------------------------------	

	public Object saveState(FacesContext facesContext) {	
		//--Run properties
		runPostAction(value);
		// The post hook runs before the flags are reset, so here it fires only if encodeEnd has
		// not already run it.
		resetActions(value);
		//--Save properties
		Object[] values = new Object[4]; 
		values[0] = super.saveState(facesContext);
		values[1] = beanName;
		values[2] = value;
		values[3] = getRequestPage(facesContext);
		//Limpieza de campos
		getSessionBeans().clear();
		if (traceEnabled) log.debug("Save " + beanName + " page=" + getRequestPage(facesContext));
		return values;
	}		
	//----------------------------------------------------------	

	public void restoreState(FacesContext facesContext, Object state) {
		if (traceEnabled) log.warn("restoreState " + beanName + " page=" + getRequestPage(facesContext));
		// The array is the one saveState built, read in the same slot order.
		Object[] values = (Object[]) state;
		super.restoreState(facesContext, values[0]);
		this.beanName = (String) values[1];
		this.value    = values[2];
		saveUrl 	  = (String) values [3];
		// The bean is published in request scope under the name from removeJsfEl, written through
		// the beanName expression and stored in the session map, so step (1) of encodeBegin finds
		// it.
		ViewUtil.getExternalContext().getRequestMap().put(ViewUtil.removeJsfEl(beanName), value);
		ViewUtil.getValueBinding(beanName).setValue(facesContext, value);
		getSessionBeans().put(toSessionKey(beanName), value);
		// The flags are reset before the pre hook, so loadPage runs once on every restored
		// request.
		resetActions(value);
		runPreAction(value);
	}	
	//----------------------------------------------------------	

	public void processUpdates(FacesContext facesContext) {
		if (traceEnabled) log.warn("processUpdates " + beanName + " page=" + getRequestPage(facesContext));		
		super.processUpdates(facesContext); 		
	}
	//----------------------------------------------------------	

	public void processRestore(FacesContext facesContext, Object state) { super.processRestoreState(facesContext, state); }	

	public Object processSaveState(FacesContext facesContext) { return super.processSaveState(facesContext); }	
	//----------------------------------------------------------

	public void processValidators(FacesContext facesContext) {
		if (traceEnabled) log.warn("processValidators " + beanName + " page=" + getRequestPage(facesContext));
		super.processValidators(facesContext); 		
	}	
	//----------------------------------------------------------	

	public void encodeBegin(FacesContext facesContext) throws IOException {
		super.encodeBegin(facesContext);
		//(1) buscar el bean guardado en sesion
		value = getSessionBeans().get(toSessionKey(beanName));
		if (value == null) {
			//(2) cargar desde el requestScope management-bean
			value = facesContext.getApplication().getVariableResolver().resolveVariable(facesContext, ViewUtil.removeJsfEl(beanName));
			//(3) si no existe, crearlo mediante un valuebinding
			if (value == null) {
				// The binding is also kept on this component as "value", and the bean is obtained
				// by evaluating it.
				ValueBinding binding = facesContext.getApplication().createValueBinding(beanName);
				this.setValueBinding("value", binding);
				value = binding.getValue(getFacesContext());
			}
		} else {
			//(4) Poner el bean guardado en sesion, en el requestScope
			ViewUtil.getExternalContext().getRequestMap().put(ViewUtil.removeJsfEl(beanName), value);		
			// The same publishing as in restoreState, so the bean is visible even on a request
			// where restoreState did not run.
			ViewUtil.getValueBinding(beanName).setValue(facesContext, value);
			getSessionBeans().put(toSessionKey(beanName), value);
		}		
	}	

	public void encodeEnd(FacesContext facesContext) throws IOException {
		super.encodeEnd(facesContext);
		// The comparison ignores case: "/app/p.jsf" equals "/APP/p.jsf". A match runs the post
		// hook, anything else the pre hook.
		boolean page  = saveUrl.equalsIgnoreCase(getRequestPage(facesContext));
		if (traceEnabled)  log.warn("encodeEnd=" + beanName + ",urlSave=" + saveUrl + ",page=" + getRequestPage(facesContext) + ",urlEqual=" + page);
		if (!page) {
			runPreAction(value);
		} else {
			runPostAction(value);
		}
		// loadEndPage runs on every render of a PageAction, with no flag guarding it.
		if (value instanceof PageAction) ((PageAction)value).loadEndPage();
	}	
	//----------------------------------------------------------	

	public String getFamily() {
	    return IConstants.COMPONENT_FAMILY;
	}	
	
	
	/**
	 * Mapa de beans guardados en sesion
	 */
	private HashMap getSessionBeans() {
		// The map is read from the session on each call, so it reflects what any instance has
		// stored.
		return (HashMap) ViewUtil.retrieveSessionObject(componentSaveBeans);			
	}	
	//----------------------------------------------------------			
	
	private String toSessionKey(String beanName) {
		// The prefix keeps saved beans apart from other entries; for beanName "#{x}" the key is
		// "selvelio.bean-->#{x}".
		return "selvelio.bean-->".concat(beanName);
	}	
	//----------------------------------------------------------			
	
	private void runPreAction(Object value) {
		if (value !=null && value instanceof PageAction) {
			PageAction action = (PageAction) value;
			// The flag keeps loadPage from running again until resetActions clears it.
			if (!action.isPreAction()) {
				if (traceEnabled) log.warn("loadPage + Security");
				action.setPreAction(true); action.loadPage();				
			}
		}
	}
	
	private void runPostAction(Object value) {
		if (value !=null && value instanceof PageAction) {
			PageAction action = (PageAction) value;
			// Same guard for postAction, using the post flag.
			if (!action.isPostAction()) {
				if (traceEnabled) log.warn("postAction");
				action.setPostAction(true); action.postAction();				
			}
		}
	}	
	//----------------------------------------------------------	
	
	private void resetActions(Object value) {
		if (traceEnabled) log.warn("clearStates");
		if (value !=null && value instanceof PageAction) {
			PageAction action = (PageAction) value;
			action.setPreAction(false);
			action.setPostAction(false);				
		}		
	}
	//----------------------------------------------------------	
	
	private String getRequestPage(FacesContext facesContext) {
		// getRequestURI excludes the query string, so pages differing only in parameters count as
		// the same page in encodeEnd.
		return ((HttpServletRequest) facesContext.getExternalContext().getRequest()).getRequestURI();				
	}
	
}
