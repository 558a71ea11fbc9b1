/*
 * Base class for Spring-managed business beans: subclasses implement mainService, and the class
 * supplies wiring and helpers around it. Spring injects the context, the event publisher, data
 * access and the transaction manager. afterPropertiesSet then fetches the GlbBeanManager and
 * SCNFactory beans by their IConstants names. The mainExec, newMainExec and execBeanWotx families
 * delegate to that factory and default the method to MAIN_SERVICE, so they work only after
 * initialization. beforeTransac runs the preExecute hook once, and the workflow and callBack hooks
 * do nothing unless overridden.
 */
package cl.selvelio.jcore;

import cl.selvelio.agil.cargas.TrailAdapter;
import cl.selvelio.agil.jms.services.ErrorHandler;
import cl.selvelio.exceptions.ExecuteException;
import cl.selvelio.security.IVerificarAcceso;
import cl.selvelio.utils.Log;
import cl.selvelio.workflow.IControlWorkflow;

import java.sql.Timestamp;
import java.util.Date;

import javax.sql.DataSource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.dao.OrendaSqlMapClient;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationEventPublisherAware;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.util.Assert;

public abstract class ObjetoNegocioAbstract implements
		ApplicationContextAware, ApplicationEventPublisherAware, IConstants,
		InitializingBean,IControlWorkflow
{

	/**
	 * Public and static, so every subclass logs through this one logger.
	 */
	public static Log log = Log.getLog("ObjetoNegocioAbstract");

	
	private String transacName;

	private long lastMillisec;

	public ApplicationContext ctx;

	private DataSource dataSource;
	
	private OrendaSqlMapClient sqlMapClient;

	private ApplicationEventPublisher eventPublisher;

	/**
	 * Null until afterPropertiesSet, so any exec delegate called before then throws
	 * NullPointerException.
	 */
	private SCNFactory scnFactory = null;

	/**
	 * Static, so each instance overwrites it with the same context bean in afterPropertiesSet.
	 * Nothing in this class reads it.
	 */
	private static GlbBeanManager glbBeanManager;

	/**
	 * Guards preExecute, and setPreExecuted(false) lets beforeTransac run the hook again.
	 */
	private boolean preExecuted = false;

	/**
	 * Empty by default, and only toString reads it here.
	 */
	private String businessBean = "";

	private PlatformTransactionManager transactionManager;
	
	private ErrorHandler errorHandler;


	/**
	 * Es obligatorio implementar este servicio, es el "Controlador Maestro" de
	 * los servicios (el controlador principal).
	 */
	public abstract Object mainService(IModel model);

	
	public ObjetoNegocioAbstract() {
		// The ErrorHandler instance is fetched at construction and used later by checkError.
		errorHandler = ErrorHandler.getInstance();
	}

	
	/**
	 * The current time as a java.sql.Timestamp with millisecond precision, ready for JDBC columns.
	 */
	public static final Timestamp getNow() {
		return new Timestamp((new Date()).getTime());
	}

	
	public void preExecute() throws Exception {
		// sobreescribir metodo para ejecutar logica despues setear dependencias
	}

	
	/**
	 * If preExecute throws, the flag stays false, so the next call tries the hook again.
	 */
	public void beforeTransac() throws Exception {
		if (!preExecuted) {
			preExecute();
			this.preExecuted = true;
		}
	}
	
	
	public String getTransacName() {
		return transacName;
	}

	
	public void setTransacName(String transacName) {
		this.transacName = transacName;
	}

	
	public long getLastMillisec() {
		return lastMillisec;
	}

	
	public void setLastMillisec(long lastMillisec) {
		this.lastMillisec = lastMillisec;
	}

	
	public void setApplicationContext(ApplicationContext ctx) throws BeansException {
		this.ctx = ctx;
	}

	
	public DataSource getDataSource() {		
		return dataSource;
	}

	
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	
	public OrendaSqlMapClient getSqlMapClient() {
		return sqlMapClient;
	}

	
	public void setSqlMapClient(OrendaSqlMapClient sqlMapClient) {
		this.sqlMapClient = sqlMapClient;
	}

	
	public boolean isPreExecuted() {
		return preExecuted;
	}

	
	public void setPreExecuted(boolean preExecuted) {
		this.preExecuted = preExecuted;
	}

	
	public void setApplicationEventPublisher(ApplicationEventPublisher eventPublisher) {
		this.eventPublisher = eventPublisher;
	}

	
	public void publishEvent(ApplicationEvent event) {
		eventPublisher.publishEvent(event);
	}

	
	/**
	 * These overloads delegate to the factory's execBean, newMainExec uses newExecBean, and
	 * execBeanWotx needs the concrete SCNFactory field type because ISCNFactory does not declare
	 * that method.
	 */
	public Object mainExec(String fullBean, IModel model, String method) {
		return this.scnFactory.execBean(fullBean, model, method);
	}

	
	public Object mainExec(String fullBean, IModel model) {
		// For example, mainExec("x", m) is the same as mainExec("x", m, "mainMethod").
		return this.mainExec(fullBean, model, MAIN_SERVICE);
	}

	
	public Object newMainExec(String fullBean, IModel model, String method) {
		return this.scnFactory.newExecBean(fullBean, model, method);
	}

	
	public Object newMainExec(String fullBean, IModel model) {
		return this.newMainExec(fullBean, model, MAIN_SERVICE);
	}

	
	public Object execBeanWotx(String fullBean, IModel model, String method) {
		return this.scnFactory.execBeanWotx(fullBean, model, method);
	}

	
	public Object execBeanWotx(String fullBean, IModel model) {
		return this.execBeanWotx(fullBean, model, MAIN_SERVICE);
	}

	
	/**
	 * Delegates to the bean named "verificarAccesoFilter" and returns null if the lookup yields
	 * null.
	 */
	public String getRealRootPath() {
		IVerificarAcceso verificador = (IVerificarAcceso) ctx
				.getBean("verificarAccesoFilter");
		if (verificador != null)
			return verificador.getRealRootPath();
		else
			return null;
	}

	
	public String getServletContextName() {
		IVerificarAcceso verificador = (IVerificarAcceso) ctx
				.getBean("verificarAccesoFilter");
		if (verificador != null)
			return verificador.getServletContextName();
		else
			return null;
	}

	
	/**
	 * Relies on ctx, which Spring sets through setApplicationContext before this callback. A
	 * wrongly typed bean throws ClassCastException, and a null factory makes Assert throw
	 * IllegalArgumentException with the given message.
	 */
	public void afterPropertiesSet() throws Exception {
		glbBeanManager = (GlbBeanManager) ctx.getBean(GLOBAL_BEAN);
		this.scnFactory = (SCNFactory) ctx.getBean(SELVELIO_FACTORY);
		Assert.notNull(this.scnFactory,
				"Servicio de Reglas de Negocio debe estar configurado");
	}

	
	public void setTransactionManager(PlatformTransactionManager transactionManager) {
		this.transactionManager = transactionManager;
		// Replaces the data source only with a non-null source taken from a
		// DataSourceTransactionManager, so the setter called last decides the value when
		// setDataSource is also used.
		if (transactionManager instanceof DataSourceTransactionManager) {					
			if (((DataSourceTransactionManager)transactionManager).getDataSource() != null) {
				dataSource = ((DataSourceTransactionManager)transactionManager).getDataSource();
			}		
			
		}
	}

	
	public void copyModelProps(IModel source, IModel trg) {
		try {
			// BeanUtils takes the destination first, so trg receives source's readable properties.
			// A failure is only logged, and the copy may then be partial.
			BeanUtils.copyProperties(trg, source);
		} catch (Exception err) {
			log.error("Error copiando propiedades de modelos", err);
		}
	}

	
	public String getBusinessBean() {
		return this.businessBean;
	}

	
	/**
	 * A fresh instance gives "SelvelioBean=,PreExecuted=false".
	 */
	public String toString() {
		return new StringBuffer("SelvelioBean=").append(this.businessBean)
				.append(",PreExecuted=").append(this.preExecuted).toString();
	}

	
	public void setBusinessBean(String businessBean) {
		this.businessBean = businessBean;
	}

	
	public PlatformTransactionManager getTransactionManager() {
		return transactionManager;
	}

	
	public Object getBean(String beanName) {
		return ctx.getBean(beanName);
	}
	
	
	protected void checkError(Exception e) {
		// Hands the exception to the ErrorHandler with null as the second argument.
		this.errorHandler.checkError(e,null);
	}


	/**
	 * An ExecuteException is unwrapped to its original exception before the check and the message,
	 * e.g. "M1" with message "boom" gives "M1-->boom". A null exception leaves the id unchanged,
	 * and a null adapter records nothing.
	 */
	protected String addTrailMessage(TrailAdapter trailAdapter,String messageId, Exception e) {
		if (e != null) {
			if (e instanceof ExecuteException) {
				 e = ((ExecuteException)e).getException();
			}
			checkError(e);
			messageId += "-->"+ e.getMessage();
		}
		if (trailAdapter != null) {
			trailAdapter.addErrorMessage(messageId);			
		}	
		return messageId;
	}


	/**
	 * Workflow hooks default to doing nothing; subclasses override the ones they need.
	 */
	public void wrkflClientPostRequest(IModel model, Object result) {
	    // by default nothing			
	}


	public void wrkflClientPreRequest(IModel model) {
	    // by default nothing
	}


	public void wrkflError(IModel model, Object result, Exception e) {
	    // by default nothing	
	}
	
	/**
	 * GlbBeanManager.callBackEvents calls this with the model's business bean name and temp value,
	 * and by default it does nothing.
	 */
	public void callBack(String eventName, Object value) {
		// default
	};
	
}
