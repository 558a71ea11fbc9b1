package cl.selvelio.jcore;

/**
 * Event dispatch for a model; GlbBeanManager implements it and is exported over RMI under the
 * name "GlbBeanManager" (OreProxyBean is the client).
 */
public interface IGlbBeanManager {
	
	public Object sendBroadCastEvents(IModel model);
	
	public Object callBackEvents(IModel model);
	
}
