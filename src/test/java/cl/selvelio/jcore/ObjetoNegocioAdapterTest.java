/*
 * Runs the clienteAdapter bean through SCNFactory with a ClienteExternoModel and checks that the
 * adapter turns it into a ClienteModel for each CRUD operation and for the main service. The
 * Spring context is loaded once for the class and closed after all its tests. When the external
 * model cannot be adapted, the adapter returns its TrailAdapter holding the error instead of a
 * result.
 */
package cl.selvelio.jcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cl.selvelio.SpringContext;
import cl.selvelio.agil.cargas.TrailAdapter;
import cl.selvelio.example.ClienteExternoModel;
import cl.selvelio.example.ClienteModel;

import java.math.BigDecimal;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * clienteAdapter, declared with the adapterName element of the Selvelio namespace.
 */
public class ObjetoNegocioAdapterTest {

	private static FileSystemXmlApplicationContext ctx;
	private static SCNFactory scn;

	@BeforeClass
	public static void load() {
		ctx = SpringContext.load();
		scn = (SCNFactory) ctx.getBean("SCNFactory");
	}

	@AfterClass
	public static void close() {
		ctx.close();
	}

	@Test
	public void adaptsTheModelAndForwardsToTheServiceBean() {
		ClienteExternoModel externo = new ClienteExternoModel();
		externo.setRazonSocial("Externa SpA");
		externo.setSaldo(new BigDecimal("5.00"));
		// The created client comes back with the external razonSocial as its nombre and with
		// creadoPor set to "adaptador".
		ClienteModel creado = (ClienteModel) scn.execBean("clienteAdapter", externo, IConstants.CREATE);
		assertEquals("Externa SpA", creado.getNombre());
		assertEquals("adaptador", creado.getCreadoPor());
		// Copies the generated id into the external model so that the retrieve, update and delete
		// that follow reach the same row.
		externo.setId(creado.getId());
		assertEquals("Externa SpA", ((ClienteModel) scn.execBean("clienteAdapter", externo, IConstants.RETRIEVE)).getNombre());
		externo.setSaldo(new BigDecimal("7.00"));
		assertEquals(new Integer(1), scn.execBean("clienteAdapter", externo, IConstants.UPDATE));
		// Called without an operation, the bean runs its main service and returns a List.
		assertTrue(scn.execBean("clienteAdapter", externo) instanceof List);
		assertEquals(new Integer(1), scn.execBean("clienteAdapter", externo, IConstants.DELETE));
	}

	@Test
	public void aModelThatFailsAdaptationReturnsTheTrail() {
		Object result = scn.execBean("clienteAdapter", new ClienteExternoModel(), IConstants.CREATE);
		// Each error is written as the bean name, "-->", the message and a closing "|".
		assertEquals("clienteAdapter-->modelo invalido|", ((TrailAdapter) result).getErrors());
	}
}
