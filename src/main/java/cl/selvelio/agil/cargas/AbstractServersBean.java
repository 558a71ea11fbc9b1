package cl.selvelio.agil.cargas;

import cl.selvelio.agil.jms.services.ConfigSources;
import cl.selvelio.agil.jms.services.ErrorHandler;
import cl.selvelio.agil.jms.services.JmsAbstractModel;
import cl.selvelio.agil.jms.services.SendJmsModel;
import cl.selvelio.jcore.IConstants;
import cl.selvelio.jcore.ISCNFactory;
import cl.selvelio.utils.Log;

import java.io.Serializable;

import org.apache.commons.jms.ExecuteAsynchronous;
import org.apache.commons.jms.Task;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Esta es una clase bastante Hot porque todos los servicios que implemente
 * tareas en segundo plano deberia de extenderse de esta clase para trabajar con
 * el bean de cargas.
 */



public abstract class AbstractServersBean implements ApplicationContextAware,
        IAbstractServersBean {

    /**
     * The logger is static and shared by every subclass.
     */
    protected static Log log = Log.getLog("AbstractServersBean");

    /**
     * Transaccion SCN Factory
     */
    protected static ISCNFactory scn;

    /**
     * Objeto que maneja los errores que se pueden generar en un servicio bean
     */
    public ErrorHandler errHandler = ErrorHandler.getInstance();

    protected boolean enable = true;

    /**
     * ctx, scn and executor are static, so the last setApplicationContext call from any subclass
     * sets them for all.
     */
    protected static ApplicationContext ctx = null;

    private String serviceName = null;

    private boolean sincrono = false;

    private JmsAbstractModel jmsModel;

    /**
     * This flag is global. While it is true, executeInternal returns at once for every bean.
     */
    public static boolean abort = false;

    /**
     * Manejador de estados de servicio en carga
     */
    private String status = "";

    /**
     * Ejecutor de hilos para procesamiento asincronico
     */
    protected static ExecuteAsynchronous executor;

    
    public JmsAbstractModel getJmsAbstractModel() {
        return jmsModel;
    }

    
    public void setJmsAbstractModel(JmsAbstractModel jmsModel) {
        this.jmsModel = jmsModel;
    }
    /**
     * @see IAbstractServersBean#getServiceName()
     * @return
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * @param serviceName
     */
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * @see IAbstractServersBean#isSincrono()
     * @return
     */
    public boolean isSincrono() {
        return sincrono;
    }

    /**
     * @param sincrono
     */
    public void setSincrono(boolean sincrono) {
        this.sincrono = sincrono;
        // Before the context is set there is no executor. The value is applied later, when
        // setApplicationContext calls setTest.
        if (executor!= null) {
           executor.test = sincrono;            
        }
    }

    /**
     * Envia el objeto mediante el modelo JMS en una tarea asincronica
     *
     * @throws Exception
     */
    public void execute(String key, Serializable ser) throws Exception {
        // This needs setApplicationContext to have run. The order jmsModel, key, ser must match
        // the casts in ExecuteTask.run.
        executor.exec(new ExecuteTask(this,new Object[]{jmsModel,key,ser}));
        
    }

    // the default class does nothing here...
    public void stop() {
    }

    public void sleepSecs(int secs) {
        ConfigSources.sleepSecs(secs);
    }

    public void sleepMilliSecs(int secs) {
        ConfigSources.sleep(secs);
    }

    /**
     * Ejecuta el trabajo solo si el bean de servicio indicado en el contexto
     * esta habilitado; mientras se ejecuta queda deshabilitado para evitar
     * ejecuciones simultaneas.
     *
     * @param context the quartz context
     */
    protected void executeInternal(JobExecutionContext context) {

        if (abort)
            return;
        
        synchronized (new Object()) {
            
            // The enabled flag of the bean named in the job data acts as the guard. It is cleared
            // during the run and restored in finally, even when executeJob throws.
            if (isBeanEnabled(context)) {
                try {
                    setBeanEnabled(context, false);
                    //The execute methods must be defined on each subClass
                    executeJob(context);
                } catch (Exception e) {
                    errHandler.checkError(e);
                } finally {
                    setBeanEnabled(context, true);
                }
            }
        }
    }

    /**
     * Executethe ctx bean and validates if the Bean is Enable to be Executed
     *
     * @param context the quartz context
     */
    private boolean isBeanEnabled(JobExecutionContext context) {
        // The bean named by serviceBeanName may be a different one from this. It must implement
        // IAbstractServersBean, or the cast throws.
        String beanName = (String) context.getJobDetail().getJobDataMap().get(
                "serviceBeanName");
        return ((IAbstractServersBean) ctx.getBean(beanName)).isEnable();
    }

    /**
     *
     * @param context the quartz context
     * @param enable indicate if the bean become enable or not
     */
    private void setBeanEnabled(JobExecutionContext context, boolean enable) {
        String beanName = (String) context.getJobDetail().getJobDataMap().get(
                "serviceBeanName");
        ((IAbstractServersBean) ctx.getBean(beanName)).setEnable(enable);
    }

    /**
     * ExecuteJob must be defined for each Class that extend
     * AbstractServersBean
     *
     * @param context context of the job
     */
    protected abstract void executeJob(JobExecutionContext context)
            throws Exception;


    /**
     * @see IAbstractServersBean#isEnable()
     * @return
     */
    public boolean isEnable() {
        return enable;
    }

    /**
     * @see IAbstractServersBean#setEnable(boolean)
     * Habilita o deshabilita el servicio
     * @param enable
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * @see ApplicationContextAware#setApplicationContext(ApplicationContext)
     * @param ctx
     * @throws org.springframework.beans.BeansException
     */
    public void setApplicationContext(ApplicationContext ctx)
            throws BeansException {
        this.ctx = ctx;
        scn = (ISCNFactory) this.ctx.getBean(IConstants.SELVELIO_FACTORY);  
        ConfigSources config = (ConfigSources) this.ctx.getBean("configSources");
        
        // The executor is rebuilt with the configured thread count, and its test flag is then
        // replaced by this bean's sincrono.
        executor = new ExecuteAsynchronous(config.getThreads(),config.getTest());
        executor.setTest(sincrono);
    }

    /**
     * Verify all jobs running on sheduler and desables it to avoid calls of this jobs
     *
     */
    public static void disableJobs() {
        // An empty name matches no service with a non-empty name, so every bean found through the
        // jobs gets disabled.
        showJobs("","");
    }

    /**
     * Muestra los trabajos del scheduler; si se indica schedulerName deja
     * habilitado solo el servicio con ese nombre y le asigna el estado.
     */
    public static void showJobs(String schedulerName,String status) {
        
        String kJobName;

        try {
            String[] kJobGroups;
            String[] kJobs;
            Object obj = ctx.getBean("oreSchedulerFactory");
            if (obj instanceof Scheduler) {
                Scheduler sc = (Scheduler) obj;
                kJobGroups = sc.getJobGroupNames();
                for (int i = 0; i < kJobGroups.length; i++) {
                    log.warn("Grupo: " + kJobGroups[i]
                            + " contiene los siguientes trabajos");
                    kJobs = sc.getJobNames(kJobGroups[i]);
                    for (int j = 0; j < kJobs.length; j++) {
                        JobDetail job = sc.getJobDetail(kJobs[j],
                                kJobGroups[i]);
                        kJobName = job.getName();
                        // cada trabajo referencia su bean de servicio por nombre
                        String beanName = (String) job.getJobDataMap()
                                .get("serviceBeanName");
                        Object jbean = ctx.getBean(beanName);
                        if (jbean instanceof IAbstractServersBean) {
                            IAbstractServersBean bean = (IAbstractServersBean) jbean;
                            // A null name only lists the jobs and leaves their state unchanged.
                            if (schedulerName!=null) {
                                // The name is compared ignoring case. A bean with a null service
                                // name throws here, and the catch below ends the whole listing.
                                if (bean.getServiceName().equalsIgnoreCase(schedulerName)) {
                                    bean.setEnable(true);  
                                    bean.setStatus(status);
                                } else {
                                    bean.setEnable(false);                                    
                                }
                            }                     
                            log.warn("Trabajo: " + kJobName);
                            log.warn("        habilitado: " + bean.isEnable()
                                    + ",sincrono: " + bean.isSincrono());
                        } else {
                            log.warn("Trabajo: " + kJobName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // TODO: Generar excepcion, esto es muy critico.
            log.error(e);
        }
    }

    public String getStatus() {
        // A null status is returned as an empty string.
        if (status == null)
            return "";
        
        return status;
    }


    public void setStatus(String status) {
        this.status = status;
    }



    public boolean isRunning() {
        return executor.isRunning();
    }

    
    /**
     * Clase encargada de ejecutar tareas asincronicas
     *
     */
    private static class ExecuteTask extends Task {
        /**
         * Servicio dueno de la clase ExecuteTask
         */
        final AbstractServersBean owner;
        /**
         * Constructor principal
         */
        public ExecuteTask(AbstractServersBean service,Object[] params) {
           super(params);
            this.owner = service;
        }
        
        public void run() {
            // The thread count goes up here and down in finally, so it stays balanced even when
            // sending fails.
            executor.addThread();                          
            JmsAbstractModel model  = (JmsAbstractModel)params[0];
            String key  = (String)params[1];
            Serializable ser  = (Serializable)params[2];
            try {
                
                
                if (model != null) {
                    // Only a SendJmsModel is sent. A null model is skipped without any log.
                    if (model instanceof SendJmsModel) 
                        model.sendObject(key,ser); 
                    else {
                        log.error("Modelo de carga inválido");                    
                    }
                }  
            } catch (Exception e) {                
                owner.errHandler.checkError(e);   
            } finally {
                executor.decreaseThread();
            }
    
        }
    }
}
