/*
 * Runs the flat-file load beans through SCNFactory.execBean, with a SendModel whose action is
 * sendMethod. Each load reads a file written into one temporary directory that the whole class
 * shares. The tests then check the CLIENTE rows, the .log file written next to the input, and the
 * INICIO, FIN and ERROR rows in AUDITORIA for the lot passed in. Each test uses its own lot number
 * and file name, so audit counts and logs don't mix between tests. The last test checks that a DAO
 * commit inside a Spring transaction survives a later rollback.
 */
package cl.selvelio.agil.cargas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cl.selvelio.SpringContext;
import cl.selvelio.example.ClienteDao;
import cl.selvelio.example.ClienteModel;
import cl.selvelio.example.MigracionCtlModel;
import cl.selvelio.exceptions.BusinessException;
import cl.selvelio.exceptions.ExecuteException;
import cl.selvelio.jcore.SCNFactory;
import cl.selvelio.jcore.SendModel;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

public class CargasArchivosPlanoTest {

	private static FileSystemXmlApplicationContext ctx;
	private static SCNFactory scn;
	private static JdbcTemplate db;
	private static File dir;

	@BeforeClass
	public static void load() throws Exception {
		ctx = SpringContext.load();
		scn = (SCNFactory) ctx.getBean("SCNFactory");
		db = new JdbcTemplate((javax.sql.DataSource) ctx.getBean("dataSource"));
		dir = Files.createTempDirectory("cargas").toFile();
	}

	@AfterClass
	public static void close() {
		ctx.close();
	}

	/**
	 * With no lines, no file is written, which is how a missing file is produced. The model
	 * carries the lot, the table name, the file path and the directory.
	 */
	private static Object cargar(String bean, int lote, String archivo, String... lineas) throws Exception {
		File file = new File(dir, archivo);
		if (lineas.length > 0) {
			Files.write(file.toPath(), Arrays.asList(lineas));
		}
		SendModel model = new SendModel(new MigracionCtlModel(new BigDecimal(lote), "CLIENTE", file.getPath(), dir.getPath()));
		model.setAccion("sendMethod");
		return scn.execBean(bean, model);
	}

	private static int auditoria(int lote, String etapa) {
		// The audit action is "lote " followed by the number, so lot 1 is counted under "lote 1".
		return db.queryForInt("SELECT COUNT(*) FROM AUDITORIA WHERE ACCION = ? AND ETAPA = ?", new Object[] { "lote " + lote, etapa });
	}

	@Test
	public void loadsAFixedWidthFileAndLogsTheLinesThatFail() throws Exception {
		// The first line creates a client with a new RUT. The second is expected to update client
		// 1, and the third is too short to read. That gives 3 processed lines: 1 new, 1 updated
		// and 1 error.
		cargar("cargaClientesPosicional", 1, "clientes.txt",
				"Nueva Ltda          12345678-51200.75   31/12/2023",
				"Comercial Andes II  76543210-K1500.50   15/01/2024",
				"Linea corta");
		BigDecimal id = (BigDecimal) db.queryForObject("SELECT ID FROM CLIENTE WHERE RUT = '12345678-5'", BigDecimal.class);
		ClienteModel nueva = ((ClienteDao) ctx.getBean("clienteDao")).buscar(id);
		assertEquals("Nueva Ltda", nueva.getNombre());
		assertEquals(new BigDecimal("1200.75"), nueva.getSaldo());
		assertEquals("2023-12-31 00:00:00.0", nueva.getFechaAlta().toString());
		assertEquals("Comercial Andes II", db.queryForObject("SELECT NOMBRE FROM CLIENTE WHERE ID = 1", String.class));
		String log = new String(Files.readAllBytes(new File(dir, "clientes.txt.log").toPath()));
		// Each failed line is logged first, with its 1-based row number and its text, before the
		// totals.
		assertTrue(log, log.startsWith("row=3 [Linea corta] "));
		assertTrue(log, log.contains("Lineas Procesadas=3"));
		assertTrue(log, log.contains("[registrosNuevos=1,registrosActualizados=1,registroError=1]"));
		assertEquals(1, auditoria(1, "INICIO"));
		assertEquals(1, auditoria(1, "FIN"));
	}

	@Test
	public void loadsADelimitedFile() throws Exception {
		// The second line has no ';', so only one client is created and the line counts as an
		// error.
		cargar("cargaClientesDelimitada", 2, "clientes.csv", "Delimitada SA;99888777-6", "sin rut");
		assertEquals("Delimitada SA", db.queryForObject("SELECT NOMBRE FROM CLIENTE WHERE RUT = '99888777-6'", String.class));
		String log = new String(Files.readAllBytes(new File(dir, "clientes.csv.log").toPath()));
		assertTrue(log, log.contains("registrosNuevos=1,registrosActualizados=0,registroError=1"));
	}

	@Test
	public void aMissingFileIsReported() throws Exception {
		try {
			// No lines are given, so the file is absent. The BusinessException key errors.archivo
			// reaches the caller wrapped in ExecuteException, and one ERROR audit row is expected.
			cargar("cargaClientesPosicional", 3, "no-existe.txt");
			fail("the file does not exist");
		} catch (ExecuteException e) {
			assertEquals("errors.archivo", ((BusinessException) e.getException()).getKey());
		}
		assertEquals(1, auditoria(3, "ERROR"));
	}

	/** What lineProcess does every MAXROW lines: what is committed stays if the rest rolls back. */
	@Test
	public void theDaoCommitsInsideTheTransaction() {
		final ClienteDao dao = (ClienteDao) ctx.getBean("clienteDao");
		new TransactionTemplate((PlatformTransactionManager) ctx.getBean("transactionManager"))
				.execute(new TransactionCallbackWithoutResult() {
					protected void doInTransactionWithoutResult(TransactionStatus status) {
						// ANTES is audited, then committed, then DESPUES is audited and the
						// transaction is marked rollback-only. Only the ANTES row remains, which
						// is why the count is 1.
						dao.auditar("commit parcial", "ANTES");
						dao.commit();
						dao.auditar("commit parcial", "DESPUES");
						status.setRollbackOnly();
					}
				});
		assertEquals(1, db.queryForInt("SELECT COUNT(*) FROM AUDITORIA WHERE ACCION = 'commit parcial'"));
		assertEquals("ANTES", db.queryForObject("SELECT ETAPA FROM AUDITORIA WHERE ACCION = 'commit parcial'", String.class));
	}
}
