/*
 * Starts a webapp whose one servlet calls clienteService through either the JSF facade,
 * ServicioControlNegocio, or the Struts facade, ServicioControlNegocioStruts. The page prints
 * either the creator of a new client or the row count of the list, followed by the session's
 * warnMessages. The class logs in once as "admin", so every request made through web carries that
 * session. A raw connection without the session must be sent to the login page and create nothing.
 */
package cl.selvelio.jcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cl.selvelio.SpringContext;
import cl.selvelio.WebAppServer;
import cl.selvelio.example.ClienteModel;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.faces.FactoryFinder;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextFactory;
import javax.faces.lifecycle.LifecycleFactory;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class ServicioControlNegocioTest {

	/** What a JSF page or a Struts action of the application does: runs clienteService. */
	public static class FachadaServlet extends HttpServlet {
		/**
		 * The nombre parameter chooses the operation: without it the main service lists the
		 * clients, and with it a client is created.
		 */
		protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
			ClienteModel c = new ClienteModel();
			c.setNombre(req.getParameter("nombre"));
			String method = c.getNombre() == null ? IConstants.MAIN_SERVICE : IConstants.CREATE;
			Object result;
			try {
				if ("struts".equals(req.getParameter("via"))) {
					// The Struts facade receives the request and response directly.
					result = ServicioControlNegocioStruts.getInstance().mainExec(req, res, "clienteService", c, method);
				} else {
					// The JSF facade needs a current FacesContext, so one is built from the
					// servlet context, request and response with the default lifecycle, and it is
					// released in finally even when the call fails.
					FacesContext fc = ((FacesContextFactory) FactoryFinder.getFactory(FactoryFinder.FACES_CONTEXT_FACTORY))
							.getFacesContext(getServletContext(), req, res, ((LifecycleFactory) FactoryFinder
									.getFactory(FactoryFinder.LIFECYCLE_FACTORY)).getLifecycle(LifecycleFactory.DEFAULT_LIFECYCLE));
					try {
						result = ServicioControlNegocio.getInstance().mainExec("clienteService", c, method);
					} finally {
						fc.release();
					}
				}
			} catch (Exception e) {
				// Wraps any failure in an IOException, since doGet may only throw that.
				throw new IOException(e);
			}
			res.setContentType("text/plain; charset=UTF-8");
			// A List result prints its size; any other result prints the creadoPor the bean set on
			// the model. The warnings are read from the session after the call.
			res.getWriter().print((result instanceof List ? "filas=" + ((List) result).size() : "creadoPor=" + c.getCreadoPor())
					+ " avisos=" + req.getSession().getAttribute("warnMessages"));
		}
	}

	/** One webapp for the class: the facades are singletons of the webapp's classes. */
	private static WebAppServer web;

	@BeforeClass
	public static void start() throws Exception {
		web = new WebAppServer(FachadaServlet.class, "/fachada");
		web.login("admin");
	}

	@AfterClass
	public static void stop() throws Exception {
		web.stop();
	}

	@Test
	public void bothFacadesRunTheBeanForTheSessionUser() throws Exception {
		// Both facades fill creadoPor from the session user and leave no warning.
		assertEquals("creadoPor=admin avisos=null", web.get("/fachada?via=jsf&nombre=Uno").body);
		assertEquals("creadoPor=admin avisos=null", web.get("/fachada?via=struts&nombre=Dos").body);
	}

	@Test
	public void theRowLimitBecomesAWarning() throws Exception {
		// Inserts 121 clients, ids 5000 to 5120 inclusive, so that the list passes its row limit.
		SpringContext.update(WebApplicationContextUtils.getWebApplicationContext(web.webapp.getServletContext()),
				"INSERT INTO CLIENTE (ID, NOMBRE) SELECT X, 'Masivo' FROM SYSTEM_RANGE(5000, 5120)");
		String aviso = "[El resultado alcanzó el máximo de registros; refine la búsqueda]";
		// The list is cut to 100 rows and the warning message is placed in the session.
		assertEquals("filas=100 avisos=" + aviso, web.get("/fachada?via=struts").body);
		String jsf = web.get("/fachada?via=jsf").body;
		assertTrue(jsf, jsf.startsWith("filas=100 avisos=[El resultado alcanzó"));
		// The session still holds the earlier warning, so it is blanked out before the create
		// result is compared.
		assertEquals("creadoPor=admin avisos=null", web.get("/fachada?via=jsf&nombre=Tres").body.replaceAll("avisos=\\[.*\\]", "avisos=null"));
	}

	@Test
	public void aSessionWithNoLoggedUserGoesToLoginAndRunsNothing() throws Exception {
		for (String via : new String[] { "jsf", "struts" }) {
			// A fresh connection sends no session cookie, so no user is logged in.
			HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + web.port() + "/fachada?nombre=Anonimo&via=" + via)
					.openConnection();
			// Redirects are not followed, so the 302 status and its Location header can be
			// checked; the location may carry a jsessionid.
			c.setInstanceFollowRedirects(false);
			assertEquals(via, 302, c.getResponseCode());
			assertTrue(c.getHeaderField("Location"), c.getHeaderField("Location").matches(".*/login.jsp(;jsessionid=.*)?\\?fatal=true"));
		}
		// Neither facade ran the bean, so no client named Anonimo exists.
		assertEquals(0, new JdbcTemplate((javax.sql.DataSource) WebApplicationContextUtils.getWebApplicationContext(
				web.webapp.getServletContext()).getBean("dataSource")).queryForInt("SELECT COUNT(*) FROM CLIENTE WHERE NOMBRE = 'Anonimo'"));
	}
}
