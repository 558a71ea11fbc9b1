/*
 * Exercises the ways outside callers reach business beans: the trusted login and token check of
 * RemoteLocalSCN, the J2EE and web service facades, and a bean whose DAO calls a web service.
 * Every call is made straight on beans of one Spring context loaded once for the class. The tests
 * check result types or business error keys rather than the data itself.
 */
package cl.selvelio.agil.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cl.selvelio.SpringContext;
import cl.selvelio.agil.services.AgilJ2eeAccess;
import cl.selvelio.agil.services.AgilWsAccess;
import cl.selvelio.example.ClienteModel;
import cl.selvelio.example.ParametroModel;
import cl.selvelio.example.TipoCambioWsDao;
import cl.selvelio.exceptions.ApplicationException;
import cl.selvelio.exceptions.BusinessException;
import cl.selvelio.exceptions.ExecuteException;
import cl.selvelio.jcore.RemoteLocalSCN;
import cl.selvelio.jcore.SCNFactory;

import java.math.BigDecimal;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class AccessFacadesTest {

	private static FileSystemXmlApplicationContext ctx;

	@BeforeClass
	public static void load() {
		ctx = SpringContext.load();
	}

	@AfterClass
	public static void close() {
		ctx.close();
	}

	@Test
	public void onlyATrustedUserGetsATokenAndOnlyATokenRunsABean() throws Exception {
		RemoteLocalSCN scn = (RemoteLocalSCN) ctx.getBean("agilLocalService");
		// Only the user remoto with the expected password gets a token. A wrong user or a wrong
		// password returns null rather than throwing.
		assertNull(scn.trustedLogin("usuario", "clave"));
		assertNull(scn.trustedLogin("remoto", "otra"));
		String token = scn.trustedLogin("remoto", "clave");
		assertNotNull(token);
		// mainExec with no action is expected to return a List. newMainExec with the action
		// totalSaldos returns a BigDecimal.
		assertTrue(scn.mainExec("clienteService", new ClienteModel(), token) instanceof List);
		assertTrue(scn.newMainExec("clienteService", new ClienteModel(), "totalSaldos", token) instanceof BigDecimal);
		try {
			// A string that is not a token raises ApplicationException with a message starting
			// "Token invalido".
			scn.mainExec("clienteService", new ClienteModel(), "no-es-token");
			fail("a bad token is refused");
		} catch (ApplicationException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Token invalido"));
		}
	}

	@Test
	public void theAgilFacadesRunABeanThroughTheLocalService() throws Exception {
		AgilJ2eeAccess j2ee = (AgilJ2eeAccess) ctx.getBean("agilJ2eeAccess");
		ClienteModel model = new ClienteModel();
		// The same bean is reached three ways: with the token from remoteLogin, with a user and
		// password, and through newMainExec.
		assertTrue(j2ee.mainExec("clienteService", model, j2ee.remoteLogin()) instanceof List);
		assertTrue(j2ee.mainExec("clienteService", model, "remoto", "clave") instanceof List);
		assertTrue(j2ee.newMainExec("clienteService", model, "remoto", "clave") instanceof List);
		assertTrue(((AgilWsAccess) ctx.getBean("agilWsAccess")).wsMainExec("clienteService", new ClienteModel()) instanceof List);
	}

	@Test
	public void aWebServiceDaoNeedsItsStubAndItsBeanRunsWithoutATransaction() throws Exception {
		try {
			// A DAO built without its stub is refused when afterPropertiesSet runs.
			new TipoCambioWsDao().afterPropertiesSet();
			fail("no stub");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().startsWith("serviceStub es requerido"));
		}
		ParametroModel dolar = new ParametroModel();
		dolar.setCodigo("USD");
		SCNFactory scn = (SCNFactory) ctx.getBean("SCNFactory");
		// For code USD, the bean is expected to set the valor "950.25" on the model it returns.
		assertEquals("950.25", ((ParametroModel) scn.execBean("tipoCambioService", dolar)).getValor());
	}

	@Test
	public void aFailingWebServiceBeanReachesItsCallerWithItsBusinessError() {
		ParametroModel yen = new ParametroModel();
		yen.setCodigo("JPY");
		try {
			((SCNFactory) ctx.getBean("SCNFactory")).execBean("tipoCambioService", yen);
			fail("moneda desconocida");
		} catch (ExecuteException e) {
			assertEquals("errors.servicio", ((BusinessException) e.getException()).getKey());
		}
	}
}
