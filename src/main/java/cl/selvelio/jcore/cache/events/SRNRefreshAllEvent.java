/*
 * Spring application event with no payload; its source is the fixed string "SRNRefreshAllEvent".
 */
package cl.selvelio.jcore.cache.events;

import org.springframework.context.ApplicationEvent;

public class SRNRefreshAllEvent extends ApplicationEvent {
	private static final long serialVersionUID = -567903926821316031L;

	public SRNRefreshAllEvent() {
		super("SRNRefreshAllEvent");
	}
}
