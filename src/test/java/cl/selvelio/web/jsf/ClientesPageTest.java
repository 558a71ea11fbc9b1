/*
 * Drives clientes.jsf over HTTP as a browser would, on one server shared by the class, so each
 * test logs in again before it starts. submit rebuilds a JSF form post from the page's HTML, and
 * link finds the edit link of a client's row. Most tests chain them: read the list, pick a row,
 * post a button, follow redirects, then check the rendered page. Two tests work on objects
 * directly: copyModelProps of ClienteController and the maximum length a BeanInputDateTag gives
 * its BeanInputDate.
 */
package cl.selvelio.web.jsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cl.selvelio.WebAppServer;
import cl.selvelio.WebAppServer.Page;
import cl.selvelio.example.ClienteController;
import cl.selvelio.example.ClienteModel;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * clientes.jsp, on ClienteController (a BaseController kept by BeanSave), as a browser uses it.
 */
public class ClientesPageTest {

	private static WebAppServer web;

	@BeforeClass
	public static void start() throws Exception {
		web = new WebAppServer();
	}

	@AfterClass
	public static void stop() throws Exception {
		web.stop();
	}

	/** Posts the form of the page as it stands, with the given fields changed, by the given control. */
	private static Page submit(Page page, String control, String... fields) throws Exception {
		// LinkedHashMap keeps the inputs in page order; a later put of the same name replaces its
		// value in place.
		Map<String, String> form = new LinkedHashMap<String, String>();
		// The form id is the control id up to its first colon, e.g. f for f:btnCreate and l for
		// l:lista:3:editar.
		String id = control.substring(0, control.indexOf(':'));
		// DOTALL lets the form span lines, and the lazy .*? stops at the first </form>, so only
		// this form's inputs are read.
		Matcher f = Pattern.compile("<form id=\"" + id + "\".*?</form>", Pattern.DOTALL).matcher(page.body);
		f.find();
		Matcher m = Pattern.compile("<input ([^>]*)/?>").matcher(f.group());
		while (m.find()) {
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(m.group(1));
			Matcher value = Pattern.compile("value=\"([^\"]*)\"").matcher(m.group(1));
			// Submit buttons are left out so that only the chosen control is sent; an input
			// without a name is skipped, and one without a value is sent empty.
			if (!m.group(1).contains("type=\"submit\"") && name.find()) {
				form.put(name.group(1), value.find() ? value.group(1) : "");
			}
		}
		// fields alternate name and value; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i += 2) {
			form.put(fields[i], fields[i + 1]);
		}
		// A row link of the list is posted through the form's _idcl field, set to the link id; a
		// button is posted under its own name with any value.
		if (control.contains(":lista:")) {
			form.put(id + ":_idcl", control);
		} else {
			form.put(control, "x");
		}
		StringBuffer body = new StringBuffer();
		for (Map.Entry<String, String> e : form.entrySet()) {
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append("=")
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		Page p = web.request("POST", "/clientes.jsf", body.toString());
		// Follows redirects until the final page.
		while (p.status == 302) {
			p = web.get(p.location);
		}
		return p;
	}

	/**
	 * Finds the edit link id in the row whose first cell is nombre, allowing a script before the
	 * link. nombre goes into the pattern unquoted, so it must hold no regex characters.
	 */
	private static String link(Page page, String nombre) {
		Matcher m = Pattern.compile("<td>" + nombre + "</td><td>[^<]*</td><td>(?:<script.*?</script>)?<a [^>]*id=\"(l:lista:\\d+:editar)\"",
				Pattern.DOTALL).matcher(page.body);
		assertTrue(page.body, m.find());
		return m.group(1);
	}

	@Test
	public void listsCreatesUpdatesAndDeletesThroughTheController() throws Exception {
		web.login("admin");
		Page p = web.get("/clientes.jsf");
		assertTrue(p.body, p.body.contains("<td>Comercial Andes</td>"));
		assertTrue(p.body.contains("<span id=\"f:usuario\">admin</span>"));
		assertTrue(p.body.contains("<span id=\"f:version\">1.0</span>"));
		// A valid create adds the row and brings the action counter to 1.
		p = submit(p, "f:btnCreate", "f:nombre", "Pagina Uno", "f:rut", "11111111-1");
		assertTrue(p.body, p.body.contains("<td>Pagina Uno</td><td>11111111-1</td>"));
		assertTrue(p.body.contains("acciones=1"));
		// An empty name fails validation, yet the counter still rises, to 2.
		p = submit(p, "f:btnCreate", "f:nombre", "", "f:rut", "22222222-2");
		assertTrue(p.body, p.body.contains("El campo nombre es obligatorio"));
		assertTrue(p.body.contains("acciones=2"));
		// Clicking edit fills the form with the row's values; the update then renames the client
		// and keeps its RUT.
		p = submit(p, link(p, "Pagina Uno"));
		assertTrue(p.body, p.body.contains("name=\"f:nombre\" type=\"text\" value=\"Pagina Uno\""));
		p = submit(p, "f:btnUpdate", "f:nombre", "Pagina Dos");
		assertTrue(p.body, p.body.contains("<td>Pagina Dos</td><td>11111111-1</td>"));
		p = submit(p, link(p, "Pagina Dos"));
		// Deleting removes the row. The counter stands at 4: create, failed create, update and
		// delete, while the two edit clicks add nothing.
		p = submit(p, "f:btnDelete");
		assertFalse(p.body, p.body.contains("Pagina Dos"));
		assertTrue(p.body.contains("acciones=4"));
	}

	@Test
	public void copyModelPropsFillsTheDestinationAndLeavesTheSource() {
		ClienteModel source = new ClienteModel();
		source.setNombre("Origen");
		ClienteModel dest = new ClienteModel();
		dest.setNombre("Destino");
		// Copies from source onto dest: dest's name is overwritten and source is left unchanged.
		new ClienteController().copyModelProps(source, dest);
		assertEquals("Origen", source.getNombre());
		assertEquals("Origen", dest.getNombre());
	}

	@Test
	public void theButtonsFollowTheSecurityMapOfTheProfile() throws Exception {
		// The usuario profile gets only the create button; update and delete are not rendered at
		// all.
		web.login("usuario");
		Page p = web.get("/clientes.jsf");
		assertTrue(p.body.contains("id=\"f:btnCreate\""));
		assertFalse(p.body.contains("id=\"f:btnUpdate\""));
		assertFalse(p.body.contains("id=\"f:btnDelete\""));
		web.login("admin");
		p = web.get("/clientes.jsf");
		// The confirm text is escaped in the attribute as HTML entities, &#191; for ¿ and &#243;
		// for ó.
		assertTrue(p.body.contains("onclick=\"return confirm(&quot;&#191;Confirma la operaci&#243;n?&quot;);"));
	}

	@Test
	public void theDateFieldAndTheRequiredLabel() throws Exception {
		web.login("admin");
		Page p = web.get("/clientes.jsf");
		// The date field is a text input of size and maxlength 10, the length of dd/MM/yyyy,
		// followed by a calendar link that calls calendar.select.
		assertTrue(p.body, p.body.contains("<input type=\"text\" id=\"f:fecha\" name=\"f:fecha\" value=\""));
		assertTrue(p.body.contains("size=\"10\" maxlength=\"10\" />&nbsp;<a id=\"a_f:fecha\" name=\"a_f:fecha\" class=\"link_pagos\""
				+ " onclick=\"calendar.select(document.getElementById('f:fecha'),'a_f:fecha','dd/MM/yyyy');\">"));
		// Only the required RUT field gets the asterisk and the required class on its label.
		assertTrue(p.body.contains("*<label class=\"required\" for=\"f:rut\">RUT</label>"));
		assertTrue(p.body.contains("<label for=\"f:nombre\">Nombre</label>"));
	}

	@Test
	public void printsTheSelectedClientAndTheWebLog() throws Exception {
		web.login("admin");
		Page p = web.get("/clientes.jsf");
		p = submit(p, link(p, "Comercial Andes"));
		// Printing with a selected client gives a report page with its name and balance.
		Page informe = submit(p, "f:imprimir");
		assertTrue(informe.body, informe.body.contains("<p>Nombre: Comercial Andes</p>"));
		assertTrue(informe.body.contains("<p>Saldo: "));
		// After imprimirLog, /oreprint.jsf redirects to /weblog.xml, which is served once as a
		// Word document and gives 404 when requested again.
		p = submit(web.get("/clientes.jsf"), "f:imprimirLog");
		Page log = web.get("/oreprint.jsf");
		assertEquals("/weblog.xml", log.location);
		log = web.get(log.location);
		assertEquals("application/msword", log.headers.get("Content-Type").get(0));
		assertTrue(log.body, log.body.contains("<tr valign='bottom'>"));
		// Rows end with the platform's line separator, so the check reads it from the system
		// property.
		assertTrue(log.body.contains("</tr>" + System.getProperty("line.separator")));
		assertEquals(404, web.get("/weblog.xml").status);
	}

	@Test
	public void reloadGoesBackToTheMainMenu() throws Exception {
		web.login("admin");
		// Reloading lands on the main menu with the reload notice.
		Page p = submit(web.get("/clientes.jsf"), "f:recargar");
		assertTrue(p.body, p.body.contains("Menu principal"));
		assertTrue(p.body.contains("La aplicación fue recargada"));
	}

	@Test
	public void theDateInputTakesTheLengthOfItsPattern() {
		// dd/MM/yyyy HH:mm is 16 characters long, so the maximum length is expected as the string
		// "16".
		BeanInputDateTag tag = new BeanInputDateTag();
		tag.setDtPattern("dd/MM/yyyy HH:mm");
		BeanInputDate input = new BeanInputDate();
		tag.setProperties(input.getFacesBean());
		assertEquals("16", input.getFacesBean().getProperty(BeanInputDate.MAXIMUM_LENGTH_KEY));
	}
}
