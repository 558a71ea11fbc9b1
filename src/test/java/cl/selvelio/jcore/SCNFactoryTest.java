/*
 * Exercises SCNFactory against the clienteService bean and the database of the Spring context:
 * CRUD operations, calls to a method by name, rollback, workflow hooks that write AUDITORIA rows,
 * calls without a transaction, and the wrapping of failures in ExecuteException. A JdbcTemplate on
 * the same dataSource counts rows after each call to show what was committed. All tests share one
 * context and one database, so each test uses its own client names or audit actions.
 */
package cl.selvelio.jcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cl.selvelio.SpringContext;
import cl.selvelio.example.ClienteModel;
import cl.selvelio.exceptions.BusinessException;
import cl.selvelio.exceptions.ExecuteException;
import cl.selvelio.exceptions.FrameworkException;

import java.math.BigDecimal;
import java.sql.DriverManager;
import java.util.List;

import org.apache.commons.dbcp.BasicDataSource;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

public class SCNFactoryTest {

	private static FileSystemXmlApplicationContext ctx;
	private static SCNFactory scn;
	private static JdbcTemplate db;

	@BeforeClass
	public static void load() {
		ctx = SpringContext.load();
		scn = (SCNFactory) ctx.getBean("SCNFactory");
		// The JdbcTemplate reads through the same dataSource bean the services use, so its counts
		// see what the bean calls committed.
		db = new JdbcTemplate((javax.sql.DataSource) ctx.getBean("dataSource"));
	}

	@AfterClass
	public static void close() {
		ctx.close();
	}

	/**
	 * Builds an unsaved client with no id and a fixed balance of 10.00.
	 */
	private static ClienteModel cliente(String nombre) {
		ClienteModel c = new ClienteModel();
		c.setNombre(nombre);
		c.setSaldo(new BigDecimal("10.00"));
		return c;
	}

	private static int count(String sql) {
		return db.queryForInt(sql);
	}

	@Test
	public void crudOperationsCommit() {
		// CREATE returns the model with its new id, and RETRIEVE then uses that id.
		ClienteModel c = (ClienteModel) scn.execBean("clienteService", cliente("Ana Diaz"), IConstants.CREATE);
		assertEquals(1, count("SELECT COUNT(*) FROM CLIENTE WHERE NOMBRE = 'Ana Diaz'"));
		ClienteModel leido = (ClienteModel) scn.execBean("clienteService", c, IConstants.RETRIEVE);
		assertEquals(new BigDecimal("10.00"), leido.getSaldo());
		// cliente() never sets rut, so the read row has none.
		assertEquals(null, leido.getRut());
		leido.setRut("12345678-5");
		// UPDATE and DELETE return the number of affected rows, which is 1 here.
		assertEquals(new Integer(1), scn.execBean("clienteService", leido, IConstants.UPDATE));
		assertEquals(1, count("SELECT COUNT(*) FROM CLIENTE WHERE RUT = '12345678-5'"));
		assertEquals(new Integer(1), scn.execBean("clienteService", leido, IConstants.DELETE));
		assertEquals(0, count("SELECT COUNT(*) FROM CLIENTE WHERE NOMBRE = 'Ana Diaz'"));
	}

	@Test
	public void anEditedSeededClientKeepsItsNameWhenTheDatabaseOpensAnotherConnection() throws Exception {
		ClienteModel c = new ClienteModel();
		c.setId(new BigDecimal(2));
		// The client with id 2 is a row already in the database before any test runs.
		c = (ClienteModel) scn.execBean("clienteService", c, IConstants.RETRIEVE);
		c.setNombre("Pedro Soto Editado");
		scn.execBean("clienteService", c, IConstants.UPDATE);
		// Opens and closes a separate raw JDBC connection to the same URL; the committed edit must
		// still be there afterwards.
		DriverManager.getConnection(((BasicDataSource) ctx.getBean("dataSource")).getUrl(), "sa", "").close();
		assertEquals(1, count("SELECT COUNT(*) FROM CLIENTE WHERE NOMBRE = 'Pedro Soto Editado'"));
	}

	@Test
	public void mainMethodAndOtherMethodsByName() {
		// With no operation given, the main service runs and returns every client, with "Comercial
		// Andes" first.
		List todos = (List) scn.execBean("clienteService", new ClienteModel());
		assertEquals("Comercial Andes", ((ClienteModel) todos.get(0)).getNombre());
		// A third argument that is not a CRUD constant names a bean method; its total must match
		// the SUM computed directly in SQL.
		BigDecimal total = (BigDecimal) scn.execBean("clienteService", new ClienteModel(), "totalSaldos");
		assertEquals(db.queryForObject("SELECT SUM(SALDO) FROM CLIENTE", BigDecimal.class), total);
	}

	@Test
	public void anExceptionRollsBackButTheNewTransactionStays() {
		ClienteModel c = cliente("Luis Rojas");
		try {
			// The method is expected to create the client, create a copy and then throw; the copy
			// is checked below after the failure.
			scn.execBean("clienteService", c, "crearCopiaYFallar");
			fail("the bean fails");
		} catch (ExecuteException e) {
			assertTrue(e.getException() instanceof BusinessException);
			assertEquals("errors.rollback", ((BusinessException) e.getException()).getKey());
		}
		// The original insert is rolled back, while the copy made in its own transaction stays
		// committed.
		assertEquals(0, count("SELECT COUNT(*) FROM CLIENTE WHERE NOMBRE = 'Luis Rojas'"));
		assertEquals(1, count("SELECT COUNT(*) FROM CLIENTE WHERE NOMBRE = 'Luis Rojas (copia)'"));
	}

	@Test
	public void workflowHooksRunAroundTheOperationAndOnError() {
		ClienteModel c = cliente("Eva Mora");
		c.setAccion("alta-eva");
		// newExecBean runs the create with the workflow hooks, which write an INICIO row and a FIN
		// row for the model's accion.
		scn.newExecBean("clienteService", c, IConstants.CREATE);
		assertEquals(1, count("SELECT COUNT(*) FROM AUDITORIA WHERE ACCION = 'alta-eva' AND ETAPA = 'INICIO'"));
		assertEquals(1, count("SELECT COUNT(*) FROM AUDITORIA WHERE ACCION = 'alta-eva' AND ETAPA = 'FIN'"));
		ClienteModel vacio = new ClienteModel();
		vacio.setAccion("alta-vacia");
		// Here the workflow is enabled on the model itself, so the failed validation writes an
		// ERROR audit row.
		vacio.setWorkflowEnable(true);
		try {
			scn.execBean("clienteService", vacio, IConstants.CREATE);
			fail("a client without name is refused");
		} catch (ExecuteException e) {
			// The ExecuteException message ends with the message key followed by the field name.
			assertTrue(e.getMessage().endsWith(" errors.required nombre"));
		}
		assertEquals(1, count("SELECT COUNT(*) FROM AUDITORIA WHERE ACCION = 'alta-vacia' AND ETAPA = 'ERROR'"));
	}

	@Test
	public void withoutTransactionTheMainServiceRunsStraight() {
		ClienteModel c = new ClienteModel();
		c.setAccion("lista-sin-tx");
		// execBeanWotx runs the main service straight, with no transaction and no hooks, so no
		// audit row appears for its accion.
		assertNotNull(scn.execBeanWotx("clienteService", c));
		assertEquals(0, count("SELECT COUNT(*) FROM AUDITORIA WHERE ACCION = 'lista-sin-tx'"));
	}

	@Test
	public void aBeanThatIsNotCrudCannotCreate() {
		try {
			// seguridadService is not an ObjetoNegocioCRUD, so a CRUD operation fails with a
			// FrameworkException naming that type.
			scn.execBean("seguridadService", null, IConstants.CREATE);
			fail("not a CRUD bean");
		} catch (ExecuteException e) {
			assertTrue(e.getException() instanceof FrameworkException);
			assertTrue(e.getException().getMessage().contains("ObjetoNegocioCRUD"));
		}
	}

	@Test
	public void anUnexpectedErrorKeepsItsMessageAndCause() {
		try {
			// An unknown method name gives a FrameworkException whose message starts with
			// "FallaGeneral", with the NoSuchMethodException kept as the cause.
			scn.execBean("clienteService", new ClienteModel(), "noExiste");
			fail("no such method");
		} catch (ExecuteException e) {
			assertTrue(e.getException() instanceof FrameworkException);
			assertTrue(e.getMessage(), e.getMessage().startsWith("FallaGeneral"));
			assertTrue(e.getCause() instanceof NoSuchMethodException);
		}
	}

	@Test
	public void aFailingHookStopsTheOperation() {
		ClienteModel c = cliente("Rita Paz");
		// This accion is too long for the AUDITORIA row, so the opening hook fails and the create
		// must not take place.
		c.setAccion("una accion demasiado larga para la auditoria");
		try {
			scn.execBean("clienteService", c, IConstants.CREATE);
			fail("the audit row does not fit");
		} catch (ExecuteException e) {
			assertTrue(e.getException().getMessage(), e.getException().getMessage().contains("AUDITORIA"));
		}
		assertEquals(0, count("SELECT COUNT(*) FROM CLIENTE WHERE NOMBRE = 'Rita Paz'"));
	}
}
