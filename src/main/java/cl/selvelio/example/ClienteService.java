package cl.selvelio.example;

import cl.selvelio.exceptions.BusinessException;
import cl.selvelio.jcore.IModel;
import cl.selvelio.jcore.ObjetoNegocioCRUD;

import java.math.BigDecimal;

/**
 * Objeto de negocio CRUD de clientes. Cada etapa de su workflow queda en la auditoria.
 */
public class ClienteService extends ObjetoNegocioCRUD {

	private ClienteDao dao;

	public void setDao(ClienteDao dao) {
		this.dao = dao;
	}

	/**
	 * Crea el cliente a nombre del usuario del modelo.
	 */
	public Object create(IModel model) {
		// Relies on the validation result already recorded on the model rather than calling
		// validateModel again.
		if (!model.isValidated()) {
			throw new BusinessException("errors.required", "nombre");
		}
		ClienteModel cliente = (ClienteModel) model;
		// The creation time is always set here, over whatever the caller sent. Without a user
		// manager, creadoPor stays as sent.
		cliente.setFechaAlta(getNow());
		if (cliente.getUserManager() != null) {
			cliente.setCreadoPor(cliente.getUserManager().getLoginname());
		}
		dao.insertar(cliente);
		// The returned model carries the id taken from the sequence.
		return cliente;
	}

	public Object retrieve(IModel model) {
		ClienteModel cliente = dao.buscar(model.getId());
		if (cliente == null) {
			throw new BusinessException("errors.notfound", model.getId());
		}
		return cliente;
	}

	public Object update(IModel model) {
		// Rows updated, 0 when the id does not exist.
		return new Integer(dao.actualizar((ClienteModel) model));
	}

	public Object delete(IModel model) {
		return new Integer(dao.eliminar(model.getId()));
	}

	/**
	 * Lista los clientes.
	 */
	public Object mainService(IModel model) {
		return dao.listar();
	}

	public BigDecimal totalSaldos(IModel model) {
		return dao.totalSaldos();
	}

	/**
	 * Crea una copia del cliente en una transaccion nueva y el cliente en la actual, y falla:
	 * solo la copia queda.
	 */
	public Object crearCopiaYFallar(IModel model) {
		ClienteModel copia = new ClienteModel();
		((ClienteModel) model).setFechaAlta(getNow());
		// The date is set before copying, so the copy and the original share it.
		copyModelProps(model, copia);
		copia.setNombre(copia.getNombre() + " (copia)");
		newMainExec(getBusinessBean(), copia, CREATE);
		mainExec(getBusinessBean(), model, CREATE);
		// The exception rolls back the current transaction, undoing the insert just above.
		throw new BusinessException("errors.rollback", model.getId());
	}

	public void wrkflClientPreRequest(IModel model) {
		dao.auditar(model.getAccion(), "INICIO");
	}

	public void wrkflClientPostRequest(IModel model, Object result) {
		dao.auditar(model.getAccion(), "FIN");
	}

	public void wrkflError(IModel model, Object result, Exception e) {
		dao.auditar(model.getAccion(), "ERROR");
	}
}
