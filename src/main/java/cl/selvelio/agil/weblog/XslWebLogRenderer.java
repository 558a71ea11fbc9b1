/*
 * Renders a log by having the source write and parse an XML form of itself, then running the
 * document's root element through one XSLT stylesheet straight into the response writer. The
 * stylesheet is compiled when the renderer is built. Each render passes a new ToggleFlag as the
 * stylesheet's alternator parameter, and the single compiled transformer is shared by all calls.
 */
package cl.selvelio.agil.weblog;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XslWebLogRenderer implements LogRenderer {

	private XslTransformer xslt;

	public XslWebLogRenderer(String configPath) throws Exception {		
		 this.xslt = new XslTransformer(configPath);		
	}

	public void render(Map parameter, LogSource source, PrintWriter out, HttpServletRequest request) throws Exception {				
		// createTempXml runs before loadDocument on every call; a null document is reported as a
		// missing file.
		source.createTempXml(); Document doc = source.loadDocument();
		if(doc == null) {
			throw new Exception("El archivo ..."+source.getPath()+" no existe");
		}
		
		// Locks on the shared transformer so the parameter set and the transform that reads it
		// happen together, whatever the document.
		synchronized (this.xslt) {
		  // establece parametro en el xsl			
		  this.xslt.setParameter("alternator", new ToggleFlag());
		  // transforma el resultado
		  this.xslt.transform(doc.getDocumentElement(), out);
		}

	}
	
	private class XslTransformer
	{
		private Transformer transformer;

		void setParameter(String name, Object value) {
			transformer.setParameter(name, value);
		}

		void transform(Node doc, PrintWriter out) throws Exception {
			transformer.transform(new DOMSource(doc), new StreamResult(out));
		}

		XslTransformer(String basename) throws Exception {
			// Sets a JVM-wide system property, so every later TransformerFactory.newInstance in
			// the process also gets the Xalan factory.
			System.setProperty("javax.xml.transform.TransformerFactory","org.apache.xalan.processor.TransformerFactoryImpl");
			TransformerFactory  factory = TransformerFactory.newInstance();
			InputStream         xslFile = getClass().getClassLoader().getResourceAsStream(basename);
			transformer = factory.newTransformer(new StreamSource(xslFile));
		}
	}
}
