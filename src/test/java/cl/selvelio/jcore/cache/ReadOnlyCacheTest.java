/*
 * Starts the webapp in Jetty with cacheSelvelioReadOnly set to "yes". It then checks that the
 * CacheStoreCenter built there returns a new copy of a stored object on each retrieve, equal in
 * content but not the same instance.
 */
package cl.selvelio.jcore.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import cl.selvelio.web.InicializacionListener;

import java.util.ArrayList;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The webapp's start with cacheSelvelioReadOnly set (its own JVM: the context's beans share
 * static fields).
 */
public class ReadOnlyCacheTest {

	@Test
	public void aReadOnlyCacheHandsOutCopies() throws Exception {
		// Port 0 lets the server choose any free port.
		Server server = new Server(0);
		ServletContextHandler handler = new ServletContextHandler();
		handler.setResourceBase("src/main/webapp");
		handler.setInitParameter("contextConfigLocation", "/WEB-INF/applicationContext.xml");
		handler.setInitParameter("cacheSelvelioReadOnly", "yes");
		// The listener starts the webapp with these init parameters, and the web context it
		// creates is then looked up from the servlet context.
		handler.addEventListener(new InicializacionListener());
		server.setHandler(handler);
		server.start();
		try {
			CacheStoreCenter readOnly = (CacheStoreCenter) WebApplicationContextUtils
					.getWebApplicationContext(handler.getServletContext()).getBean("cacheStoreCenter");
			readOnly.createSRNObject("ParametroService.X", new ArrayList());
			// Two retrieves give two distinct objects, and each still equals the stored empty
			// list.
			assertNotSame(readOnly.retrieveSRNObject("ParametroService.X"), readOnly.retrieveSRNObject("ParametroService.X"));
			assertEquals(new ArrayList(), readOnly.retrieveSRNObject("ParametroService.X"));
		} finally {
			// Stopping in finally frees the port and the context even when an assertion fails.
			server.stop();
		}
	}
}
