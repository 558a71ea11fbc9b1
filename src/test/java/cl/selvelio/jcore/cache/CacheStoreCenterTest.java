/*
 * Checks the CacheStoreCenter bean of the Spring context in three areas. Results of
 * parametroService are cached under the simple class name, a dot and the codigo. The security map
 * is kept per bean until a profile-change event arrives. The remoteGlbBeanManager refreshes a
 * bean's cache and publishes events. Rows are changed in SQL behind the cache to show which calls
 * read the cache and which reach the database.
 */
package cl.selvelio.jcore.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cl.selvelio.SpringContext;
import cl.selvelio.example.ParametroModel;
import cl.selvelio.jcore.IGlbBeanManager;
import cl.selvelio.jcore.SCNFactory;
import cl.selvelio.jcore.cache.events.PerfilModificationEvent;
import cl.selvelio.jcore.cache.events.RemoteModelEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ApplicationEventMulticaster;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class CacheStoreCenterTest {

	private static FileSystemXmlApplicationContext ctx;
	private static SCNFactory scn;
	private static CacheStoreCenter cache;

	@BeforeClass
	public static void load() {
		ctx = SpringContext.load();
		scn = (SCNFactory) ctx.getBean("SCNFactory");
		cache = (CacheStoreCenter) ctx.getBean("cacheStoreCenter");
	}

	@AfterClass
	public static void close() {
		ctx.close();
	}

	private static void sql(String update) {
		SpringContext.update(ctx, update);
	}

	private static ParametroModel parametro(String codigo) {
		ParametroModel p = new ParametroModel();
		p.setCodigo(codigo);
		// Runs the main service of parametroService for one codigo; a cached result comes back as
		// the very same object.
		return (ParametroModel) scn.execBean("parametroService", p);
	}

	@Test
	public void theBeanCachesUnderItsClassAndRefreshDropsOnlyItsOwnEntries() {
		sql("UPDATE PARAMETRO SET VALOR = '19' WHERE CODIGO = 'IVA'");
		ParametroModel iva = parametro("IVA");
		assertTrue(cache.getKeys().contains("ParametroService.IVA"));
		assertSame(iva, parametro("IVA"));
		// Adds an entry under another class name with the same codigo, to show that a refresh
		// leaves it in place.
		cache.createSRNObject("ParametroServiceAntiguo.IVA", "otra clase");
		sql("UPDATE PARAMETRO SET VALOR = '20' WHERE CODIGO = 'IVA'");
		// The database now holds 20, but the cached object still answers 19.
		assertEquals("19", parametro("IVA").getValor());
		// refrescar drops this bean's entries, so the next read reaches the database and gets 20.
		scn.execBean("parametroService", iva, "refrescar");
		assertEquals("20", parametro("IVA").getValor());
		assertEquals("otra clase", cache.retrieveSRNObject("ParametroServiceAntiguo.IVA"));
	}

	@Test
	public void theSecurityMapIsKeptUntilAProfileChanges() {
		Map map = cache.retrieveSecurityMap("seguridadService");
		assertTrue(((Map) map.get("ADMIN")).containsKey("/admin.jsp"));
		// Writes a SEGURIDAD row for /admin.jsp straight to the database; the cached map for
		// USUARIO still lacks that page.
		sql("MERGE INTO SEGURIDAD KEY (ID) VALUES (90, 2, '/admin.jsp', NULL, NULL)");
		assertFalse(((Map) cache.retrieveSecurityMap("seguridadService").get("USUARIO")).containsKey("/admin.jsp"));
		// A PerfilModificationEvent clears the map, so the next retrieve rebuilds it from the
		// table.
		ctx.publishEvent(new PerfilModificationEvent(new ParametroModel()));
		assertTrue(((Map) cache.retrieveSecurityMap("seguridadService").get("USUARIO")).containsKey("/admin.jsp"));
	}

	@Test
	public void theRemoteGlbBeanManagerCallsBackAndBroadcasts() {
		final List received = new ArrayList();
		((ApplicationEventMulticaster) ctx.getBean("applicationEventMulticaster")).addApplicationListener(new ApplicationListener() {
			public void onApplicationEvent(ApplicationEvent event) {
				if (event instanceof RemoteModelEvent) {
					received.add(((RemoteModelEvent) event).getBusinessBean());
				}
			}
		});
		IGlbBeanManager remote = (IGlbBeanManager) ctx.getBean("remoteGlbBeanManager");
		// Fills the cache for MONEDA before its row changes.
		parametro("MONEDA");
		sql("UPDATE PARAMETRO SET VALOR = 'USD' WHERE CODIGO = 'MONEDA'");
		RemoteModelEvent event = new RemoteModelEvent("parametroService");
		event.setCallbackBusinessBean("parametroService");
		// callBackEvents refreshes the named callback bean and returns its name, so the next read
		// shows USD.
		assertEquals("parametroService", remote.callBackEvents(event));
		assertEquals("USD", parametro("MONEDA").getValor());
		// Without the broadcast flag nothing is sent and FALSE comes back; with it the event
		// reaches the listener once.
		assertEquals(Boolean.FALSE, remote.sendBroadCastEvents(event));
		event.setBroadCast(true);
		assertEquals(Boolean.TRUE, remote.sendBroadCastEvents(event));
		assertEquals(1, received.size());
	}
}
