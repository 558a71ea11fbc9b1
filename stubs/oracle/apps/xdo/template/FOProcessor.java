/*
 * Plain stand-in for XML Publisher (oracle.apps.xdo, a report renderer no registry serves):
 * applies the template, an XSL stylesheet, to the XML data with JAXP and writes the result.
 * There is no PDF engine: every output format gets the transformation's output as it is.
 */
package oracle.apps.xdo.template;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import oracle.apps.xdo.XDOException;

public class FOProcessor {

	private Source data;

	private Source template;

	private StreamResult output;

	private byte outputFormat;

	public void setData(String path) {
		data = new StreamSource(new File(path));
	}

	public void setData(InputStream in) {
		data = new StreamSource(in);
	}

	public void setTemplate(String path) {
		template = new StreamSource(new File(path));
	}

	public void setOutput(String path) {
		output = new StreamResult(new File(path));
	}

	public void setOutput(OutputStream out) {
		output = new StreamResult(out);
	}

	public void setOutputFormat(byte format) {
		outputFormat = format;
	}

	public byte getOutputFormat() {
		return outputFormat;
	}

	public void generate() throws XDOException {
		try {
			TransformerFactory.newInstance().newTransformer(template).transform(data, output);
		} catch (Exception e) {
			throw new XDOException("Error generando el reporte: " + e.getMessage(), e);
		}
	}
}
