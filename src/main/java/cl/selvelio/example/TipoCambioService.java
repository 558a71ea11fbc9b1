package cl.selvelio.example;

import cl.selvelio.exceptions.BusinessException;
import cl.selvelio.jcore.IModel;
import cl.selvelio.jcore.ObjetoNegocioAbstract;

/**
 * El tipo de cambio de la moneda del parametro (su codigo), desde el servicio web. Su origen de
 * datos es un SelvelioWsSource: corre sin transaccion.
 */
public class TipoCambioService extends ObjetoNegocioAbstract {

	private TipoCambioWsDao dao;

	public void setDao(TipoCambioWsDao dao) {
		this.dao = dao;
	}

	public Object mainService(IModel model) {
		ParametroModel moneda = (ParametroModel) model;
		try {
			// The rate comes back as text in valor on the same model. Any service failure, such as
			// an unknown currency, becomes errors.servicio.
			moneda.setValor(dao.tipoCambio(moneda.getCodigo()).toString());
		} catch (Exception e) {
			throw new BusinessException("errors.servicio", e);
		}
		return moneda;
	}
}
