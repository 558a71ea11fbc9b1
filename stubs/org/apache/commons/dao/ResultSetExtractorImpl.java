/*
 * Stand-in for the maker's helper jar (org.apache.commons.dao, not served by any registry):
 * maps the first row of a ResultSet to a bean of the given class, or null without rows.
 */
package org.apache.commons.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class ResultSetExtractorImpl extends ResultSetListExtractorImpl {

	public ResultSetExtractorImpl(Class clazz) {
		super(clazz);
	}

	public Object extractData(ResultSet rs) throws SQLException {
		List rows = extractRows(rs, 0, 1);
		return rows.isEmpty() ? null : rows.get(0);
	}
}
