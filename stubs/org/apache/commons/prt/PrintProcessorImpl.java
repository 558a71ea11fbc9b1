/*
 * Stand-in for the maker's helper jar (org.apache.commons.prt, not served by any registry):
 * writes a report to the response: the template of the template directory applied to the XML
 * data through the XML Publisher stand-in, with the content type of the chosen format.
 */
package org.apache.commons.prt;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.apps.xdo.XDOException;
import oracle.apps.xdo.template.FOProcessor;

public class PrintProcessorImpl {

	private static String templateDir = "";

	private static String rootPath = "";

	private static Properties pdfProperties = new Properties();

	private static String pdfPassword;

	public static void setTemplateDir(String dir) {
		templateDir = dir;
	}

	public static void setRootPath(String path) {
		rootPath = path;
	}

	public static void setSecurePdf(Properties properties, String password) {
		pdfProperties = properties;
		pdfPassword = password;
	}

	public void writeReportFormat(HttpServletRequest request, HttpServletResponse response, InputStream xmlStream,
			String template, String xmlData, String printFormat) throws IOException {
		FOProcessor processor = new FOProcessor();
		processor.setData(xmlStream != null ? xmlStream : new ByteArrayInputStream(xmlData.getBytes("UTF-8")));
		processor.setTemplate(templateDir + template);
		processor.setOutput(response.getOutputStream());
		response.setContentType(contentType(printFormat));
		try {
			processor.generate();
		} catch (XDOException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	private String contentType(String printFormat) {
		if ("pdf".equalsIgnoreCase(printFormat)) {
			return "application/pdf";
		} else if ("excel".equalsIgnoreCase(printFormat)) {
			return "application/vnd.ms-excel";
		} else if ("rtf".equalsIgnoreCase(printFormat) || "doc".equalsIgnoreCase(printFormat)
				|| "dot".equalsIgnoreCase(printFormat)) {
			return "application/msword";
		} else if ("txt".equalsIgnoreCase(printFormat)) {
			return "text/plain";
		}
		return "text/html";
	}
}
