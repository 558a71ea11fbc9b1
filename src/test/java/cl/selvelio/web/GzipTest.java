/*
 * Starts the webapp with a slow servlet at /lento.jsp and checks the response filters in three
 * cases. A page is gzipped only when the client accepts gzip, and not for an export request. A
 * second identical request arriving while the first still runs gets the first one's response
 * without running the page again. Style sheets are compressed by a simpler filter.
 */
package cl.selvelio.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cl.selvelio.WebAppServer;
import cl.selvelio.WebAppServer.Page;
import cl.selvelio.security.VerificarAccesoFilter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class GzipTest {

	/** A page that takes its time, so that a second click arrives while it runs. */
	public static class LentoServlet extends HttpServlet {
		/**
		 * Counts how many times the page really ran; it is incremented under the class lock
		 * because requests run on different threads.
		 */
		private static int calls;

		protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
			int call;
			synchronized (LentoServlet.class) {
				call = ++calls;
			}
			try {
				// The 1.5 s pause leaves time for a second click to arrive while this request is
				// still running.
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			res.setContentType("text/html");
			res.getWriter().print("<p>respuesta " + call + "</p>");
		}
	}

	private static WebAppServer web;

	@BeforeClass
	public static void start() throws Exception {
		// Maps the slow servlet at /lento.jsp, lets that path through the access filter without a
		// security check, and logs in as admin.
		web = new WebAppServer(LentoServlet.class, "/lento.jsp");
		((VerificarAccesoFilter) WebApplicationContextUtils.getWebApplicationContext(web.webapp.getServletContext())
				.getBean("verificarAccesoFilter")).setNoSecurityPages(Arrays.asList(new String[] { "/lento.jsp" }));
		web.login("admin");
	}

	@AfterClass
	public static void stop() throws Exception {
		web.stop();
	}

	private static String inflate(byte[] gzip) throws IOException {
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies the decompressed bytes until read reports no more data.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), "UTF-8");
	}

	@Test
	public void compressesOnlyForAClientThatAcceptsGzip() throws Exception {
		Page gzip = web.get("/mainMenu.jsp", "Accept-Encoding", "gzip");
		assertEquals("gzip", gzip.headers.get("Content-Encoding").get(0));
		assertTrue(inflate(gzip.bytes).contains("Usuario: admin"));
		Page plain = web.get("/mainMenu.jsp");
		assertNull(plain.headers.get("Content-Encoding"));
		assertTrue(plain.body.contains("Usuario: admin"));
		// This query parameter marks an export request, which is sent uncompressed even to a
		// client that accepts gzip.
		Page export = web.get("/mainMenu.jsp?6578706f7274=1", "Accept-Encoding", "gzip");
		assertNull(export.headers.get("Content-Encoding"));
		assertTrue(export.body.contains("Usuario: admin"));
	}

	@Test
	public void aSecondClickGetsTheFirstResponse() throws Exception {
		ExecutorService clicks = Executors.newFixedThreadPool(2);
		Callable<Page> click = new Callable<Page>() {
			public Page call() throws Exception {
				return web.get("/lento.jsp", "Accept-Encoding", "gzip");
			}
		};
		Future<Page> first = clicks.submit(click);
		// The second click leaves 400 ms after the first, well inside its 1.5 s pause.
		Thread.sleep(400);
		Future<Page> second = clicks.submit(click);
		String one = inflate(first.get().bytes);
		assertEquals(one, inflate(second.get().bytes));
		assertTrue(one, one.contains("respuesta 1"));
		// The servlet ran once: the second request got the stored "respuesta 1" response.
		assertEquals(1, LentoServlet.calls);
		clicks.shutdown();
	}

	@Test
	public void theSimpleFilterCompressesTheStyles() throws Exception {
		Page css = web.get("/styles/webLog.css", "Accept-Encoding", "gzip");
		assertEquals("gzip", css.headers.get("Content-Encoding").get(0));
		assertTrue(inflate(css.bytes).contains(".header"));
		// Without Accept-Encoding the style sheet comes back plain.
		assertTrue(web.get("/styles/webLog.css").body.contains(".header"));
	}
}
