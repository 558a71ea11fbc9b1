/*
 * Extends Spring's JdbcTemplate so that each overridden query, update and execute first builds a
 * UtilDbcTemplate.QueryClass from the SQL, this template and any statement setter. Afterwards, in
 * a finally block, it hands viewMaxRows the call's result or null. Overloads taking an Object[] of
 * arguments wrap it in an OArgPreparedStatementSetter, or in an OArgTypePreparedStatementSetter
 * when argTypes are given. Some methods run the SQL returned by getSql and others run the SQL as
 * given. The three updates that take arguments or a setter, and the setter-based
 * ResultSetExtractor query, rethrow a DataIntegrityViolationException as converted by
 * fmtException.
 */
package cl.selvelio.dao;

import cl.selvelio.jcore.IConstants;
import cl.selvelio.utils.Log;

import java.util.Arrays;

import javax.sql.DataSource;

import org.apache.commons.dao.SQLevel;
import org.apache.commons.dao.UtilDbcTemplate;
import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCallback;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowCallbackHandler;

public class SelvelioDbcTemplate extends JdbcTemplate implements IConstants {

	/**
	 * The log4j logger writes batch SQL at the SQLevel.SQL level; the Log instance is used only by
	 * main.
	 */
	protected static Logger logger = Logger.getLogger("SelvelioDbcTemplate");
	protected static Log log =  Log.getLog(SelvelioDbcTemplate.class);

	public SelvelioDbcTemplate(DataSource datasource) {
		super(datasource);
	}
	
	public Object query (String sql, Object[] args, int[] argTypes, ResultSetExtractor rse) throws DataAccessException
	{
		UtilDbcTemplate bindArgs = new UtilDbcTemplate();
		// Both ResultSetExtractor overloads with arguments bind through a setter and reuse the
		// setter-based query below, so they run the SQL from getSql and get its exception
		// conversion.
		return query(sql, bindArgs.new OArgTypePreparedStatementSetter(args, argTypes), rse);
	}


	public Object query (String sql, Object[] args, ResultSetExtractor rse) throws DataAccessException
	{
		UtilDbcTemplate bindArgs = new UtilDbcTemplate();
		return query(sql, bindArgs.new OArgPreparedStatementSetter(args), rse);
	}


	public void query (String sql, Object[] args, int[] argTypes, RowCallbackHandler rch) throws DataAccessException
	{

		UtilDbcTemplate bindArgs = new UtilDbcTemplate();
		UtilDbcTemplate.QueryClass queryInstance = null;

		try {
			UtilDbcTemplate.OArgTypePreparedStatementSetter setter = bindArgs.new OArgTypePreparedStatementSetter(args, argTypes);
			// The same setter instance goes to QueryClass and to the query, so both see the same
			// arguments; the row handler returns no value, so viewMaxRows gets null.
			queryInstance =  new UtilDbcTemplate().new QueryClass(sql , this, setter );
			query(sql, setter, rch);
		}
		finally {
			if (queryInstance != null)
				queryInstance.viewMaxRows(null);
		}
	}


	public void query (String sql, Object[] args, RowCallbackHandler rch) throws DataAccessException
	{
		UtilDbcTemplate bindArgs = new UtilDbcTemplate();
		UtilDbcTemplate.QueryClass queryInstance = null;
		try {
			UtilDbcTemplate.OArgPreparedStatementSetter setter = bindArgs.new OArgPreparedStatementSetter(args);
			queryInstance =  new UtilDbcTemplate().new QueryClass(sql , this, setter);
			query(sql, setter, rch);
		}
		finally {
			if (queryInstance != null)
				queryInstance.viewMaxRows(null);
		}
	}


	public int update(String sql, Object[] args, int[] argTypes) throws DataAccessException
	{
		UtilDbcTemplate.QueryClass queryInstance = null;
		UtilDbcTemplate bindArgs = new UtilDbcTemplate();
		try {
			UtilDbcTemplate.OArgTypePreparedStatementSetter setter = bindArgs.new OArgTypePreparedStatementSetter(args, argTypes);
			queryInstance =  new UtilDbcTemplate().new QueryClass(sql , this, setter);
			// Calls JdbcTemplate.update directly with the SQL as given, bypassing this class's
			// update(String, PreparedStatementSetter), so only one QueryClass is built.
			return super.update(sql, setter);
		}
		catch (DataIntegrityViolationException e)
		{
			throw queryInstance.fmtException(e);
		}
		finally {
			if (queryInstance != null)
				queryInstance.viewMaxRows(null);
		}

	}


	public int update(String sql, PreparedStatementSetter pss) throws DataAccessException
	{
		UtilDbcTemplate.QueryClass queryInstance = null;
		UtilDbcTemplate bindArgs = new UtilDbcTemplate();
		try {
			queryInstance =  bindArgs.new QueryClass(sql , this, pss);
			return super.update(sql, pss);
		}
		catch (DataIntegrityViolationException e)
		{
			throw queryInstance.fmtException(e);
		}
		finally {
			if (queryInstance != null)
				queryInstance.viewMaxRows(null);
		}

	}
	public int update(String sql, Object[] args) throws DataAccessException
	{
		UtilDbcTemplate.QueryClass queryInstance = null;
		UtilDbcTemplate bindArgs = new UtilDbcTemplate();
		try {
			UtilDbcTemplate.OArgPreparedStatementSetter setter = bindArgs.new OArgPreparedStatementSetter(args);
			queryInstance =  new UtilDbcTemplate().new QueryClass(sql , this, setter);
			return super.update(sql, setter);
		}
		catch (DataIntegrityViolationException e)
		{
			throw queryInstance.fmtException(e);
		}
		finally {
			if (queryInstance != null)
				queryInstance.viewMaxRows(null);
		}

	}

    public void execute(String sql) throws DataAccessException
    {
        UtilDbcTemplate.QueryClass queryInstance = null;
        UtilDbcTemplate bindArgs = new UtilDbcTemplate();
        try {
            // The two-argument QueryClass serves statements run without a setter; the statement
            // actually executed is the one getSql returns.
            queryInstance =  bindArgs.new QueryClass(sql , this);
            super.execute(queryInstance.getSql());

        }
        finally {
            if (queryInstance != null)
                queryInstance.viewMaxRows(null);
        }
    }

    public int update(String sql) throws DataAccessException
    {
        UtilDbcTemplate.QueryClass queryInstance = null;
        UtilDbcTemplate bindArgs = new UtilDbcTemplate();
        try {
            queryInstance =  bindArgs.new QueryClass(sql , this);
            return super.update(queryInstance.getSql());

        }
        finally {
            if (queryInstance != null)
                queryInstance.viewMaxRows(null);
        }
    }

	public int[] batchUpdate(String[] sql) throws DataAccessException {
		// Logs the whole statement array in one entry, then delegates with no QueryClass, so these
		// statements run exactly as given and viewMaxRows is not called.
		logger.log(SQLevel.SQL,"SQL["+Arrays.toString(sql)+"]");
		return super.batchUpdate(sql);
	}

	public Object execute(String sql, PreparedStatementCallback action)
	throws DataAccessException
	{
		UtilDbcTemplate.QueryClass queryInstance = null;
		// Stays null if the callback or execute throws, so viewMaxRows receives null on failure
		// and the callback's return value on success.
		Object queryRowCount = null;
		UtilDbcTemplate bindArgs = new UtilDbcTemplate();

		try {
			queryInstance =  bindArgs.new QueryClass(sql, this);
			queryRowCount = super.execute(queryInstance.getSql(), action);
			return queryRowCount;
		} finally {
			if (queryInstance != null)
				queryInstance.viewMaxRows(queryRowCount);
		}
	}


	public Object query (String sql, ResultSetExtractor rse)
	throws DataAccessException
	{
		UtilDbcTemplate.QueryClass queryInstance = null;
		Object obj = null;
		UtilDbcTemplate bindArgs = new UtilDbcTemplate();
		try {
			queryInstance =  bindArgs.new QueryClass(sql, this);
			obj =  super.query(queryInstance.getSql(), rse);
			return obj;
		} finally {
			if (queryInstance != null)
				queryInstance.viewMaxRows(obj);
		}
	}


	/**
	 * Metodo Principal 
	 * 
	 * Ejecuta una sentencia sql SELECT
	 * 
	 */
	public Object query (String sql, PreparedStatementSetter argTypes, ResultSetExtractor rse)
	throws DataAccessException
	{
		UtilDbcTemplate.QueryClass queryInstance = null;
		Object rows = null;
		UtilDbcTemplate bindArgs = new UtilDbcTemplate();
		try {
			queryInstance =  bindArgs.new QueryClass(sql,this,argTypes);
			// Runs the SQL from getSql with the same setter used to build queryInstance; the
			// extractor's result, or null on failure, reaches viewMaxRows.
			rows = super.query(queryInstance.getSql(), argTypes, rse);
			return rows;
		}
		catch (DataIntegrityViolationException e)
		{
			throw queryInstance.fmtException(e);
		}
		finally {
			if (queryInstance != null)
				queryInstance.viewMaxRows(rows);
		}
	}

	/**
	 * Stand-alone entry point: logs a message at error level, then sends a fixed statement with
	 * nested SELECTALL clauses through execute(String) on a BasicDataSource with no connection
	 * settings.
	 */
	public static void main(String [] args) 
	{
		log.error("uno");
		new SelvelioDbcTemplate(new BasicDataSource()).execute("SelectAll * from  a where b = (SELECTALL * from c where B=d) and select nombre as NAME");
	}

}
