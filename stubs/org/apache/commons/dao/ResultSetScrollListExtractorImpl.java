/*
 * Stand-in for the maker's helper jar (org.apache.commons.dao, not served by any registry):
 * maps one page of a ResultSet, from firstRow (zero-based) and at most maxRows beans.
 */
package org.apache.commons.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class ResultSetScrollListExtractorImpl extends ResultSetListExtractorImpl {

	private int firstRow;

	private int maxRows;

	private List processList;

	public ResultSetScrollListExtractorImpl(Class clazz, int firstRow, int maxRows) {
		super(clazz);
		this.firstRow = firstRow;
		this.maxRows = maxRows;
	}

	public Object extractData(ResultSet rs) throws SQLException {
		processList = extractRows(rs, firstRow, maxRows);
		return processList;
	}

	public List getProcessList() {
		return processList;
	}
}
