/*
 * Declares a single getModel accessor that returns an IModel, with no other members.
 */
package cl.selvelio.jcore.cache.events;

import cl.selvelio.jcore.IModel;

public interface ModelSupplier {

    public IModel getModel();
	
}
