package cl.selvelio.workflow;

import cl.selvelio.jcore.IModel;

/**
 * Ganchos de workflow que SCNFactory ejecuta antes, despues y ante un error de cada
 * operacion de un objeto de negocio.
 */
public interface IControlWorkflow {

	/**
	 * Runs before the business operation, with its model.
	 */
	void wrkflClientPreRequest(IModel model);

	void wrkflClientPostRequest(IModel model, Object result);

	/**
	 * Error hook: gets the model, the result if any, and the exception.
	 */
	void wrkflError(IModel model, Object result, Exception e);
}
