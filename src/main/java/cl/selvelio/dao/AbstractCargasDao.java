/*
 * Gives cargas DAOs commit and rollback on the connection for their data source, turning any
 * failure into an ApplicationException.
 */
package cl.selvelio.dao;

import cl.selvelio.exceptions.ApplicationException;

import java.sql.Connection;

import org.springframework.jdbc.datasource.DataSourceUtils;

public abstract class AbstractCargasDao extends SelvelioJdbcDaoSupport implements ICargasDao
{

    /* ------------ OPERACIONES COMUNES ------------*/
    
	public void commit() {
		try {
		    // DataSourceUtils returns the connection bound to the current thread's transaction if
		    // there is one, otherwise a new one.
		    Connection conn = DataSourceUtils.getConnection(getDataSource());		    
		    conn.commit();
		} catch (Exception e) {
		    throw new ApplicationException("Error commit registros", e);
		}
	}

	public void rollback() {
		try {
			Connection conn = DataSourceUtils.getConnection(getDataSource());
		    conn.rollback();
		} catch (Exception e) {
		    throw new ApplicationException("Error rollback registros", e);
		}
	}
    
}
