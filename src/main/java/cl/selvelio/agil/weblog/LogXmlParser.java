/*
 * Parses an XML file into a DOM Document with JAXP. setFile names the file, parse builds the tree,
 * and getDocument returns the latest result, or null before the first parse. Every parser warning,
 * error or fatal error is turned into a SAXException that carries the system id and line number,
 * so parsing stops at the first problem of any kind.
 */
package cl.selvelio.agil.weblog;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class LogXmlParser {

	private String file;

	private Document document;

	private static class ThrowingErrorHandler implements ErrorHandler {
		
		private String describe(SAXParseException x) {
			String uri = x.getSystemId();
			// A missing system id is printed as the text null.
			if (uri == null) {
				uri = "null";
			}

			return "URI=" + uri + " Line=" + x.getLineNumber() + ": "
			+ x.getMessage();
		}

		public void warning(SAXParseException x) throws SAXException {
			throw new SAXException("[During XML parsing] " + describe(x));
		}

		public void error(SAXParseException x) throws SAXException {
			throw new SAXException("[During XML parsing] " + describe(x));
		}

		public void fatalError(SAXParseException x) throws SAXException {
			throw new SAXException("[During XML parsing] " + describe(x));
		}
	}

	/**
	 * Parses the configured file; entity references are expanded.
	 * 
	 * @throws java.lang.Exception if any.
	 */
	public void parse() throws Exception {

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setValidating(false);
		dbf.setIgnoringComments(true);
		dbf.setIgnoringElementContentWhitespace(true);
		// Coalescing merges CDATA sections into adjacent text, and entity expansion replaces each
		// entity reference with its content, so the tree holds plain text nodes.
		dbf.setCoalescing(true);
		dbf.setExpandEntityReferences(true);

		DocumentBuilder db = dbf.newDocumentBuilder();
		db.setErrorHandler(new ThrowingErrorHandler());
		// The result replaces any earlier document; a null file name makes the File constructor
		// throw NullPointerException.
		this.document = db.parse(new File(this.file));

	}

	/**
	 * @return a {@link org.w3c.dom.Document} object.
	 */
	public Document getDocument() {

		return this.document;
	}

	public void setFile(String file) {
		
		this.file = file;

	}

}
