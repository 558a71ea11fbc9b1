/*
 * Code and value pair read from PARAMETRO, which ParametroService caches under its code.
 */
package cl.selvelio.example;

import cl.selvelio.web.BaseModel;

/**
 * Parametro del sistema: un codigo y su valor.
 */
public class ParametroModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private String codigo;
	private String valor;

	/**
	 * Only the code is required; a null valor still validates.
	 */
	public boolean validateModel() {
		return codigo != null;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}
}
