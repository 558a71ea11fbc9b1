package cl.selvelio.example;

import cl.selvelio.jcore.IMigracionCtlModel;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Un archivo a cargar: su lote, su tabla, su ruta (param) y el directorio de su log (temp).
 */
public class MigracionCtlModel implements IMigracionCtlModel, Serializable {

	private static final long serialVersionUID = 1L;

	private BigDecimal loteNumber;
	private String tableName;
	private String param;
	private String temp;

	/**
	 * Every field is set only here.
	 */
	public MigracionCtlModel(BigDecimal loteNumber, String tableName, String param, String temp) {
		this.loteNumber = loteNumber;
		this.tableName = tableName;
		this.param = param;
		this.temp = temp;
	}

	public BigDecimal getLoteNumber() {
		return loteNumber;
	}

	public String getTableName() {
		return tableName;
	}

	public String getParam() {
		return param;
	}

	/**
	 * Always the String log directory given to the constructor.
	 */
	public Object getTemp() {
		return temp;
	}
}
