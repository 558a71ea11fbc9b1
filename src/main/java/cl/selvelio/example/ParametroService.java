package cl.selvelio.example;

import cl.selvelio.exceptions.BusinessException;
import cl.selvelio.jcore.IModel;
import cl.selvelio.jcore.ObjetoNegocioSRN;

/**
 * Objeto de negocio con cache: entrega los parametros desde el cache de Selvelio, que se
 * refresca con refrescar o con un callback remoto (GlbBeanManager.callBackEvents).
 */
public class ParametroService extends ObjetoNegocioSRN {

	private ParametroDao dao;

	public void setDao(ParametroDao dao) {
		this.dao = dao;
	}

	/**
	 * El parametro del codigo del modelo, desde el cache o, la primera vez, desde la base de datos.
	 */
	public Object mainService(IModel model) {
		String codigo = ((ParametroModel) model).getCodigo();
		// Cached under its code. A miss reads the database and fills the cache, so later calls
		// skip the query until the next refresh.
		ParametroModel parametro = (ParametroModel) getFromCache(codigo);
		if (parametro == null) {
			parametro = dao.buscar(codigo);
			if (parametro == null) {
				// Unknown codes are not cached, so each lookup of one queries again.
				throw new BusinessException("errors.notfound", codigo);
			}
			putObjectToCache(parametro, codigo);
		}
		return parametro;
	}

	public Object refrescar(IModel model) {
		refeshData();
		return null;
	}

	/**
	 * Any remote event, whatever its name or value, refreshes the whole cache.
	 */
	public void callBack(String eventName, Object value) {
		refeshData();
	}
}
