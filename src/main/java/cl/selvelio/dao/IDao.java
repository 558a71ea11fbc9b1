/*
 * Contract for objects holding a settable JDBC DataSource.
 */
package cl.selvelio.dao;

import javax.sql.DataSource;

public interface IDao
{        
     public void setDataSource(DataSource dataSource);
     public DataSource getDataSource();
}
