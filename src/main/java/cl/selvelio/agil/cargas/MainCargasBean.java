package cl.selvelio.agil.cargas;

import cl.selvelio.jcore.GlbBeanManager;
import cl.selvelio.utils.Log;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.quartz.QuartzJobBean;

/**
 * Trabajo Quartz que delega la ejecucion en el AbstractServersBean indicado
 * por serviceBeanName, el cual solo se ejecuta si esta habilitado.
 */
public class MainCargasBean extends QuartzJobBean  {
    
    /**
     * The logger is static and shared by every job instance.
     */
    protected static Log log = Log.getLog("MainCargasBean"); 
    
    /**
    * Indicador de aborto de servicios
    */
    protected static boolean aborted = false;    
        
    /**
    * Spring ApplicationContext
    */
    protected static ApplicationContext appContext = null;  
    
    /**
     * The scheduler fills this value from the job data before executeInternal runs.
     */
    private String serviceBeanName = null;   

       
    
    /**
    * Obtiene el bean de servicio y ejecuta su metodo executeInternal
    * @param context contexto del trabajo
    */
    protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
        
        AbstractServersBean service = null;
        
        // The context is looked up once and kept in a static field shared by all jobs.
        if (appContext == null)
        appContext = GlbBeanManager.getApplicationContext();
        
        // The bean must extend AbstractServersBean, or the cast throws.
        service = (AbstractServersBean)appContext.getBean(serviceBeanName);         
        // The service checks the abort flag and its enabled guard before it runs the job.
        service.executeInternal(context);
    }  
    
    public String getServiceBeanName() {
        return serviceBeanName;
    }
    /**
     * Nombre del bean de servicio a ejecutar
     */
    public void setServiceBeanName(String serviceBeanName) {
        this.serviceBeanName = serviceBeanName;
    }   


}
