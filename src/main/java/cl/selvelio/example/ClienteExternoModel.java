/*
 * Holds a client record as received from another system, with razonSocial, rut and saldo as plain
 * properties.
 */
package cl.selvelio.example;

import cl.selvelio.web.BaseModel;

import java.math.BigDecimal;

/**
 * Cliente tal como llega de otro sistema; clienteAdapter lo adapta a ClienteModel.
 */
public class ClienteExternoModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private String razonSocial;
	private String rut;
	private BigDecimal saldo;

	/**
	 * Always true, so every instance passes validation, whatever its fields hold, including all
	 * null.
	 */
	public boolean validateModel() {
		return true;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public String getRut() {
		return rut;
	}

	public void setRut(String rut) {
		this.rut = rut;
	}

	public BigDecimal getSaldo() {
		return saldo;
	}

	public void setSaldo(BigDecimal saldo) {
		this.saldo = saldo;
	}
}
