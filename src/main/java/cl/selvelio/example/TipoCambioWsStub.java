package cl.selvelio.example;

import java.math.BigDecimal;
import java.util.Map;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Stub;

/**
 * Stand-in for the client stub that Axis2's wsdl2java generates for the exchange-rate web
 * service of another system: no such service runs here, so the stub answers from the rates it
 * is configured with.
 */
public class TipoCambioWsStub extends Stub {

	private Map tasas;

	public void setTasas(Map tasas) {
		this.tasas = tasas;
	}

	public BigDecimal obtenerTipoCambio(String moneda) throws AxisFault {
		// A code missing from the configured rates is reported as an AxisFault.
		if (!tasas.containsKey(moneda)) {
			throw new AxisFault("Moneda desconocida: " + moneda);
		}
		// Rates are held as strings, so "950.5" becomes exactly 950.5 with no binary rounding.
		return new BigDecimal((String) tasas.get(moneda));
	}
}
