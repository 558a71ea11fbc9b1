/*
 * Tests the JMS resource "clientes" against the in-VM ActiveMQ broker that the context starts.
 * Sending goes through clientesJmsEnvio and receiving through clientesJmsRecepcion. Because
 * creation happens elsewhere, the tests confirm it by polling CLIENTE for the new row and its
 * CREADO_POR. producir stands in for an outside producer and writes ObjectMessages carrying a JMS
 * type.
 */
package cl.selvelio.agil.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cl.selvelio.SpringContext;
import cl.selvelio.agil.jms.services.ConfigSources;
import cl.selvelio.agil.jms.services.ReceiveJmsModel;
import cl.selvelio.agil.jms.services.SendJmsModel;
import cl.selvelio.example.ClienteModel;

import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The resource "clientes": clienteJmsService sends a client and creates the clients it receives.
 */
public class JmsTest {

	private static FileSystemXmlApplicationContext ctx;
	private static JdbcTemplate db;

	@BeforeClass
	public static void load() {
		ctx = SpringContext.load();
		db = new JdbcTemplate((javax.sql.DataSource) ctx.getBean("dataSource"));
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

	/** Waits for the client the asynchronous receiver creates, and gives who created it. */
	private static String creadoPor(String nombre) throws Exception {
		String sql = "SELECT COUNT(*) FROM CLIENTE WHERE NOMBRE = ?";
		// Polls for up to 100 × 100 ms. If the row never appears, the following queryForObject
		// throws, because it finds no row.
		for (int i = 0; i < 100 && db.queryForInt(sql, new Object[] { nombre }) == 0; i++) {
			Thread.sleep(100);
		}
		return (String) db.queryForObject("SELECT CREADO_POR FROM CLIENTE WHERE NOMBRE = ?", new Object[] { nombre }, String.class);
	}

	/** What an outside producer does: one message per client, of the given type, on the queue. */
	private static void producir(String queue, String type, String... nombres) throws Exception {
		// With create=false, the connection fails unless a broker already runs in this VM.
		QueueConnection connection = new ActiveMQConnectionFactory("vm://localhost?create=false").createQueueConnection();
		try {
			// The session is not transacted and uses auto-acknowledge, so each send is delivered
			// at once.
			QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			Queue destino = session.createQueue(queue);
			for (String nombre : nombres) {
				ObjectMessage message = session.createObjectMessage(cliente(nombre));
				// The type passed in, "clientes" in both tests, is set as the JMS type of every
				// message.
				message.setJMSType(type);
				session.createSender(destino).send(message);
			}
		} finally {
			connection.close();
		}
	}

	@Test
	public void sendRunsTheReceivingBeanWithTheLoginToken() throws Exception {
		// Sending returns a non-null id, and the client is expected to be created by remoto, the
		// user the receiving side logs in as.
		Object id = ((SendJmsModel) ctx.getBean("clientesJmsEnvio")).sendObject("clientes", cliente("Enviado JMS"));
		assertNotNull(id);
		assertEquals("remoto", creadoPor("Enviado JMS"));
	}

	@Test
	public void sendToAnUnknownResourceReturnsNull() throws Exception {
		// An unknown resource returns null rather than throwing. likeStr is expected to match the
		// queue name "dynamicQueues/clientes" against the upper-case resource name.
		assertNull(((SendJmsModel) ctx.getBean("clientesJmsEnvio")).sendObject("noExiste", cliente("Sin recurso")));
		assertTrue(((ConfigSources) ctx.getBean("configSources")).likeStr("dynamicQueues/clientes", "CLIENTES"));
	}

	@Test
	public void receiveDrainsTheQueueIntoTheConfiguredBean() throws Exception {
		// Both messages go to the "clientes" queue with type "clientes", and receiveObject is
		// expected to create one client for each.
		producir("clientes", "clientes", "Recibido Uno", "Recibido Dos");
		((ReceiveJmsModel) ctx.getBean("clientesJmsRecepcion")).receiveObject("clientes");
		assertEquals("remoto", creadoPor("Recibido Uno"));
		assertEquals("remoto", creadoPor("Recibido Dos"));
	}

	@Test
	public void removeDropsTheMessagesOfTheDefaultQueue() throws Exception {
		// The message goes to the queue "selvelio". Receiving with "ore.remove.messages" is
		// expected to drop it without creating a client.
		producir("selvelio", "clientes", "Descartado");
		((ReceiveJmsModel) ctx.getBean("clientesJmsRecepcion")).receiveObject("ore.remove.messages");
		QueueConnection connection = new ActiveMQConnectionFactory("vm://localhost?create=false").createQueueConnection();
		try {
			QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			// A browser on the queue must find no messages left.
			assertFalse(session.createBrowser(session.createQueue("selvelio")).getEnumeration().hasMoreElements());
		} finally {
			connection.close();
		}
		// Waits before checking, so any asynchronous consumer has had time to create the client if
		// it was going to.
		Thread.sleep(500);
		assertEquals(0, db.queryForInt("SELECT COUNT(*) FROM CLIENTE WHERE NOMBRE = 'Descartado'"));
	}
}
