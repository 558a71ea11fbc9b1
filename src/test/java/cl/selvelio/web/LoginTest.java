/*
 * Drives the login and access checks of the web application over HTTP through WebAppServer,
 * checking status codes, redirect targets and page bodies. Each test gets a new server. A login
 * through web.login or a POST to /login is followed by requests that rely on web keeping that
 * session. The last test starts its own embedded Jetty with only InitSelvelioServlet. It checks
 * that the Spring context and the configuration come up from that servlet alone.
 */
package cl.selvelio.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cl.selvelio.WebAppServer;
import cl.selvelio.WebAppServer.Page;

import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class LoginTest {

	private WebAppServer web;

	/**
	 * A new server for each test, so no session, login or user counter carries over from one test
	 * to the next.
	 */
	@Before
	public void start() throws Exception {
		web = new WebAppServer();
	}

	@After
	public void stop() throws Exception {
		web.stop();
	}

	@Test
	public void protectedPageWithoutLoginGoesToLogin() throws Exception {
		// Without a session the page is not served; the answer is a 302 to the login page.
		Page p = web.get("/mainMenu.jsp");
		assertEquals(302, p.status);
		assertEquals("/login.jsp", p.location);
	}

	@Test
	public void loginPassesAcegiAndTheAccessFilter() throws Exception {
		// Posting the login form directly checks only where it leads; startsWith lets a session id
		// or a query follow /mainMenu.jsp.
		String location = web.request("POST", "/login", "j_username=admin&j_password=clave").location;
		assertTrue(location, location.startsWith("/mainMenu.jsp"));
		// web.login returns the page reached after logging in, here the main menu with the user's
		// name and the admin link.
		Page p = web.login("admin");
		assertEquals(200, p.status);
		assertTrue(p.body, p.body.contains("Usuario: admin"));
		assertTrue(p.body, p.body.contains("<a href='admin.jsp'>Administracion</a>"));
		assertEquals(200, web.get("/admin.jsp").status);
	}

	@Test
	public void emptyOrUnknownUserGoesBackToLogin() throws Exception {
		// The regex accepts the login page with or without a ;jsessionid path parameter, always
		// followed by ?error=true.
		Page p = web.get("/login?j_username=&j_password=");
		assertEquals(302, p.status);
		assertTrue(p.location, p.location.matches("/login.jsp(;jsessionid=[^?]*)?\\?error=true"));
		p = web.login("nadie");
		assertTrue(p.body, p.body.contains("Usuario invalido"));
		p = web.get("/login?j_username=admin&j_password=otra");
		// Follows every redirect, however many there are, so the check holds whatever number of
		// hops the failed login takes.
		while (p.status == 302) {
			p = web.get(p.location);
		}
		assertTrue(p.body, p.body.contains("Usuario invalido"));
	}

	@Test
	public void theUserCookieAloneIsNoLoginAndNoPageNamedLoginSkipsTheChecks() throws Exception {
		// The user cookie alone, with no logged-in session, still leads to login, and so does a
		// page whose name only contains login.
		assertEquals("/login.jsp", web.get("/mainMenu.jsp", "Cookie", "currentRequest.UserForm=admin").location);
		assertEquals("/login.jsp", web.get("/adminlogin.jsp").location);
	}

	@Test
	public void pageTheProfileDoesNotAllowIsDenied() throws Exception {
		// usuario logs in, but its profile does not include admin.jsp, so that page redirects to
		// the denial page with fatal=true.
		assertTrue(web.login("usuario").body.contains("Usuario: usuario"));
		Page p = web.get("/admin.jsp");
		assertEquals(302, p.status);
		assertEquals("/accesoDenegado.jsp?fatal=true", p.location);
		assertTrue(web.get(p.location).body.contains("Acceso denegado"));
	}

	@Test
	public void logoutEndsTheSessionAndTheCounterFollows() throws Exception {
		web.login("admin");
		// This is the only login on this fresh server, so the counter page lists exactly one user,
		// admin.
		Page users = web.get("/usersCounts.jsp");
		assertTrue(users.body, users.body.contains("Usuarios conectados: 1"));
		assertTrue(users.body, users.body.contains("<tr><td class='INFOTimestamp'>admin</td>"));
		Page p = web.get("/logout.jsp");
		assertEquals("/login.jsp", p.location);
		assertEquals("/login.jsp", web.get("/mainMenu.jsp").location);
		// The context keeps userCounter as the string "0", not as a number, once the only session
		// has ended.
		assertEquals("0", web.webapp.getServletContext().getAttribute("userCounter"));
	}

	@Test
	public void secureLoginRedirectsToTheHttpsPort() throws Exception {
		// The raw Location header is read here so that the scheme, host and port 8443 can be
		// checked along with the kept query.
		Page p = web.get("/secure/login?j_username=admin");
		assertEquals(302, p.status);
		String location = p.headers.get("Location").get(0);
		assertTrue(location, location.startsWith("https://localhost:8443/secure/login"));
		assertTrue(location, location.endsWith("?j_username=admin"));
	}

	@Test
	public void initServletAlsoBringsTheContextUp() throws Exception {
		// Port 0 takes any free port, so this server does not clash with other servers.
		Server server = new Server(0);
		ServletContextHandler handler = new ServletContextHandler();
		handler.setResourceBase("src/main/webapp");
		handler.setInitParameter("contextConfigLocation", "/WEB-INF/applicationContext.xml");
		ServletHolder init = handler.addServlet(InitSelvelioServlet.class, "/init");
		// Init order 1 loads the servlet when the server starts, so the context exists before the
		// assertions without any request.
		init.setInitOrder(1);
		server.setHandler(handler);
		server.start();
		try {
			// The Spring web context must be registered on the servlet context and hold
			// SCNFactory; selvelioConfig must be set as a Map.
			assertNotNull(WebApplicationContextUtils.getWebApplicationContext(handler.getServletContext()).getBean("SCNFactory"));
			assertFalse(((Map) handler.getServletContext().getAttribute("selvelioConfig")) == null);
		} finally {
			server.stop();
		}
	}
}
