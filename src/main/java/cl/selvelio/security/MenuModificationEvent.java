/*
 * A Spring application event carrying a changed model. The same model is the event source and is
 * what getModel returns through ModelHolder.
 */
package cl.selvelio.security;

import cl.selvelio.jcore.IModel;
import cl.selvelio.jcore.cache.events.ModelHolder;

import org.springframework.context.ApplicationEvent;

public class MenuModificationEvent extends ApplicationEvent implements ModelHolder{

	private static final long serialVersionUID = -543655812502207542L;
	
	private IModel model;

	public MenuModificationEvent(IModel model) {
		super(model);
		this.model = model;
	}

	public IModel getModel() {
		return model;
	}

}
