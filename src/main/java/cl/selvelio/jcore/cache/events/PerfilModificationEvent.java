/*
 * Spring event carrying the modified IModel as both source and payload. CacheStoreCenter clears
 * its security map on it. A null model is rejected by the EventObject constructor.
 */
package cl.selvelio.jcore.cache.events;

import cl.selvelio.jcore.IModel;

import org.springframework.context.ApplicationEvent;

public class PerfilModificationEvent extends ApplicationEvent implements ModelHolder{
	private static final long serialVersionUID = -543655812502207541L;
	private IModel model;
	
	public PerfilModificationEvent( IModel model) {
		super(model);
		this.model = model;
		
	}
	
	public IModel getModel() {
		return model;
	}

	

}
