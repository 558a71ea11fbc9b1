/*
 * Parses the executed-bean count that /usersCounts.jsp prints and checks how /profiling.jsp?pause,
 * ?start and ?stop move it. One server and one admin login serve the whole class. relogin adds
 * exactly one login, which changes the count only while profiling runs.
 */
package cl.selvelio.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cl.selvelio.WebAppServer;
import cl.selvelio.WebAppServer.Page;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * FrameworkMonitor, as SCNFactory loads it, reported on the users page and driven by the
 * profiling URI of VerificarAccesoFilter. Each login runs two beans (the user and its menu).
 */
public class MonitorTest {

	private static WebAppServer web;

	@BeforeClass
	public static void start() throws Exception {
		web = new WebAppServer();
		web.login("admin");
	}

	@AfterClass
	public static void stop() throws Exception {
		web.stop();
	}

	/**
	 * Takes the first match of beans ejecutados=N; if the page has none, m.group throws
	 * IllegalStateException.
	 */
	private static int beans() throws Exception {
		Matcher m = Pattern.compile("beans ejecutados=(\\d+)").matcher(web.get("/usersCounts.jsp").body);
		m.find();
		return Integer.parseInt(m.group(1));
	}

	private static void relogin() throws Exception {
		web.get("/logout.jsp");
		web.login("admin");
	}

	@Test
	public void countsTheBeansAndDataSourcesWhileProfilingRuns() throws Exception {
		int before = beans();
		assertTrue(before >= 2);
		assertTrue(web.get("/usersCounts.jsp").body.contains("datasource jdbc:h2:mem:selvelio"));
		assertEquals("/mainMenu.html", web.get("/profiling.jsp?pause").location);
		relogin();
		assertEquals(before, beans());
		web.get("/profiling.jsp?start");
		relogin();
		// One relogin with profiling started adds its two beans, e.g. a count of 2 becomes 4.
		assertEquals(before + 2, beans());
		web.get("/profiling.jsp?stop");
		// Stopping resets the count to 0 instead of leaving the paused value.
		assertEquals(0, beans());
	}
}
