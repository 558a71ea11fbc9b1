/*
 * Spring application event that carries a DataSource, used both as the event source and as the
 * value getDs returns.
 */
package cl.selvelio.jcore.cache.events;

import javax.sql.DataSource;

import org.springframework.context.ApplicationEvent;

public class DataSourceSetEvent extends ApplicationEvent {
	private static final long serialVersionUID = 7014934733976349450L;
	private DataSource ds;
	
	public DataSourceSetEvent(DataSource data) {
		super(data);
		ds = data;
		
	}
	
	public DataSource getDs() {
		return ds;
	}
	
	

}
