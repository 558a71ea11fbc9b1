package cl.selvelio.jcore;

/**
 * Event dispatch for a model, separate from the GlbBeanManager class.
 */
public interface IGlbBeanManager {
	
	public Object sendBroadCastEvents(IModel model);
	
	public Object callBackEvents(IModel model);
	
}
