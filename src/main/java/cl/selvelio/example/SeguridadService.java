package cl.selvelio.example;

import cl.selvelio.exceptions.BusinessException;
import cl.selvelio.jcore.IModel;
import cl.selvelio.jcore.ObjetoNegocioAbstract;

/**
 * Objeto de negocio de la seguridad del ejemplo: sin modelo entrega el mapa de seguridad
 * (SecurityManager); con la accion getUsuario el usuario y sus perfiles, con
 * getAllMenusByUsrId el menu del usuario (VerificarAccesoFilter, RemoteLocalSCN).
 */
public class SeguridadService extends ObjetoNegocioAbstract {

	private SeguridadDao dao;

	public void setDao(SeguridadDao dao) {
		this.dao = dao;
	}

	public Object mainService(IModel model) {
		// Checked first because the other branches read the model's action. A null model asks for
		// the whole security map.
		if (model == null) {
			return dao.findSecurityMap();
		} else if ("getUsuario".equals(model.getAccion())) {
			// Null when the login does not exist.
			return dao.findUser(((UserModel) model).getLoginname());
		} else if ("getAllMenusByUsrId".equals(model.getAccion())) {
			((MenuModel) model).setMenu(dao.findMenu(model.getId()));
			return model;
		}
		throw new BusinessException("errors.accion", model.getAccion());
	}
}
