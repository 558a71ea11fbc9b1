package cl.selvelio.dao;

import cl.selvelio.utils.Log;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;

/**
 * Connection pool that can run an Oracle session date format once per pooled connection.
 */
public class SelvelioDataSource  extends BasicDataSource {
    private String nlsDateFmt=null; 
    private Set    configuredConnections = Collections.synchronizedSet(new HashSet());
    private static Log    log      = Log.getLog("SCNFactory");
    private static Logger logger 	 = Logger.getLogger("SCNFactory");
    
    /**
     * Constructor 
     */
    public SelvelioDataSource() {
        super();
        setMaxIdle(15);            // maximo time idle
        setMaxWait(5000);          // maximo time espera conexion
        // Auto-commit is off, so callers must commit or roll back explicitly.
        setDefaultAutoCommit(false);
        setDefaultReadOnly(false);
        // Validates each connection on borrow; evicts connections idle about four minutes, checked
        // every two.
        setTestOnBorrow(true);
        setTimeBetweenEvictionRunsMillis(120000);
        setMinEvictableIdleTimeMillis(235000);
    }
    
    /**
     * Retorna una conexion desde el pool de conexiones.
     */    
    public Connection getConnection() throws SQLException {

        Connection conn  = null;
        Integer    connid= null;
        Statement  stmt  = null;
        
        try {
          conn = super.getConnection();
        }
        catch(SQLException ex) {
          log.error("Data_Source error Database="+ this.url, ex);
          throw ex;
        }
        
        // Connections are tracked by hash code, so a session already set up skips the alter
        // session on later borrows.
        connid = new Integer(conn.hashCode());
        
        if( configuredConnections.contains( connid ) ) {
          return (conn);
        }

        if( nlsDateFmt != null && conn != null) {        	
        	// The set is synchronized and is also the lock, so the alter session and the add go
        	// together.
        	synchronized(configuredConnections)
        	{
	            stmt=conn.createStatement();
	            // The format string is concatenated into the SQL, so it must be a valid Oracle
	            // date format literal.
	            stmt.execute("alter session set NLS_DATE_FORMAT = '" + nlsDateFmt +"'");
	            stmt.close();
	            configuredConnections.add(connid);             
        	}
        }
        //print a Log Info
        if(logger.isInfoEnabled())
        	log.info("Get Connection="+conn);
        
        return( conn );
    }

    /**
     * Retorna nlsDateFmt.
     * @return String
     */
    public String getNlsDateFmt() {
        return nlsDateFmt;
    }
    /**
     * Sets nlsDateFmt
     * @param nlsDateFmt The nlsDateFmt to set
     */
    public void setNlsDateFmt(String nlsDateFmt) {
        this.nlsDateFmt = nlsDateFmt;
    }

}
