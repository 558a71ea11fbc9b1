/*
 * Stand-in for the maker's helper jar (org.apache.commons.dao, not served by any registry):
 * maps every row of a ResultSet to a new bean of the given class.
 */
package org.apache.commons.dao;

import java.beans.PropertyDescriptor;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.ResultSetExtractor;

public class ResultSetListExtractorImpl implements ResultSetExtractor {

	protected Class rowClass;

	protected RowProcessorImpl rowProcessor = RowProcessorImpl.instance();

	public ResultSetListExtractorImpl(Class clazz) {
		this.rowClass = clazz;
	}

	public Object extractData(ResultSet rs) throws SQLException {
		return extractRows(rs, 0, 0);
	}

	/**
	 * Skips the first rows and keeps at most maxRows beans (all of them when maxRows is 0).
	 */
	protected List extractRows(ResultSet rs, int firstRow, int maxRows) throws SQLException {
		List rows = new ArrayList();
		PropertyDescriptor[] props = rowProcessor.propertyDescriptors(rowClass);
		ResultSetMetaData meta = rs.getMetaData();
		int[] columnToProperty = rowProcessor.mapColumnsToProperties(meta, props);
		int row = 0;
		while ((maxRows <= 0 || rows.size() < maxRows) && rs.next()) {
			if (row++ >= firstRow) {
				rows.add(rowProcessor.createBean(rs, rowClass, props, columnToProperty, meta.getColumnCount()));
			}
		}
		return rows;
	}
}
