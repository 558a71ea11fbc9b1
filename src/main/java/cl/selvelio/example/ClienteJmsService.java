package cl.selvelio.example;

import cl.selvelio.exceptions.BusinessException;
import cl.selvelio.jcore.IModel;
import cl.selvelio.jcore.ObjetoNegocioAbstract;
import cl.selvelio.jcore.SendModel;

/**
 * Envio y recepcion de clientes por JMS (recurso "clientes"): con la accion enviar entrega el
 * cliente del SendModel a su cola; con crearCliente crea el cliente recibido, a nombre del
 * usuario que lo envio.
 */
public class ClienteJmsService extends ObjetoNegocioAbstract {

	public Object mainService(IModel model) {
		// A bare model is taken as the client itself; only a SendModel carries one inside.
		IModel cliente = model instanceof SendModel ? (IModel) ((SendModel) model).getObject() : model;
		if ("enviar".equals(model.getAccion())) {
			try {
				// "enviar" requires a SendModel. Send failures become errors.envio.
				return ((SendModel) model).send(cliente);
			} catch (Exception e) {
				throw new BusinessException("errors.envio", e);
			}
		} else if ("crearCliente".equals(model.getAccion())) {
			// create sets creadoPor from this user manager, so the client is recorded under the
			// sender.
			cliente.setUserManager(model.getUserManager());
			return mainExec("clienteService", cliente, CREATE);
		}
		// Any other action, including null, is rejected.
		throw new BusinessException("errors.accion", model.getAccion());
	}
}
