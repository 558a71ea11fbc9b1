package cl.selvelio.workflow;

import cl.selvelio.jcore.IModel;

/**
 * Ganchos de control de cargas que SCNFactory ejecuta antes, despues y ante un error
 * de cada operacion invocada con un SendModel.
 */
public interface IControlCargas {

	/**
	 * Runs before the operation, with the model it receives.
	 */
	void ctlPreRequest(IModel model);

	void ctlPostRequest(IModel model, Object result);

	/**
	 * Error hook: gets the model, the result if any, and the exception.
	 */
	void ctlError(IModel model, Object result, Exception e);
}
