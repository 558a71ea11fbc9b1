/*
 * Serves generated reports. At startup, init resolves the web root and loads
 * WEB-INF/print-config.xml into GlobalContext. It then configures the template directory, root
 * path and PDF settings of PrintProcessorImpl and publishes the mapping, root and template
 * directories as context attributes. Each GET or POST takes the PrintBean left in the session
 * under PRINT_BEAN_SAVED, removes it, and has PrintProcessorImpl render the bean's stream,
 * template, data name and format to the response.
 */
package cl.selvelio.print;

import cl.selvelio.jcore.IConstants;
import cl.selvelio.utils.GUID_Generator;
import cl.selvelio.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.apps.xdo.servlet.v2.GlobalContext;
import oracle.apps.xdo.servlet.v2.ServletProperties;
import oracle.apps.xdo.servlet.v2.resources.Resource;
import oracle.apps.xdo.template.PropertyManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.prt.PrintProcessorImpl;

/**
 * Servlet que genera el reporte a partir del PrintBean guardado en sesion
 */
public class PrintServlet extends HttpServlet implements IConstants
{
	private static final long serialVersionUID = -7777267573614816528L;

	protected static Log logger = LogFactory.getLog("PrintXdoServlet");

	protected String mappingPath="";
    protected String xdoConfig="";

	/**
	 * Metodo que se ejecuta al levantar el Servlet
	 */
	public void init(ServletConfig servletConfig) throws ServletException
	{
		super.init(servletConfig);
		
		ServletContext context=servletConfig.getServletContext();
		String rootPath=context.getRealPath("/");
		String resourceSubLocation;

		// Ensures a trailing separator so every path below can be built by plain concatenation.
		if(!rootPath.endsWith(File.separator))
			rootPath=new StringBuffer(rootPath).append(File.separator).toString();
        
		// Must be stored before GlobalContext.init, whose config path is read back from this
		// property.
		ServletProperties.setProperty("APPLICATION_ROOT_PATH", rootPath);
        
        // load GlobalContext
        GlobalContext.init(
    		new StringBuffer(String.valueOf(ServletProperties.getProperty("APPLICATION_ROOT_PATH")))
    		.append("WEB-INF")
    		.append(File.separator)
    		.append("print-config.xml").toString()
		);
        
        this.mappingPath=new StringBuffer(rootPath).append(GlobalContext.getProperty("mappingPath")).toString();
        // Picks the Unix or the Windows XDO configuration entry depending on the running platform.
        if(StringUtil.isUnix)
        	this.xdoConfig=GlobalContext.getProperty("xdo-unix-config");
        else
        	this.xdoConfig=GlobalContext.getProperty("xdo-windows-config");
        
        if(this.xdoConfig!=null)
        	this.xdoConfig=new StringBuffer(rootPath).append(this.xdoConfig).toString();
        
        // The runtime properties stay empty when no XDO configuration is named.
        Properties property=new Properties();
        if(this.xdoConfig!=null && this.xdoConfig.length()!=0)
		{
        	PropertyManager pm = new PropertyManager();
	        pm.setConfig(this.xdoConfig);
	        property = pm.getRuntimeProperties();
		}

		// The template directory is the root path, then the resource root, then the
		// xdo-servlet-template-dir property, then a separator.
		resourceSubLocation=new StringBuffer(rootPath)
			.append(GlobalContext.getResourceRootPath())
			.append(ServletProperties.getProperty("xdo-servlet-template-dir"))
			.append(File.separator).toString();
				
		String path=new StringBuffer(rootPath).append(GlobalContext.getResourceRootPath()).toString();
			
		PrintProcessorImpl.setTemplateDir(resourceSubLocation);
		PrintProcessorImpl.setRootPath(path);
		// A new GUID is generated on every start and passed to setSecurePdf together with the
		// runtime properties.
		PrintProcessorImpl.setSecurePdf(property,GUID_Generator.getGUID().toString());
		
		// These attributes make the resolved directories available to the rest of the web
		// application.
		context.setAttribute(MAPPINGDIR,this.mappingPath);
		context.setAttribute(ROOTDIR,path);
		context.setAttribute(TEMPLATEDIR,resourceSubLocation);

		logger.info(new StringBuffer()
			.append("Reportes configurados")
			.append(" templateDir=").append(resourceSubLocation)
			.append(", rootPath=").append(path)
			.append(", mappingPath=").append(mappingPath)
			.append(", xdoConfig=").append(xdoConfig).toString());
		
		// Logs the display name of every report returned by the resource provider when it is
		// called with null arguments.
		Resource res[]=GlobalContext.getResourceProvider().getAllReports(null, null);
		
		for(int x=0;x<res.length;x++)
			logger.info(res[x].getDisplayName());
			
		logger.info("---------------------------------------------------->");
	}

	/**
	 * Metodo GET que es invocado por el contenedor web para permitir que el servlet responda
	 * a un request.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
        writeReport(request, response); 
	}

	/**
	 * Metodo POST que es invocado por el contenedor web para permitir que el servlet responda
	 * a un request.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// POST reuses the GET handling, so both methods behave the same.
		doGet(request, response);
	}

	private void writeReport(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException
	{
		PrintBean pb=(PrintBean)request.getSession().getAttribute(PRINT_BEAN_SAVED);

		// The bean is removed right after it is read, so each saved print job is rendered by one
		// request only.
		request.getSession().removeAttribute(PRINT_BEAN_SAVED);
		if (pb == null) {
			// no hay informe guardado, por ejemplo al recargar la pagina del informe
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		
		// The response body is produced entirely by PrintProcessorImpl from the bean's four
		// values.
		logger.info("writeReportFormat xmlData="+pb.getXmlData());
		(new PrintProcessorImpl()).writeReportFormat(request, response, pb.getXmlStream(), pb.getTemplate(), pb.getXmlData(), pb.getPrintFormat());
	}
}
