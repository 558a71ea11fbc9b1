package cl.selvelio.example;

import cl.selvelio.agil.cargas.AbstractCargasArchivosPlano;
import cl.selvelio.exceptions.BusinessException;
import cl.selvelio.jcore.IMigracionCtlModel;
import cl.selvelio.jcore.IModel;
import cl.selvelio.jcore.SendModel;
import cl.selvelio.workflow.IControlCargas;

/**
 * Carga de clientes desde un archivo: un cliente con el rut de otro ya cargado lo actualiza.
 * Cada etapa de la carga queda en la auditoria con su lote.
 */
public class ClienteCargaService extends AbstractCargasArchivosPlano implements IControlCargas {

	/**
	 * An invalid model throws before the table is touched. A client with the same rut takes that
	 * row's id and is updated (UPDATED); otherwise it is inserted (NEW).
	 */
	public int process(IModel model, int secure) {
		if (!model.validateModel()) {
			throw new BusinessException("errors.required", "nombre");
		}
		if (cargasDao.existRegistry(model) != null) {
			model.setId(cargasDao.existRegistry(model));
			cargasDao.updateRegistry(model);
			return UPDATED;
		}
		cargasDao.insertRegistry(model);
		return NEW;
	}

	private void auditar(IModel model, String etapa) {
		// The model must be a SendModel carrying an IMigracionCtlModel, or the casts fail.
		IMigracionCtlModel archivo = (IMigracionCtlModel) ((SendModel) model).getObject();
		((ClienteDao) cargasDao).auditar("lote " + archivo.getLoteNumber(), etapa);
	}

	public void ctlPreRequest(IModel model) {
		auditar(model, "INICIO");
	}

	public void ctlPostRequest(IModel model, Object result) {
		auditar(model, "FIN");
	}

	public void ctlError(IModel model, Object result, Exception e) {
		auditar(model, "ERROR");
	}
}
