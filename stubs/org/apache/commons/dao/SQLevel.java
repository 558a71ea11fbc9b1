/*
 * Stand-in for the maker's helper jar (org.apache.commons.dao, not served by any registry):
 * the log4j level under which the DAO layer logs its SQL.
 */
package org.apache.commons.dao;

import org.apache.log4j.Level;

public class SQLevel extends Level {

	private static final long serialVersionUID = 1L;

	public static final int SQL_INT = Level.DEBUG_INT + 5000;

	public static final Level SQL = new SQLevel(SQL_INT, "SQL", 7);

	protected SQLevel(int level, String levelStr, int syslogEquivalent) {
		super(level, levelStr, syslogEquivalent);
	}
}
