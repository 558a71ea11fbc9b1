/*
 * Action listener that copies its source property into whatever the dest expression points at when
 * fired. Both are held in an ADF FacesBean whose type registers the two keys once and is then
 * locked. It reports itself as non-transient, so its state is kept along with the component it is
 * attached to.
 */
package cl.selvelio.web.jsf;

import javax.faces.component.StateHolder;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;

import oracle.adf.view.faces.bean.FacesBean;
import oracle.adf.view.faces.bean.FacesBeanImpl;
import oracle.adf.view.faces.bean.PropertyKey;

/**
 * ActionListener que asigna el valor de "source" a la expresion enlazada en "dest".
 */
public class BeanSetObject extends FacesBeanImpl implements ActionListener, StateHolder  {
	
	//--- static BeanSetObject types and initialization state
    public static final FacesBean.Type beanType = new FacesBean.Type();	
    // key for functional properties
    public static final PropertyKey sourceKey = beanType.registerKey("source");
    public static final PropertyKey destKey = beanType.registerKey("dest");	
	
    // initialize BeanSetObject type
    static {
        // Locking happens after both key fields are initialized, because static initializers run
        // in textual order; no key can be added after this.
        beanType.lock();
    }
	//---------------------------------------------------------
    
	public void processAction(ActionEvent event)  {
		// dest is used only as a value binding; a plain value stored under destKey is ignored, and
		// with no binding the listener does nothing.
		ValueBinding vb = getValueBinding(destKey);		
	    if (vb != null) {
	    	// The source value at the moment of the action is written, including null.
	    	vb.setValue(FacesContext.getCurrentInstance(), getSource());
	    }		
	}
	//---------------------------------------------------------
	
	public Object getSource() { return getProperty(sourceKey);	}	
	//---------------------------------------------------------
	
	public void setSource(Object sourceObject) {
		setProperty(sourceKey, sourceObject);
	}	
	//---------------------------------------------------------
	
	public FacesBean.Type getType() {	return beanType; }	

	public boolean isTransient() { return false; }
	
	/**
	 * Transient state cannot be changed; any call throws.
	 */
	public void setTransient(boolean newTransientValue) { throw new UnsupportedOperationException(); }
	//---------------------------------------------------------
	
}
