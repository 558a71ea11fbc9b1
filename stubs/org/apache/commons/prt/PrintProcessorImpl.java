/*
 * Stand-in for the maker's helper jar (org.apache.commons.prt, not served by any registry):
 * writes a report to the response: the template of the template directory applied to the XML
 * data (its stream, or else the file xmlData names under the root path) through the XML
 * Publisher stand-in, with the content type of the chosen format. Without a template the data
 * is written as it is.
 */
package org.apache.commons.prt;

import java.io.File;
import java.io.FileInputStream;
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
		InputStream data = xmlStream != null ? xmlStream : new FileInputStream(new File(rootPath, xmlData));
		response.setContentType(contentType(printFormat));
		if (template == null) {
			byte[] buffer = new byte[8192];
			for (int n; (n = data.read(buffer)) > 0;) {
				response.getOutputStream().write(buffer, 0, n);
			}
			return;
		}
		FOProcessor processor = new FOProcessor();
		processor.setData(data);
		processor.setTemplate(templateDir + template);
		processor.setOutput(response.getOutputStream());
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
