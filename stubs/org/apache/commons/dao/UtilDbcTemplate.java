/*
 * Stand-in for the maker's helper jar (org.apache.commons.dao, not served by any registry):
 * binds statement arguments and wraps each statement run by SelvelioDbcTemplate (QueryClass):
 * logs the SQL, rewrites the SELECTALL marker, reports a result that reached the template's
 * row limit as the "selvelio.error.maxrows" message and reformats integrity violations.
 */
package org.apache.commons.dao;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.SqlTypeValue;
import org.springframework.jdbc.core.StatementCreatorUtils;

public class UtilDbcTemplate {

	protected static Logger logger = Logger.getLogger("UtilDbcTemplate");

	public static final String MAX_ROWS_MESSAGE = "selvelio.error.maxrows";

	private static final String SELECT_ALL = "(?i)\\bselectall\\b";

	public class QueryClass {

		private final String sql;

		private final JdbcTemplate template;

		private final boolean allRows;

		public QueryClass(String sql, JdbcTemplate template) {
			this(sql, template, null);
		}

		public QueryClass(String sql, JdbcTemplate template, PreparedStatementSetter setter) {
			this.allRows = sql.matches("(?s).*" + SELECT_ALL + ".*");
			this.sql = sql.replaceAll(SELECT_ALL, "SELECT");
			this.template = template;
			logger.log(SQLevel.SQL, "SQL[" + this.sql + "]" + (setter == null ? "" : setter.toString()));
		}

		public String getSql() {
			return sql;
		}

		/**
		 * A row list as long as the template's row limit may have been cut: the service layer
		 * is told through the MessageRowsDispenser.
		 */
		public void viewMaxRows(Object rows) {
			if (!allRows && rows instanceof Collection && template != null && template.getMaxRows() > 0
					&& ((Collection) rows).size() >= template.getMaxRows()) {
				logger.warn("Maximo de filas (" + template.getMaxRows() + ") alcanzado: " + sql);
				new MessageRowsDispenser().setMessage(MAX_ROWS_MESSAGE);
			}
		}

		public DataIntegrityViolationException fmtException(DataIntegrityViolationException e) {
			return new DataIntegrityViolationException("Violacion de integridad en SQL[" + sql + "]: "
					+ e.getMostSpecificCause().getMessage(), e);
		}
	}

	public class OArgPreparedStatementSetter implements PreparedStatementSetter {

		protected final Object[] args;

		public OArgPreparedStatementSetter(Object[] args) {
			this.args = args;
		}

		public void setValues(PreparedStatement ps) throws SQLException {
			if (args != null) {
				for (int i = 0; i < args.length; i++) {
					StatementCreatorUtils.setParameterValue(ps, i + 1, sqlType(i), args[i]);
				}
			}
		}

		/**
		 * Types.NULL marks a value whose type the caller did not know: it is bound untyped, and
		 * a null as VARCHAR.
		 */
		protected int sqlType(int i) {
			return args[i] == null ? Types.VARCHAR : SqlTypeValue.TYPE_UNKNOWN;
		}

		public String toString() {
			return args == null ? "" : Arrays.asList(args).toString();
		}
	}

	public class OArgTypePreparedStatementSetter extends OArgPreparedStatementSetter {

		private final int[] argTypes;

		public OArgTypePreparedStatementSetter(Object[] args, int[] argTypes) {
			super(args);
			this.argTypes = argTypes;
		}

		protected int sqlType(int i) {
			if (argTypes == null || argTypes[i] == Types.NULL) {
				return super.sqlType(i);
			}
			return argTypes[i];
		}
	}
}
