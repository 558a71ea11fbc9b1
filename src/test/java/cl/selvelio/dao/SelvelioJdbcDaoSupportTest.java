/*
 * Tests the JDBC DAO base through ClienteDao: queries and row mapping with null values, paging of
 * 100 rows per page, a stored function, export through both file writers, and translation of bad
 * SQL with connections returned to the pool. The class setup adds 150 clients in one transaction,
 * so the table holds more than one page. Tests take totals from the database instead of assuming
 * fixed counts.
 */
package cl.selvelio.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cl.selvelio.SpringContext;
import cl.selvelio.agil.cargas.WriterFilesDelimited;
import cl.selvelio.agil.cargas.WriterFilesPositional;
import cl.selvelio.example.ClienteDao;
import cl.selvelio.example.ClienteModel;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbcp.BasicDataSource;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

public class SelvelioJdbcDaoSupportTest {

	private static FileSystemXmlApplicationContext ctx;
	private static ClienteDao dao;
	private static JdbcTemplate db;

	/** 150 more clients than the two of the script: more than the 100 rows of maxRows. */
	@BeforeClass
	public static void load() {
		ctx = SpringContext.load();
		dao = (ClienteDao) ctx.getBean("clienteDao");
		db = new JdbcTemplate((javax.sql.DataSource) ctx.getBean("dataSource"));
		// All 150 inserts share one transaction, so a failure leaves none of them.
		new TransactionTemplate((DataSourceTransactionManager) ctx.getBean("transactionManager"))
				.execute(new TransactionCallbackWithoutResult() {
					protected void doInTransactionWithoutResult(TransactionStatus status) {
						for (int i = 0; i < 150; i++) {
							dao.insertar(cliente("Lote " + i));
						}
					}
				});
	}

	@AfterClass
	public static void close() {
		ctx.close();
	}

	private static ClienteModel cliente(String nombre) {
		ClienteModel c = new ClienteModel();
		c.setNombre(nombre);
		return c;
	}

	@Test
	public void nullValuesAndRowMapping() {
		// Client 2 of the script has a null RUT, which maps to a null field.
		ClienteModel pedro = dao.buscar(new BigDecimal(2));
		assertEquals("Pedro Soto", pedro.getNombre());
		assertEquals(null, pedro.getRut());
		assertEquals("2024-02-29 17:05:00.0", pedro.getFechaAlta().toString());
		// The parameter is bound from the array, and a count of 1 shows the null RUT is seen in
		// SQL too.
		assertEquals(1, dao.queryForIntWithNulls("SELECT COUNT(*) FROM CLIENTE WHERE RUT IS NULL AND ID = ?",
				new Object[] { new BigDecimal(2) }));
		// An id with no row gives null rather than an exception.
		assertEquals(null, dao.buscar(new BigDecimal(-1)));
	}

	@Test
	public void aPageOfTheQuery() {
		// Every id in order, to compare against the page. listar(1) is the second page and starts
		// at index 100. With the 2 script rows plus 150, it holds 52 clients, and its first one is
		// the 101st id.
		List ids = db.queryForList("SELECT ID FROM CLIENTE ORDER BY ID", BigDecimal.class);
		List pagina = dao.listar(1);
		assertEquals(ids.size() - 100, pagina.size());
		assertEquals(ids.get(100), ((ClienteModel) pagina.get(0)).getId());
		// listar() with no page returns only the first 100 rows.
		assertEquals(100, dao.listar().size());
	}

	@Test
	public void storedFunction() {
		// The function's total must equal the SUM computed directly over every row.
		assertEquals(db.queryForObject("SELECT SUM(SALDO) FROM CLIENTE", BigDecimal.class), dao.totalSaldos());
	}

	@Test
	public void exportsEveryRowToADelimitedFile() throws Exception {
		File dir = Files.createTempDirectory("export").toFile();
		WriterFilesDelimited writer = new WriterFilesDelimited();
		writer.setOutPath(dir.getPath());
		writer.setArchivo("clientes.csv");
		writer.setDelimit(";");
		Map fields = new HashMap();
		// Each field is given its 1-based column. saldo also has a pattern after the comma, so
		// 1500.5 is written as 1500.50.
		fields.put("id", "1");
		fields.put("nombre", "2");
		fields.put("saldo", "3,#0.00");
		writer.setFields(fields);
		dao.exportar(writer);
		List lines = Files.readAllLines(new File(dir, "clientes.csv").toPath());
		// One line per row and no header, so the line count equals the row count.
		assertEquals(db.queryForInt("SELECT COUNT(*) FROM CLIENTE"), lines.size());
		assertEquals("1;Comercial Andes;1500.50", lines.get(0));
		assertTrue(lines.get(1).toString(), lines.get(1).toString().startsWith("2;Pedro Soto;200.00"));
	}

	@Test
	public void exportsFixedWidthLines() throws Exception {
		File dir = Files.createTempDirectory("export").toFile();
		WriterFilesPositional writer = new WriterFilesPositional();
		writer.setOutPath(dir.getPath());
		writer.setArchivo("clientes.txt");
		// Fields are added as start and end positions. The id is zero-padded to positions 1 to 5,
		// the name is padded with spaces to positions 6 to 25, and fechaAlta fills positions 26 to
		// 35 with the pattern dd/MM/yyyy.
		writer.addField(1, 5, "id");
		writer.addField(6, 25, "nombre");
		writer.addField(26, 35, "fechaAlta", "dd/MM/yyyy");
		dao.exportar(writer);
		List lines = Files.readAllLines(new File(dir, "clientes.txt").toPath());
		assertEquals("00001Comercial Andes     15/01/2024", lines.get(0));
		assertEquals("00002Pedro Soto          29/02/2024", lines.get(1));
	}

	@Test
	public void badSqlIsTranslatedAndTheConnectionsGoBackToThePool() {
		try {
			// A missing table raises Spring's BadSqlGrammarException, which carries the failing
			// SQL.
			dao.queryWithNulls("SELECT * FROM NO_EXISTE", new Object[0]);
			fail("no such table");
		} catch (BadSqlGrammarException e) {
			assertTrue(e.getSql().contains("NO_EXISTE"));
		}
		BasicDataSource pool = (BasicDataSource) ctx.getBean("dataSource");
		// After the failure no connection stays active and at least one is idle, so the connection
		// was returned even though the query threw.
		assertEquals(0, pool.getNumActive());
		assertTrue(pool.getNumIdle() > 0);
	}
}
