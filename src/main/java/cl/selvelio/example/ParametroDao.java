/*
 * Reads one PARAMETRO row by its code into a ParametroModel.
 */
package cl.selvelio.example;

import cl.selvelio.dao.SelvelioJdbcDaoSupport;
import cl.selvelio.dao.SelvelioResultSetExtractor;

/**
 * Acceso a la tabla PARAMETRO.
 */
public class ParametroDao extends SelvelioJdbcDaoSupport {

	/**
	 * ParametroService treats a null result as an unknown code.
	 */
	public ParametroModel buscar(String codigo) {
		return (ParametroModel) queryWithNulls("SELECT CODIGO, VALOR FROM PARAMETRO WHERE CODIGO = ?",
				new Object[] { codigo }, new SelvelioResultSetExtractor(ParametroModel.class));
	}
}
