package cl.selvelio.monitor;

import javax.servlet.ServletContext;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * Interfaz del monitor
 *
 *
 */
public interface IFrameworkMonitor
{
    /**
     * Actualiza las estadisticas
     */
    public void updateStatistics();
    
    /**
     * Actualiza las estadisticas del datasource indicado
     * @param ds
     */
    public void updateDsStatistics(BasicDataSource ds);
    /**
     * Reports whether SQL monitoring is on; setSqlMonEnable changes the same flag.
     */
    public boolean isSqlMonEnable();
    
    public void setSqlMonEnable(boolean status);
    
    public void putEnabled(boolean b);

    public boolean getEnabled();

    /**
     * Returns a collector for the given resource and type; callers stop or remove it through
     * IMonitor.
     */
    public IMonitor collect(String resource, String type);
    
    public void setServletContext(ServletContext ctx);
    
    public String getStringData();
}
