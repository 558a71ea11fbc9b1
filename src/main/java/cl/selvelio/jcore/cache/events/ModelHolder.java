/*
 * Declares one accessor returning an IModel; PerfilModificationEvent implements it.
 */
package cl.selvelio.jcore.cache.events;

import cl.selvelio.jcore.IModel;

public interface ModelHolder {
	public IModel getModel();
}
