/*
 * Client model with name, rut, balance, creation timestamp and creator. It is valid only when the
 * name has non-blank content, and the name and rut setters trim their input.
 */
package cl.selvelio.example;

import cl.selvelio.web.BaseModel;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * Cliente del ejemplo: un nombre es obligatorio.
 */
public class ClienteModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private String nombre;
	private String rut;
	private BigDecimal saldo;
	private Timestamp fechaAlta;
	private String creadoPor;

	/**
	 * Null fails, and a name of only spaces such as "   " trims to length 0 and also fails.
	 */
	public boolean validateModel() {
		return nombre != null && nombre.trim().length() > 0;
	}

	public String getNombre() {
		return nombre;
	}

	/**
	 * Sin los espacios de relleno de un archivo de ancho fijo.
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre == null ? null : nombre.trim();
	}

	public String getRut() {
		return rut;
	}

	public void setRut(String rut) {
		// Trimmed like nombre, so a padded rut matches the stored one when
		// ClienteDao.existRegistry looks a client up by rut.
		this.rut = rut == null ? null : rut.trim();
	}

	public BigDecimal getSaldo() {
		return saldo;
	}

	public void setSaldo(BigDecimal saldo) {
		this.saldo = saldo;
	}

	public Timestamp getFechaAlta() {
		return fechaAlta;
	}

	public void setFechaAlta(Timestamp fechaAlta) {
		this.fechaAlta = fechaAlta;
	}

	public String getCreadoPor() {
		return creadoPor;
	}

	public void setCreadoPor(String creadoPor) {
		this.creadoPor = creadoPor;
	}
}
