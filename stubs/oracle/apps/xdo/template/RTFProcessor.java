/*
 * Plain stand-in for XML Publisher (oracle.apps.xdo, a report renderer no registry serves):
 * the RTF to XSL-FO conversion is not rebuilt; process() writes, for the RTF template, an XSL
 * stylesheet that copies the report data as it is.
 */
package oracle.apps.xdo.template;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class RTFProcessor {

	private final File rtf;

	private String output;

	public RTFProcessor(String rtfPath) throws IOException {
		rtf = new File(rtfPath);
		if (!rtf.isFile()) {
			throw new IOException("Template inexistente: " + rtfPath);
		}
	}

	public void setOutput(String xslPath) {
		output = xslPath;
	}

	public void process() throws IOException {
		FileWriter out = new FileWriter(output);
		try {
			out.write("<?xml version=\"1.0\"?>\n"
					+ "<!-- " + rtf.getName() + " -->\n"
					+ "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n"
					+ "<xsl:template match=\"/\"><xsl:copy-of select=\".\"/></xsl:template>\n"
					+ "</xsl:stylesheet>\n");
		} finally {
			out.close();
		}
	}
}
