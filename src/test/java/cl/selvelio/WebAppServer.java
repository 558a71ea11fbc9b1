/*
 * Starts the webapp of src/main/webapp in an embedded Jetty server bound to localhost, with JSP
 * support, the container initializers found in the MyFaces implementation jar and, optionally, one
 * extra test servlet. It also offers a small HTTP client. The constructor starts the server, so
 * port() is usable right after it, and stop() must be called to release the port. Every request
 * sends the cookies stored from earlier responses and stores the new ones, so one instance behaves
 * as a single browser session. Redirects are not followed, except by login().
 */
package cl.selvelio;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Test helper: the webapp of src/main/webapp, from its own web.xml, in Jetty on a free
 * localhost port, and a client that keeps its cookies (one browser).
 */
public class WebAppServer {

	public final Server server = new Server();

	public final WebAppContext webapp = new WebAppContext();

	/**
	 * With a null store, CookieManager keeps cookies in its default in-memory store. ACCEPT_ALL
	 * keeps every cookie the server sets.
	 */
	private final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

	public WebAppServer() throws Exception {
		// The cast selects the ServletHolder constructor, because a bare null would match both
		// two-argument constructors.
		this((ServletHolder) null, null);
	}

	/** With one more servlet of the test's own, at the given path. */
	public WebAppServer(Class<? extends javax.servlet.Servlet> servlet, String path) throws Exception {
		this(new ServletHolder(servlet), path);
	}

	public WebAppServer(ServletHolder servlet, String path) throws Exception {
		// No port is set, so Jetty binds a free one when the server starts, and port() reads it
		// back.
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("localhost");
		server.addConnector(connector);
		webapp.setContextPath("/");
		webapp.setResourceBase("src/main/webapp");
		// Classes on the test classpath win over the webapp's own libraries, so the webapp and the
		// tests share the same classes.
		webapp.setParentLoaderPriority(true);
		// Only jars whose path ends in a myfaces-impl jar name are scanned for container resources
		// and initializers.
		webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/myfaces-impl-[^/]*\\.jar$");
		webapp.setAttribute("org.eclipse.jetty.containerInitializers",
				Arrays.asList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		// Jasper needs an InstanceManager in the context attributes to create tag handlers. The
		// starter bean runs the initializers listed above when the webapp starts.
		webapp.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		webapp.addBean(new ServletContainerInitializersStarter(webapp), true);
		if (servlet != null) {
			webapp.addServlet(servlet, path);
		}
		server.setHandler(webapp);
		// If start fails, the exception leaves the constructor and the server is not stopped.
		server.start();
	}

	public int port() {
		// Index 0 is the only connector, the one added in the constructor.
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	public void stop() throws Exception {
		server.stop();
	}

	/** One response: status, Location (without the server part) and body. */
	public static class Page {
		public int status;
		public String location;
		public String body;
		public Map<String, List<String>> headers;
		public byte[] bytes;
	}

	public Page get(String path, String... headers) throws Exception {
		return request("GET", path, null, headers);
	}

	public Page request(String method, String path, String form, String... headers) throws Exception {
		URL url = new URL("http://localhost:" + port() + path);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		// Redirects are turned off so callers see the 302 status and can read page.location.
		c.setInstanceFollowRedirects(false);
		c.setReadTimeout(30000);
		c.setRequestMethod(method);
		// Headers come as name/value pairs. An odd count throws ArrayIndexOutOfBoundsException on
		// the last name.
		for (int i = 0; i < headers.length; i += 2) {
			c.setRequestProperty(headers[i], headers[i + 1]);
		}
		// Asks the cookie store which Cookie headers belong to this URI and adds every value. This
		// must happen before the request is sent.
		Map<String, List<String>> sent = cookies.get(url.toURI(), c.getRequestProperties());
		for (Map.Entry<String, List<String>> e : sent.entrySet()) {
			for (String v : e.getValue()) {
				c.addRequestProperty(e.getKey(), v);
			}
		}
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Writing the body sends the request, so every header, including Content-Type, is set
			// before this line.
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		Page page = new Page();
		page.status = c.getResponseCode();
		page.headers = c.getHeaderFields();
		// Stores the Set-Cookie headers of this response so the next request sends them.
		cookies.put(url.toURI(), page.headers);
		String location = c.getHeaderField("Location");
		// Keeps only the raw path and query, so it can be passed back to get(). For example, an
		// absolute Location with path /main and query a=1 becomes /main?a=1.
		page.location = location == null ? null : new URI(location).getRawPath()
				+ (new URI(location).getRawQuery() == null ? "" : "?" + new URI(location).getRawQuery());
		// For statuses of 400 and above, getInputStream throws, so the error stream is read
		// instead. The error stream may be null, which leaves the body empty.
		InputStream in = page.status >= 400 ? c.getErrorStream() : c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
		}
		page.bytes = out.toByteArray();
		// The body is decoded as UTF-8 whatever charset the response declares. The raw bytes stay
		// available in page.bytes.
		page.body = new String(page.bytes, "UTF-8");
		return page;
	}

	/** Logs in through LoginServlet and Acegi, following the redirects up to the main page. */
	public Page login(String user) throws Exception {
		// Every user gets the same fixed password, and the user name is put into the query without
		// URL encoding.
		Page p = get("/login?j_username=" + user + "&j_password=clave");
		// Follows each 302 to its Location, with no limit on the count. Any other status ends the
		// loop and is returned.
		while (p.status == 302) {
			p = get(p.location);
		}
		return p;
	}
}
