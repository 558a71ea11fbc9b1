/*
 * Stand-in for the maker's helper jar (org.apache.commons.jms, not served by any registry):
 * a unit of work for ExecuteAsynchronous, carrying its arguments in params.
 */
package org.apache.commons.jms;

public abstract class Task implements Runnable {

	protected Object[] params;

	public Task(Object[] params) {
		this.params = params;
	}
}
