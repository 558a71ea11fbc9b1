/*
 * Tests the positional and delimited writers by writing one ClienteModel into a new temporary
 * directory and reading the file back. written() shows the order the writers need: set the output
 * path and file name, call process with a list, then closeFile before the file is read.
 */
package cl.selvelio.agil.cargas;

import static org.junit.Assert.assertEquals;

import cl.selvelio.example.ClienteModel;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class WriterFilesTest {

	private static ClienteModel cliente(String saldo) {
		ClienteModel c = new ClienteModel();
		c.setNombre("Ana");
		c.setSaldo(new BigDecimal(saldo));
		return c;
	}

	private static String written(AbstractWriterFiles writer, ClienteModel c) throws Exception {
		File dir = Files.createTempDirectory("escritura").toFile();
		writer.setOutPath(dir.getPath());
		writer.setArchivo("salida.txt");
		writer.process(Arrays.asList(new Object[] { c }));
		// The file is read only after closeFile, and the assertions rely on the line being in the
		// file by then.
		writer.closeFile();
		// trim removes the line terminator and any trailing padding.
		return new String(Files.readAllBytes(new File(dir, "salida.txt").toPath()), "UTF-8").trim();
	}

	@Test
	public void positionalColumnsKeepTheirPlaceSignAndWidth() throws Exception {
		WriterFilesPositional writer = new WriterFilesPositional();
		Map fields = new HashMap();
		fields.put("nombre", "1,5");
		fields.put("saldo", "9,16,#0.00");
		writer.setFields(fields);
		// nombre fills positions 1 to 5 as "Ana" plus two spaces, and positions 6 to 8 stay blank.
		// saldo -12.5 formats with #0.00 as "-12.50", which is padded with zeros after the sign to
		// the 8 positions 9 to 16, giving "-0012.50".
		assertEquals("Ana     -0012.50", written(writer, cliente("-12.5")));
	}

	@Test
	public void delimitedPatternsKeepTheirCommasAndNullsAreEmpty() throws Exception {
		WriterFilesDelimited writer = new WriterFilesDelimited();
		writer.setDelimit(";");
		Map fields = new HashMap();
		fields.put("nombre", "1");
		fields.put("saldo", "2,#,##0.00");
		fields.put("rut", "3");
		writer.setFields(fields);
		// The commas inside the pattern #,##0.00 stay part of it, so 1234.5 is written as
		// "1,234.50". A null rut becomes an empty last column after its ';'.
		assertEquals("Ana;1,234.50;", written(writer, cliente("1234.5")));
	}
}
