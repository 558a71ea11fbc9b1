/*
 * Spring singleton that holds the transaction manager, its data source, an SQL map client and a
 * row limit, and keeps the application context in a static field so that static helpers such as
 * getFileResource can reach it. Spring sets the properties first, and setTransactionManager
 * derives the data source. Spring then calls setApplicationContext and afterPropertiesSet, and the
 * latter rejects a missing transaction manager or data source. The class also dispatches model
 * events: it publishes broadcast remote events to the context and notifies callback beans that it
 * looks up by name.
 */
package cl.selvelio.jcore;

import cl.selvelio.jcore.cache.events.RemoteModelEvent;
import cl.selvelio.utils.Log;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.io.InputStream;
import java.util.Arrays;

import javax.sql.DataSource;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.io.Resource;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public class GlbBeanManager implements IConstants, InitializingBean, ApplicationContextAware, IGlbBeanManager {
	
	private static final Log log = Log.getLog("GlbBeanManager");
	/**
	 * This field is static, so the last context given to any instance wins, and static callers see
	 * null until Spring sets it.
	 */
	private static ApplicationContext applicationContext = null;
	
	private PlatformTransactionManager transactionManager;
	private DataSource dataSource;
	private SqlMapClient sqlMapClient;
	/**
	 * Defaults to 0, and nothing in this class reads it.
	 */
	private int maxRows = 0;  	

	public int getMaxRows() {
		return maxRows;
	}

	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}

	public SqlMapClient getSqlMapClient() {
		return sqlMapClient;
	}

	public void setSqlMapClient(SqlMapClient sqlMapClient) {
		this.sqlMapClient = sqlMapClient;
	}

	public PlatformTransactionManager getTransactionManager() {
		return transactionManager;
	}

	public void setTransactionManager(
			PlatformTransactionManager transactionManager) {
		this.transactionManager = transactionManager;
		// The class has no dataSource setter, so this is the only way the field gets set. Any
		// other manager type leaves it null and makes afterPropertiesSet fail.
		if (transactionManager instanceof DataSourceTransactionManager) {
			if (((DataSourceTransactionManager) transactionManager).getDataSource() != null) {
				dataSource = ((DataSourceTransactionManager) transactionManager)
						.getDataSource();
			}
		}
	}

	public TransactionDefinition getTxDefinition() {
		// Each call builds a fresh definition that joins the current transaction or starts one, at
		// the database's default isolation.
		DefaultTransactionDefinition def = new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRED);
		def.setIsolationLevel(TransactionDefinition.ISOLATION_DEFAULT);
		return def;
	}
	
	/**
	 * Needs setApplicationContext to have run first, because it dereferences the static context.
	 * Any failure opening the stream is logged and returns null.
	 */
	public static InputStream getFileResource (String path) {
		
		Resource resource = applicationContext.getResource(path);
		if (resource != null) {
			try {
				return resource.getInputStream();
			} catch (Exception e) {
				log.showStack(e);	
				return null;
			}
		}
		return null;
	}

	/**
	 * The inner throws are caught by the method's own catch and wrapped again, so the message
	 * becomes "Initialization GlobalBeanManager Exception: Falló inicializacion del
	 * GlobalBeanManager: no dataSource".
	 */
	public final void afterPropertiesSet() throws IllegalArgumentException, BeanInitializationException {
		try {
			if (transactionManager == null) {
				throw new BeanInitializationException("Falló inicializacion del GlobalBeanManager: no plataformManager");
			}
			if (dataSource == null) {
				throw new BeanInitializationException("Falló inicializacion del GlobalBeanManager: no dataSource");
			}
		} catch (Exception e) {
			throw new BeanInitializationException("Initialization GlobalBeanManager Exception: " + e.getMessage(),e);
		}
	}

	/**
	 * Replaces the shared static context and logs every bean definition name at warn level.
	 */
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		GlbBeanManager.applicationContext = applicationContext;
		if (GlbBeanManager.applicationContext != null ) {
			log.warn("Beans -->"+Arrays.asList(GlbBeanManager.applicationContext.getBeanDefinitionNames())+"<--");
		}
	}
	
	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	/**
	 * Publica en este contexto un evento remoto de difusion (RemoteModelEvent con broadCast).
	 * @return true si el evento fue publicado
	 */
	public Object sendBroadCastEvents(IModel model) {
		// Only a RemoteModelEvent whose isBroadCast is true gets published. Any other model
		// returns false without side effects.
		boolean broadCast = model instanceof RemoteModelEvent && ((RemoteModelEvent) model).isBroadCast();
		if (broadCast) {
			applicationContext.publishEvent((RemoteModelEvent) model);
		}
		return Boolean.valueOf(broadCast);
	}

	/**
	 * Avisa al bean de callback del modelo: su callBack recibe el bean que el modelo nombra y su
	 * valor temporal.
	 * @return el nombre del bean avisado, o null si el modelo no nombra ninguno
	 */
	public Object callBackEvents(IModel model) {
		// A null or empty name returns null. Otherwise the named bean must be an
		// ObjetoNegocioAbstract, or the cast throws ClassCastException.
		String callBackBean = model.getCallbackBusinessBean();
		if (callBackBean == null || callBackBean.length() == 0) {
			return null;
		}
		((ObjetoNegocioAbstract) applicationContext.getBean(callBackBean)).callBack(model.getBusinessBean(), model.getTemp());
		return callBackBean;
	}
}
