/*
 * Builds a SendModel for a named resource from its QueueSourceConfig, with the configured send
 * method as the action, and asks scnFactory to create the configured send class with that model.
 */
package cl.selvelio.agil.jms.services;

import cl.selvelio.jcore.SendModel;
import cl.selvelio.utils.Log;

import java.io.Serializable;

public class SendJmsModel extends  JmsAbstractModel {

	private static Log log = Log.getLog("SendJmsModel");
	private ErrorHandler errorHandler = ErrorHandler.getInstance();

	public SendJmsModel() {
		super();
	}

	public Object sendObject(String resource, Serializable object)
			throws Exception {

		SendModel model = new SendModel();
		
		Object esBean = null;

		try {

			QueueSourceConfig configResource;
			// An unknown resource throws here, but the catch below hands the exception to
			// errorHandler.checkError, so what the caller sees depends on that handler.
			if ((configResource = this.configSources.getConfigSource(resource)) == null) {
				log.error("Configuracion inexistente para este recurso "+ resource);
				throw new RuntimeException("Configuracion inexistente para este recurso"+ resource);
			}

			model.setConfigSources(this.configSources);
			model.setConfigSource(configResource);
			model.setResource(resource);
			model.setObject(object);
			model.setAccion(configResource.getMethodSend());


			esBean = this.scnFactory.newExecBean(configResource.getClassSend(), model);

		} catch (Exception e) {
			
			// If checkError returns normally, sendObject returns null, because esBean is assigned
			// only when newExecBean succeeds.
			errorHandler.checkError(e, model);
		}
		
		return esBean;
	}

}
