/*
 * Spring application event carrying a short class name, which is both its source and the value
 * getShortClassName returns; a null name fails in EventObject.
 */
package cl.selvelio.jcore.cache.events;

import org.springframework.context.ApplicationEvent;

public class SRNRefreshEvent extends ApplicationEvent {
	private static final long serialVersionUID = -567903926821316030L;
	private String shortClassName;
	
	public SRNRefreshEvent(String shortClassName) {
		super(shortClassName);
		this.shortClassName = shortClassName;
	}
	public String getShortClassName() {
		return shortClassName;
	}

}
