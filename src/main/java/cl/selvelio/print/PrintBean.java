/*
 * Holds one print job's settings: a template name, XML data as a string or stream, and an output
 * format that setPrintFormat maps from a name to a numeric code while keeping the lowercase name.
 */
package cl.selvelio.print;

import cl.selvelio.jcore.IConstants;

import java.io.InputStream;
import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Assert;

public class PrintBean implements PrintMarker, IConstants, Serializable {

	private static final long serialVersionUID = 4722678920076564691L;
	
	protected static Log log = LogFactory.getLog("PrintBean");

	private String template;
	private String xmlData;
	private InputStream xmlStream;
	// 1=PDF 2=DOC 3=HTML 4=EXCEL, -1 when not set
	private byte format = -1;
	private String printFormat;
	private boolean physicDoc = false;
	
	public boolean isPhysicDoc() {
		return physicDoc;
	}

	public String getTemplate() {
		return this.template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	private void validate() {
		// Spring's Assert throws IllegalArgumentException with the message when a check fails; the
		// default format of -1 fails until a recognised name other than TXT is set.
		Assert.notNull(this.template, "Archivo Template debe estar seteado");
		Assert.isTrue(format <= 4 & format >= 1,
				"Format debe ser un valor válido 1=PDF 2=DOC 3=HTML 4=EXCEL");
	}

	public String getXmlData() {
		return this.xmlData;
	}

	public void setXmlData(String xmlData) {
		this.xmlData = xmlData;
	}

	public String getPrintFormat() {
		return this.printFormat;
	}

	public void setPrintFormat(String printFormat) {
		// Names compare case-insensitively; a null or unknown name reaches the final else and
		// changes nothing. For example "Rtf" gives format 2 and printFormat "rtf".
		if ("PDF".equalsIgnoreCase(printFormat) ){
			this.format=1;
		} else if ("EXCEL".equalsIgnoreCase(printFormat) ){
			this.format=4;
		} else if ("HTML".equalsIgnoreCase(printFormat) ){
			this.format=3;
		} else if ("HTM".equalsIgnoreCase(printFormat) ){
			this.format=3;
		} else if ("RTF".equalsIgnoreCase(printFormat) ){
			this.format=2;
		} else if ("DOC".equalsIgnoreCase(printFormat) ){
			this.format=2;
		} else if ("DOT".equalsIgnoreCase(printFormat) ){
			this.format=2;
		} else if ("TXT".equalsIgnoreCase(printFormat) ){
				// TXT has no numeric code, so format returns to -1 and validate would reject it.
				this.format=-1;
			this.printFormat="txt";
			
			return;
		} else {
			return;
		}
		
		this.printFormat = printFormat.toLowerCase();
	}
	


	public InputStream getXmlStream() {
		return this.xmlStream;
	}

	public void setXmlStream(InputStream xmlStream) {
		this.xmlStream = xmlStream;
	}
}
