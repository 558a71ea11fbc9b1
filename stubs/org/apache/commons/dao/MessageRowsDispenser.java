/*
 * Stand-in for the maker's helper jar (org.apache.commons.dao, not served by any registry):
 * carries, per thread, the message a query leaves for the service layer, such as the
 * row limit warning "selvelio.error.maxrows". Every instance reads and writes the same slot.
 */
package org.apache.commons.dao;

public class MessageRowsDispenser {

	private static final ThreadLocal message = new ThreadLocal();

	public String getMessage() {
		return message.get() == null ? "" : (String) message.get();
	}

	public void setMessage(String text) {
		message.set(text);
	}
}
