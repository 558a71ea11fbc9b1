/*
 * Base for DAOs that talk to a web service through an Axis2 stub rather than JDBC. Spring's
 * DaoSupport runs checkDaoConfig and then initDao when the bean is initialized, so a subclass bean
 * must have its stub set before then.
 */
package cl.selvelio.dao;

import cl.selvelio.jcore.IConstants;
import cl.selvelio.jcore.IModel;
import cl.selvelio.utils.Log;

import org.apache.axis2.client.Stub;
import org.apache.commons.beanutils.BeanUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.dao.support.DaoSupport;

public abstract class SelvelioWsDaoSupport extends DaoSupport implements ApplicationContextAware,IConstants {

	/** Stub a manejar para comunicación con Axis2 */
	private Stub serviceStub = null;
	
	private ApplicationContext applicationContext;
	
	/** Para loggear en el Dao */
	public final transient Log log = Log.getLog(getClass());
	
	/**
	 * Verifica los parámetros mínimos para la configuración del Stub
	 */
	@Override
	protected final void checkDaoConfig() {
		// A missing stub fails bean initialization here, before initDao runs.
		if (this.serviceStub == null) {
			throw new IllegalArgumentException(
					"serviceStub es requerido grave error");
		}
	}

	@Override
	protected void initDao() throws Exception {

	}

	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.applicationContext = applicationContext;
	}
	
	public void copyModelProps(IModel modeloOrigen, IModel modeloTarget) {
		  try {
		   // BeanUtils takes the destination first, so values flow from modeloOrigen into
		   // modeloTarget. A failure is only logged, which can leave the target partly filled.
		   BeanUtils.copyProperties(modeloTarget, modeloOrigen);
		  } catch (Exception e) {

		   this.log.error("Error copiando propiedades de modelos", e);
		  }
	}

	public Stub getServiceStub() {
		return serviceStub;
	}

	public void setServiceStub(Stub serviceStub) {
		this.serviceStub = serviceStub;
	}
}
