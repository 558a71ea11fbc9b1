/*
 * Servlet that shows a log file as a web page. init reads the parameters log4jFile, log4jXsl,
 * isEnable and an optional showLines, builds a LogSource for the file, and picks a renderer. GET
 * and POST both go to renderPage, which redirects to error.jsp when disabled. Otherwise renderPage
 * sets no-cache headers and delegates to the renderer, and on failure logs the error and redirects
 * to Error.jsp if the response is not yet committed.
 */
package cl.selvelio.agil.weblog;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogServlet extends HttpServlet {
	/**
	 * Numero de lineas a mostrar; configurable con el parametro showLines.
	 */
    public static long showLines=500;

    public static String previousText="previous";

    public static String nextText="next";

    public static String lineText="line";

    private final transient Log log = LogFactory.getLog(getClass());

    /**
     * Chosen once in init and used by every request, so render may run on several request threads
     * at once.
     */
    private LogRenderer format;

    private LogSource log4jFile;

    private String log4jXsl;

    private String context;

    private Boolean isEnable;

    public void doPost(HttpServletRequest req, HttpServletResponse res)
            throws IOException, ServletException {
        renderPage(req.getParameterMap(), req, res);
    }

    public void doGet(HttpServletRequest req, HttpServletResponse res)
            throws IOException, ServletException {
        renderPage(req.getParameterMap(), req, res);
    }

    public void init(ServletConfig config) throws ServletException {
        super.init(config);

        try {
        	
            this.context = getServletContext().getServerInfo();
            // The LogSource constructor counts the file's lines at once; a missing parameter makes
            // the File constructor throw, and the catch below turns that into a ServletException.
            this.log4jFile = new LogSource(config.getInitParameter("log4jFile"));
            this.log4jXsl = config.getInitParameter("log4jXsl");
        	// Boolean.valueOf returns true only for the text true, ignoring case; a missing or
        	// different value turns the page off.
        	this.isEnable = Boolean.valueOf(getInitParameter("isEnable"));
            
            if (config.getInitParameter("showLines") != null) {
                // A non-numeric value makes the Long constructor throw NumberFormatException,
                // which also fails init; the value goes into a static field shared by all servlet
                // instances.
                showLines = new Long(config.getInitParameter("showLines")).longValue();
            }        	
            // The WebLogPageRenderer branch is taken only when log4jXsl is null, so that renderer
            // always receives null.
            this.format = log4jXsl != null ? (LogRenderer) new XslWebLogRenderer(log4jXsl) : new WebLogPageRenderer(log4jXsl);

            log.info("WebLog Server configurado enable="+isEnable+", log4jFile="+this.log4jFile.getPath());
            log.info("---------------------------------------------------->");

        } catch (Exception e) {
            e.printStackTrace();
            throw new ServletException("Couldn't initialise the log4web " + "servlet: " + e.getMessage());
        }
    }

    public void destroy() {
    }

    /**
     * Renders the log page, or redirects to an error page when disabled or on failure.
     * 
     * @param parameterMap a {@link java.util.Map} object.
     * @param request a {@link javax.servlet.http.HttpServletRequest} object.
     * @param response a {@link javax.servlet.http.HttpServletResponse} object.
     * @throws java.io.IOException if any.
     * @throws javax.servlet.ServletException if any.
     */
    protected void renderPage(Map parameterMap, HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException {
        
    	if (!this.isEnable) {
    		// A relative redirect; the container resolves it against the current request path.
    		response.sendRedirect("error.jsp");
    		return;
    	}
    	
    	try {
            response.setContentType("text/html");
            response.setHeader("Pragma", "No-cache");
            response.setDateHeader("Expires", 0);
            response.setHeader("Cache-Control", "no-cache");
            this.format.render(parameterMap, this.log4jFile, response.getWriter(), request);
        } catch (Exception e) {
            log.error("Error desplegando el log", e);
            // After the response is committed, sendRedirect would throw IllegalStateException, so
            // the redirect is skipped and the partial page remains.
            if (!response.isCommitted()) response.sendRedirect("Error.jsp");
        }
    }
}
