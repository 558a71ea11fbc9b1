/*
 * Builds a PrintBean that describes one print job, stores it in the session under
 * PRINT_BEAN_SAVED, and returns "dialog:print" so the page can open the print dialog. The XML data
 * comes from one of three sources. printAction uses a stream set with setXmlStream first, and
 * otherwise the model marshalled with Castor through the mapping named by setXmlMapping.
 * rawPrintAction uses a data name passed by the caller. Failures are handed to formatExceptionErr
 * and an empty string is returned.
 */
package cl.selvelio.print;

import cl.selvelio.exceptions.AbstractException;
import cl.selvelio.exceptions.ApplicationException;
import cl.selvelio.exceptions.BusinessException;
import cl.selvelio.jcore.IModel;
import cl.selvelio.utils.MappingCache;
import cl.selvelio.utils.OreUniqueID;
import cl.selvelio.web.BaseController;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.io.StringWriter;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;

/**
 * Controlador que prepara los datos de impresion y los deja en sesion
 */

public class PrintBound extends BaseController 
{
	private String template="";
	private IModel model;
	private String xmlFile="";
	private String format="";
	private String xmlMapping="";
	private String isoMode="ISO-8859-1";
	private InputStream xmlStream=null;

	public String getIsoMode() 
	{
		return isoMode;
	}

	public void setIsoMode(String isoMode) 
	{
		this.isoMode = isoMode;
	}

	public String getXmlMapping() 
	{
		return xmlMapping;
	}

	/**
	 * Resolves the name against mappingDir and adds a separator only when mappingDir lacks one,
	 * e.g. "maps" and "order.xml" become "maps" + separator + "order.xml".
	 */
	public void setXmlMapping(String xmlMapping) 
	{
		if(mappingDir.endsWith(File.separator))
			this.xmlMapping = new StringBuffer(mappingDir).append(xmlMapping).toString();
		else
			this.xmlMapping = new StringBuffer(mappingDir).append(File.separator).append(xmlMapping).toString();
	}

	public String getFormat() 
	{
		return format;
	}

	public void setFormat(String printFormat) 
	{
		this.format = printFormat;
	}

	public IModel getModel() 
	{
		return model;
	}

	public void setModel(IModel model) 
	{
		this.model = model;
	}

	public String getXmlFile() 
	{
		return xmlFile;
	}

	public void setXmlFile(String xmlFile) 
	{
		// Prefixes a GUID and a dash so each call yields a distinct file name, e.g. "order.xml"
		// becomes "<guid>-order.xml".
		this.xmlFile = new StringBuffer().append(OreUniqueID.getGUID()).append("-").append(xmlFile).toString();
	}

	/**
	 * Stores the name without the GUID prefix; marshalModel still resolves it against rootDir.
	 */
	public void setAbsoluteXmlFile(String xmlFile) 
	{
		this.xmlFile = xmlFile;
	}

	public String getTemplate() 
	{
		return template;
	}

	public void setTemplate(String template) 
	{
		this.template = template;
	}

	public String printAction()
	{
		String resp="";
		try
		{
			try
			{
				PrintBean p=new PrintBean();
				
				// The configured format is set first and then replaced whenever format is
				// non-null, which includes its initial empty string.
				p.setPrintFormat((String)getParamConfig(PRINT_FORMAT));
				
				p.setTemplate(template);
				
				if(format!=null)
					p.setPrintFormat(format);

				// setea si hubiera el archivo xml
				if(this.xmlStream!=null)
				{
					// A preset stream takes priority over the model and is passed to the bean with
					// a fixed data name.
					p.setXmlStream(this.xmlStream);
					p.setXmlData("nonGenerated.xml");
				}
				else if(model==null)
					throw new BusinessException("errors.detail","configuración inválida de impresión");
				else
					marshalModel(p);

				saveSessionObject(PRINT_BEAN_SAVED, p);
				return "dialog:print";
			}
			catch(Exception e)
			{
				log.error(log.getStack(e));
				// Exceptions of the application's own hierarchy keep their message, and any other
				// Exception is wrapped in ApplicationException before it reaches the outer catch.
				if ( e instanceof AbstractException )
					throw (AbstractException)e;
			    throw new ApplicationException("Error de impresion", e);
			}
		}
		catch(Throwable e)
		{
			// el error pasa a la pagina y se devuelve respuesta vacia
			if (e instanceof Exception) formatExceptionErr((Exception) e);
		}
		// Reached only after a failure, so the caller gets an empty string instead of a view name.
		return resp;
	}

	/**
	 * Unlike printAction, uses the caller's xmlData and template directly and ignores the
	 * xmlStream and model fields.
	 */
	public String rawPrintAction(String xmlData,String template)
	{
		String resp="";
		try
		{
			try
			{
				PrintBean p=new PrintBean();
				
				p.setPrintFormat((String)getParamConfig(PRINT_FORMAT));
				
				p.setTemplate(template);
				
				if(format!=null)
					p.setPrintFormat(format);

				if(xmlData==null)
					throw new BusinessException("errors.detail","configuración inválida de impresión");
				else
					p.setXmlData(xmlData);

				saveSessionObject(PRINT_BEAN_SAVED, p);
				
				return "dialog:print";
			}
			catch(Exception e)
			{
				if ( e instanceof AbstractException )
					throw (AbstractException)e;
			    throw new ApplicationException("Error de impresion", e);
			}
		}
		catch(Throwable e)
		{
			// el error pasa a la pagina y se devuelve respuesta vacia
			if (e instanceof Exception) formatExceptionErr((Exception) e);
		}
		return resp;
	}

	/**
	 * Marshals model to XML either into memory or into a file under rootDir, then records the
	 * result on the bean.
	 */
	private void marshalModel(PrintBean p) throws Exception
	{
		StringWriter w=null;
		Marshaller m=null;
		FileWriter fb=null;
		Mapping mapping;

		// xmlMapping is empty only while setXmlMapping has not been called, because that setter
		// always adds a directory or a separator.
		if(this.xmlMapping.length()==0)
			throw new BusinessException("errors.detail","Parametro xmlMapping inválido o inexistente");
		
		log.info(System.getProperty("user.dir"));
		
		//xmlFile no tiene valor? se prepara para escribir xml en memoria
		if(this.xmlFile.length()==0)
		{
			// With no file name, the XML is buffered in a StringWriter and later handed to the
			// bean as a stream.
			w=new StringWriter();
			m = new Marshaller(w);
		}
		//se escribe en disco el xml generado
		else
		{
			String xmlInternalFile;

			// Joins rootDir and the file name with exactly one separator, in the same way
			// setXmlMapping joins mapping names.
			if(rootDir.endsWith(File.separator))
				xmlInternalFile = new StringBuffer(rootDir).append(this.xmlFile).toString();
			else
				xmlInternalFile = new StringBuffer(rootDir).append(File.separator).append(this.xmlFile).toString();

			fb=new FileWriter(xmlInternalFile);
			m = new Marshaller(fb);
		}

		mapping=MappingCache.getMapping(this.xmlMapping);

		m.setSuppressNamespaces(true);
		m.setSuppressXSIType(true);
		m.setValidation(false);
		m.setMapping(mapping);
		
		// The encoding is applied only when isoMode is non-null; it defaults to ISO-8859-1.
		if(this.isoMode!=null)
			m.setEncoding(this.isoMode);

		m.marshal(model);

		// The file is flushed and closed before the bean refers to it; the bean gets the name
		// relative to rootDir, not the full path.
		if(fb!=null)
		{
			fb.flush();
			fb.close();
			p.setXmlData(this.xmlFile);
		}
		// In memory mode the bean gets both the XML text as a stream and the fixed name
		// "generated.xml".
		if(w!=null)
		{
			w.flush();
			p.setXmlStream(new StringBufferInputStream(w.toString()));
			p.setXmlData("generated.xml");
		}
	}

	public InputStream getXmlStream() 
	{
		return xmlStream;
	}

	public void setXmlStream(InputStream xmlStream)
	{
		this.xmlStream = xmlStream;
	}
}
