/*
 * Unit tests, without Spring, of the positional and delimited readers. Each reader gets a target
 * class and field mappings, then turns one line into a filled ClienteModel, and the tests fix
 * which exception each kind of bad input raises. A positional spec reads "start,end[,pattern]"
 * with 1-based, inclusive positions. A delimited field is set by its 1-based column.
 */
package cl.selvelio.agil.cargas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cl.selvelio.example.ClienteModel;
import cl.selvelio.exceptions.BusinessException;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ReaderFilesTest {

	@Test
	public void positionalFieldsAreReadWithTheirPatterns() {
		ReaderFilesPositional reader = new ReaderFilesPositional();
		reader.setClazz(ClienteModel.class);
		Map fields = new HashMap();
		fields.put("nombre", "1,5");
		fields.put("saldo", "6,13,#0.00");
		fields.put("fechaAlta", "14,21,yyyyMMdd");
		reader.setFields(fields);
		// "Ana" plus five spaces fills positions 1 to 8. Positions 6 to 13 hold three spaces and
		// "12.50", which is read with #0.00 as 12.50. The date comes from positions 14 to 21.
		ClienteModel c = (ClienteModel) reader.process("Ana     12.5020240229");
		assertEquals("Ana", c.getNombre());
		assertEquals(new BigDecimal("12.50"), c.getSaldo());
		assertEquals("2024-02-29 00:00:00.0", c.getFechaAlta().toString());
		try {
			// A date that does not match its pattern raises BusinessException with the
			// ParseException as its cause.
			reader.process("Ana     12.50fecha   ");
			fail("a bad date is refused");
		} catch (BusinessException e) {
			assertEquals(java.text.ParseException.class, e.getCause().getClass());
		}
		try {
			// A line shorter than the fields raises StringIndexOutOfBoundsException, which the
			// reader does not wrap.
			reader.process("Ana");
			fail("a short line is refused");
		} catch (StringIndexOutOfBoundsException e) {
			// counted as an error line by the load
		}
		try {
			// addField with a position and no end is refused by the positional reader.
			reader.addField(1, "nombre");
			fail("positions without an end belong to the delimited reader");
		} catch (BusinessException e) {
			assertEquals("Debe usar ReaderFilesDelimited para este metodo", e.getKey());
		}
	}

	@Test
	public void delimitedColumnsAndTheirErrors() {
		ReaderFilesDelimited reader = new ReaderFilesDelimited();
		reader.setClazz(ClienteModel.class);
		reader.setDelimit("|");
		reader.addField(2, "nombre");
		// Column 2 of "x|Beto|y" is "Beto", so the first column is 1.
		assertEquals("Beto", ((ClienteModel) reader.process("x|Beto|y")).getNombre());
		try {
			// A line with no second column raises BusinessException, whose key names the setter.
			reader.process("solo");
			fail("a missing column is refused");
		} catch (BusinessException e) {
			assertEquals("Error al momento de procesar la linea setNombre", e.getKey());
		}
		try {
			// Position 0 is refused when the field is added, not when a line is processed.
			reader.addField(0, "rut");
			fail("positions start at 1");
		} catch (BusinessException e) {
			assertEquals("posicion debe ser mayor que cero 0 property rut", e.getKey());
		}
	}
}
