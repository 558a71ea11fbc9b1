/*
 * Checks the web log pages against target/selvelio-log.html, after a setup that logs in once and
 * writes 120 warning lines. The paging test steps /webLog.jsp back to the page whose line field
 * reads 50, or any value up to 50. It then steps forward, joining each page's table rows, and
 * requires the join to equal the file's lines joined without separators. A second LogServlet,
 * created with isEnable=false, is mounted at /webLogOff to check that a disabled log leads to the
 * error page.
 */
package cl.selvelio.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cl.selvelio.WebAppServer;
import cl.selvelio.WebAppServer.Page;
import cl.selvelio.agil.weblog.LogServlet;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web log of the framework's log4j output (log4j.properties), at /webLog.jsp (50 lines a
 * page) and /webLogXml.jsp (through webLog.xsl).
 */
public class WebLogTest {

	private static WebAppServer web;

	@BeforeClass
	public static void start() throws Exception {
		ServletHolder off = new ServletHolder(LogServlet.class);
		off.setInitParameter("log4jFile", "target/selvelio-log.html");
		off.setInitParameter("isEnable", "false");
		web = new WebAppServer(off, "/webLogOff");
		web.login("admin");
		// 120 lines make more than two pages of 50, so the walk needs several previous and next
		// steps.
		for (int i = 0; i < 120; i++) {
			Logger.getLogger("cl.selvelio.prueba").warn("linea de prueba " + i);
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		web.stop();
	}

	/**
	 * Keeps only what lies between the Categoria header cell and </table>, then drops the header
	 * row's closing </tr> and its line breaks, leaving the data rows.
	 */
	private static String rows(Page p) {
		String body = p.body;
		return body.substring(body.indexOf("Categoria</td>") + "Categoria</td>".length(), body.indexOf("</table>"))
				.replaceFirst("^\\r?\\n</tr>\\r?\\n", "");
	}

	/**
	 * Reads the hidden field line, which the paging posts send back with previous or next.
	 */
	private static String line(Page p) {
		Matcher m = Pattern.compile("name='line' value='(\\d+)'").matcher(p.body);
		m.find();
		return m.group(1);
	}

	@Test
	public void everyLineIsShownOncePageByPage() throws Exception {
		List lines = Files.readAllLines(Paths.get("target/selvelio-log.html"));
		Page p = web.get("/webLog.jsp");
		// The first page shown ends with the last line written, number 119.
		assertTrue(p.body, rows(p).endsWith("linea de prueba 119</td><td class='WARNCategory'>cl.selvelio.prueba</td></tr>"));
		while (!line(p).equals("50") && Integer.parseInt(line(p)) > 50) {
			p = web.request("POST", "/webLog.jsp", "previous=1&line=" + line(p));
		}
		StringBuffer shown = new StringBuffer(rows(p));
		// Moves forward until line reaches the file's line count, appending each page's rows in
		// order.
		while (Integer.parseInt(line(p)) < lines.size()) {
			p = web.request("POST", "/webLog.jsp", "next=1&line=" + line(p));
			shown.append(rows(p));
		}
		StringBuffer file = new StringBuffer();
		for (Object l : lines) {
			file.append(l);
		}
		// Each file line must appear once, in order, across the pages.
		assertEquals(file.toString(), shown.toString());
	}

	@Test
	public void theXmlLogGoesThroughTheXsl() throws Exception {
		Page p = web.get("/webLogXml.jsp");
		assertTrue(p.body, p.body.contains("<td class=\"WARNText\">linea de prueba 7</td>"));
		assertTrue(p.body, p.body.contains("class=\"alternatetrue\""));
		assertTrue(p.body, p.body.contains("class=\"alternatefalse\""));
		assertTrue(p.body, Pattern.compile("<td class=\"WARNTimestamp\">\\d\\d:\\d\\d:\\d\\d</td>").matcher(p.body).find());
	}

	@Test
	public void aDisabledLogGoesToTheErrorPage() throws Exception {
		Page p = web.get("/webLogOff");
		assertEquals(302, p.status);
		assertEquals("/error.jsp", p.location);
	}
}
