/*
 * Runs the LoadRTFTemplates command-line tool with three commands. generateTemplate turns the RTF
 * files of an input folder into XSL stylesheets. generateMapping writes one XML mapping per model
 * class found under a classes folder. testXfo applies a stylesheet to XML data and writes the
 * output. Each test works in its own temporary directory.
 */
package cl.selvelio.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * The command-line tool, on this machine's paths, with the XML Publisher stand-in.
 */
public class LoadRTFTemplatesTest {

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void generatesTemplatesAndMappings() throws Exception {
		File dir = Files.createTempDirectory("plantillas").toFile();
		File rtf = new File(dir, "entrada");
		rtf.mkdirs();
		Files.write(new File(rtf, "cliente.rtf").toPath(), Arrays.asList("{\\rtf1 cliente}"));
		// A file whose name starts with "~" is skipped, so only cliente.xsl is generated.
		Files.write(new File(rtf, "~cliente.rtf").toPath(), Arrays.asList("{\\rtf1 temporal}"));
		LoadRTFTemplates.main(new String[] { "generateTemplate", rtf.getPath(), new File(dir, "xsl").getPath() });
		assertTrue(read(new File(dir, "xsl/cliente.xsl")).contains("<xsl:stylesheet"));
		assertEquals(1, new File(dir, "xsl").list().length);

		// target/classes must already hold the compiled models; each mapping is written under its
		// class's package path.
		LoadRTFTemplates.main(new String[] { "generateMapping", new File("target/classes").getAbsolutePath(),
				new File(dir, "mapping").getPath() });
		String mapping = read(new File(dir, "mapping/cl/selvelio/example/ClienteModel.xml"));
		assertTrue(mapping, mapping.contains("cl.selvelio.example.ClienteModel"));
		assertTrue(mapping, mapping.contains("nombre"));
	}

	@Test
	public void testXfoAppliesTheTemplateToTheData() throws Exception {
		File dir = Files.createTempDirectory("xfo").toFile();
		File data = new File(dir, "cliente.xml");
		Files.write(data.toPath(), Arrays.asList("<cliente><nombre>Prueba Xfo</nombre></cliente>"));
		File out = new File(dir, "cliente.html");
		// testXfo runs in a separate JVM with the same classpath so that the test can check its
		// exit code; inheritIO shows the tool's output.
		Process tool = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), LoadRTFTemplates.class.getName(),
				"testXfo", data.getPath(), "src/main/webapp/reports/templates/cliente.xsl", out.getPath()).inheritIO().start();
		assertEquals(0, tool.waitFor());
		assertTrue(read(out).contains("<p>Nombre: Prueba Xfo</p>"));
	}
}
