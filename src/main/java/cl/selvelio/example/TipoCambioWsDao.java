package cl.selvelio.example;

import cl.selvelio.dao.SelvelioWsDaoSupport;

import java.math.BigDecimal;

import org.apache.axis2.AxisFault;

/**
 * Consulta el tipo de cambio al servicio web por su stub.
 */
public class TipoCambioWsDao extends SelvelioWsDaoSupport {

	public BigDecimal tipoCambio(String moneda) throws AxisFault {
		// The configured service stub must be a TipoCambioWsStub, or the cast fails.
		return ((TipoCambioWsStub) getServiceStub()).obtenerTipoCambio(moneda);
	}
}
