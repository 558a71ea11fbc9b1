/*
 * Runs a named business bean from the Spring context in a transaction mode chosen by the caller:
 * the current transaction (execBean), a new one (newExecBean) or none (execBeanWotx). Every
 * variant reaches dispatchExec, which validates the model and resolves the bean's transaction
 * manager. It then either calls mainService directly or hands the bean, model, method and a
 * TransactionTemplate to the OperationDispatcher. On failure, handleError lets load-control and
 * workflow beans record the error, and the error then surfaces as an ExecuteException.
 */
package cl.selvelio.jcore;

import cl.selvelio.dao.WsSourceMarker;
import cl.selvelio.exceptions.ApplicationException;
import cl.selvelio.exceptions.ExecuteException;
import cl.selvelio.jcore.cache.events.DataSourceSetEvent;
import cl.selvelio.monitor.IFrameworkMonitor;
import cl.selvelio.utils.BuildConfig;
import cl.selvelio.utils.Log;
import cl.selvelio.workflow.IControlCargas;
import cl.selvelio.workflow.IControlWorkflow;

import org.apache.commons.dao.OrendaSqlMapClient;
import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationEventPublisherAware;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Clase para ejecutar objetos de negocio
 * 
 *
 */
public class SCNFactory implements ApplicationContextAware, IConstants,InitializingBean,ISCNFactory,ApplicationEventPublisherAware  {
	
	private static Log log =  Log.getLog("SCNFactory");
	/**
	 * Static, so the last value set, by afterPropertiesSet or setGlbBean, serves every factory and
	 * the static transaction helpers.
	 */
	private static GlbBeanManager glbBeanManager;
    private static final Runtime runtime = Runtime.getRuntime();
    private static long startTime = System.currentTimeMillis();
    
	private ApplicationContext applicationContext;
    
	private OperationDispatcher executor = OperationDispatcher.getInstance();
    private IFrameworkMonitor monitor= null;
    private ApplicationEventPublisher eventPublisher = null;
	/**
	 * Cleared by the first prepareBean call, so each factory instance publishes the data source
	 * event once.
	 */
	private boolean needsSetup = true;
    private boolean updateCaches = false;
    private int cacheKeepAliveMinutes=5;

	public Object execBeanWotx(String businessName,IModel model) {
		
		return execBeanWotx(businessName,model,MAIN_SERVICE);
	
	}
	public Object execBeanWotx(String businessName,IModel model,String businessMethod) {
		
		return dispatchExec(businessName,model,businessMethod,WITHOUT_TX);
		
	}
	public Object newExecBean(String businessName,IModel model) {
		
		return newExecBean(businessName,model,MAIN_SERVICE);
	
	}
	public Object newExecBean(String businessName,IModel model,String businessMethod) {
		
		return dispatchExec(businessName,model,businessMethod,NEW_TX);
		
	}
	public Object execBean(String businessName,IModel model) {
		
		return execBean(businessName,model,MAIN_SERVICE);
	
	}
	public Object execBean(String businessName,IModel model,String businessMethod) {
		
		return dispatchExec(businessName,model,businessMethod,NORMAL_TX);
		
	}
	
	private Object dispatchExec(String businessName,IModel model,String businessMethod,int modeTx) {
		
		String accion = "";
		
		// An empty method name is rejected here; a null one fails with NullPointerException.
		if (businessMethod.length() == 0 ) {
			throw new ApplicationException("Forma invalida de ejecucion de selvelioBean \n metodo debe ser distinto de nulo");
		}
		
		long mem =0;
		if (log.isInfoEnabled()) {
			mem = usedMemory(businessName, businessMethod);
		}
		
		if (model != null) {
			// Validation runs only while the model is not marked valid; a failed validateModel
			// stores false, so validation is tried again on the next call.
			if (!model.isValidated()){
				model.setValidated(model.validateModel());
			}
			model.setBusinessBean(businessName);
			accion = model.getAccion();
		}
		
		ObjetoNegocioAbstract on = (ObjetoNegocioAbstract)applicationContext
		.getBean(businessName);
		on.setBusinessBean(businessName);
		//verifico que tipo de Tx Manager se usara a partir del bean 
		resolveTransactionManager(on);
		// getTxTemplate builds a new template on every call, so the propagation set below affects
		// only this execution.
		TransactionTemplate txTemplate = getTxTemplate(on);

		// execBeanWotx with MAIN_SERVICE goes straight to mainService, but execBeanWotx with any
		// other method falls through and runs under the template's default PROPAGATION_REQUIRED. A
		// bean whose data source is a WsSourceMarker always takes the direct path, whatever the
		// mode.
		if ((modeTx==WITHOUT_TX && businessMethod.equalsIgnoreCase(MAIN_SERVICE)) 
				|| on.getDataSource() instanceof WsSourceMarker) {
			return executeMain(on, model);
		}

		/*
		 * nueva transaccion
		 */
		if (modeTx == NEW_TX) {
			txTemplate.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
		}

		if (on.getDataSource() instanceof BasicDataSource){
			BuildConfig.checkConexion((BasicDataSource)on.getDataSource());
			updateDataSourceStats((BasicDataSource)on.getDataSource());
		}

		//updateStats!!
		updateMonitorStats();
		
    	//ejecucion normal
			
		prepareBean(on);
		Object retObject = null;
		
		try {
			retObject = executor.execute(on, model, businessMethod, txTemplate);
				
		} catch (Exception e) {
			// handleError runs first so the error hooks see the exception; an ExecuteException is
			// rethrown as it is, and any other exception is wrapped once.
			handleError(on,model, retObject, e);
			if (e instanceof ExecuteException){
				throw (ExecuteException) e;
			}
			throw new ExecuteException(e);
		}			

		if (log.isInfoEnabled()) {
			long memAux = usedMemory(businessName,businessMethod);
			// The delta is before minus after, in KB. With 10000 before and 9940 after it is 60
			// and gets logged, 9980 after gives 20 and does not, and 10100 after gives -100 and is
			// logged.
			long deltaMem = mem-memAux;
			if (deltaMem>=50 || deltaMem < 0){
			log.info(new StringBuffer(on.getBusinessBean()).append(".")
					.append(businessMethod).append(".").append(accion)
						.append(" [Memoria Disponible =")
						.append(Long.toString(memAux)).append("KB,Delta=")
						.append(Long.toString(deltaMem)).append("KB]").toString());
		}
		}
		return retObject;

	}
	
	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;		
	}

	public ApplicationContext getApplicationContext() {
		return this.applicationContext;
	}

	private void prepareBean(ObjetoNegocioAbstract on){
		
		if (needsSetup) {
			publishDataSourceEvent();
			needsSetup = false;
		}
		/**verificacion de la ultima version del sqlclient y configuracion del dao**/
		if (!on.isPreExecuted() && on.getSqlMapClient() instanceof OrendaSqlMapClient) {		
			on.setSqlMapClient((OrendaSqlMapClient)glbBeanManager.getSqlMapClient());
		}
		
		try {

			on.beforeTransac();
		
		} catch (Exception e) {
			
			log.info(new StringBuffer("Error Third Try-->[businessBean=").append(on).append("-->").append(log.getStack(e)).toString());
			// Any beforeTransac failure stops the execution with an ApplicationException carrying
			// the stack text.
			throw new ApplicationException(new StringBuffer("Presetup Setting ").append(log.getStack(e)).toString());
			
		}		
		
}

	public GlbBeanManager getGlbBean(){
		return glbBeanManager;
	}
	public void setGlbBean(GlbBeanManager newGlbBean){
		glbBeanManager = newGlbBean;   
	}
	/**
	 * Es necesario verificar que existe un gestor de transacciones global para el Framework,
	 * sino no se podria inicializar los beans necesarios
	 */
	public final void afterPropertiesSet() throws IllegalArgumentException, BeanInitializationException {
	    	
    	glbBeanManager = (GlbBeanManager) applicationContext.getBean(GLOBAL_BEAN);
    	
    	try {
			if (glbBeanManager == null) {
				throw new BeanInitializationException("Falló inicializacion del GlobalBeanManager: no plataformManager");
			}

			// The monitor class is loaded by name, and a successful load replaces any monitor
			// given through setMonitor. If loading fails, the exception is discarded and monitor
			// keeps its earlier value; while monitor is null, the stats updates do nothing.
			monitor = (IFrameworkMonitor) Class.forName("cl.selvelio.monitor.FrameworkMonitor").newInstance();
			
		} catch (Exception e) {
		}
    }	

	/**
	 * Prepares the bean and calls mainService without a TransactionTemplate, so no transaction is
	 * started here.
	 */
	private Object executeMain(ObjetoNegocioAbstract on, IModel model){
		
		Object retObject = null;
		try {
			//prepare wotx
			prepareBean(on);
			retObject = on.mainService(model);
		} catch (Exception e) {
			handleError(on, model, retObject, e);
			if (e instanceof ExecuteException){
				throw (ExecuteException) e;
			}
			throw new ExecuteException(e);	
		}

		return retObject;
	}
	
	private void handleError(final ObjetoNegocioAbstract on,final IModel model,final Object retObject,final Exception e){
	
		log.debug(new StringBuffer("errorExec..").append(on.getBusinessBean()).toString(),e);
		TransactionTemplate txTemplate = getTxTemplate(on);
		// For web-service sources the error callbacks run with PROPAGATION_NOT_SUPPORTED, which
		// suspends any current transaction.
		if (on.getDataSource() instanceof WsSourceMarker) {
			txTemplate.setPropagationBehavior(TransactionDefinition.PROPAGATION_NOT_SUPPORTED);
		}
		
		//ctl de cargas
		if (on instanceof IControlCargas && model instanceof SendModel) { 
			txTemplate.execute(new TransactionCallback(){
				public Object doInTransaction(TransactionStatus status) {
					((IControlCargas) on).ctlError(model, retObject, e);
					return null;
				}
			});
		}

		if (on instanceof IControlWorkflow ) { 
			txTemplate.execute(new TransactionCallback(){
				public Object doInTransaction(TransactionStatus status) {
					if (model != null && model.isWorkflowEnable()) {
						((IControlWorkflow) on).wrkflError(model, retObject, e);
					}
					return null;
				}
			});
		}
		
	}
	
	public long usedMemory(String businessName, String businessMethod) {

        long memAvailable= BuildConfig.memDisponible();
        
        // The threshold is 5% of maxMemory, in bytes: with 1,073,741,824 bytes it warns below
        // 53,687,091 bytes available. The return value is in KB.
        if (memAvailable < runtime.maxMemory()*0.05){
			log.warn(new StringBuffer("Memoria disponible ").append(memAvailable/1024).append("KB.para ejecutar [")
					.append(businessName).append(",method=").append(businessMethod).append("]").toString());

        }
        
		return memAvailable/1024;
	}

	/**
	 * When the bean has no manager of its own, the global one is used and stored on the bean, so
	 * later calls find it there.
	 */
	private static PlatformTransactionManager resolveTransactionManager(ObjetoNegocioAbstract on) {
		
		PlatformTransactionManager gblTxManager = on.getTransactionManager();
		if (gblTxManager == null) {
			
			gblTxManager =  glbBeanManager.getTransactionManager();
			on.setTransactionManager(gblTxManager);
			
		}
		return gblTxManager;
	}
	
	public static TransactionTemplate getTxTemplate(ObjetoNegocioAbstract on){
		return new TransactionTemplate(resolveTransactionManager(on)); 	
	}
   	
	private void updateMonitorStats(){
		if (monitor!= null) {
			monitor.updateStatistics();
		}
	}	

	private void updateDataSourceStats(BasicDataSource bds){
		if (monitor!= null) {
			monitor.updateDsStatistics(bds);
		}
	}	
	
	public void setMonitor(IFrameworkMonitor monitor) {
		this.monitor = monitor;
	}
	
	public void setApplicationEventPublisher(
			ApplicationEventPublisher applicationEventPublisher) {
		this.eventPublisher = applicationEventPublisher;
		
	}
	
	private void publishDataSourceEvent(){
		
		PlatformTransactionManager ptm = glbBeanManager.getTransactionManager();

		// Published only when the global manager is a DataSourceTransactionManager that has a data
		// source.
		if (ptm instanceof DataSourceTransactionManager && ((DataSourceTransactionManager)ptm).getDataSource()  != null) {
			eventPublisher.publishEvent(new DataSourceSetEvent(((DataSourceTransactionManager)ptm).getDataSource()));
		}
		
	}

	public void setCacheKeepAliveMinutes(int minutes) {
		this.cacheKeepAliveMinutes = minutes;
	}
	public void setUpdateCaches(String value) {
		// Only "yes", in any letter case, sets the flag; any other value leaves it as it was.
		if ("yes".equalsIgnoreCase(value)) this.updateCaches = true;
	}

}
