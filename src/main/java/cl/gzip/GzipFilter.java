/*
 * Decides for each HTTP request whether to compress the response. When it does, the chain gets a
 * GzipResponseWrapper built from the real response in place of the response itself. doFilter marks
 * the request with FILTER_ATTRIBUTE before passing it on, so a later pass of this filter over the
 * same request sees the mark and leaves the response alone.
 */
package cl.gzip;

import cl.selvelio.utils.Log;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * La clase <code>GzipFilter</code> implementa GZip para comprimir el contenido de la respuesta
 *
 */
public class GzipFilter implements Filter {

	/**
	 * Log del Sistema
	 */
	private final transient Log log = Log.getLog(this.getClass());

	/**
	 * Attributo del Filtro
	 */
    private static final String FILTER_ATTRIBUTE = "cl.synapsis.selvelio.business.GZIPFilter";

    /**
     * Filtro principal
     *
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        if (request instanceof HttpServletRequest) {
            HttpServletRequest httpRequest = (HttpServletRequest)request;
            HttpServletResponse httpResponse = (HttpServletResponse)response;
            if (shouldApplyGzip(httpRequest)) {
            	GzipResponseWrapper wrappedResponse = new GzipResponseWrapper(httpResponse);

                // Set before the chain runs, so any later shouldApplyGzip check on this same
                // request returns false and the response is not wrapped twice.
                request.setAttribute(FILTER_ATTRIBUTE, "true");
                chain.doFilter(request, wrappedResponse);
                wrappedResponse.isClosed();
            } else {
            	// Requests that do not qualify go down the chain with the original, uncompressed
            	// response.
            	chain.doFilter(request, response);
            }
        }

    }

    /**
     * Verifica el contenido y define si se aplica o no el filtro
     *
     */
    private boolean shouldApplyGzip(HttpServletRequest request) {
    	// Checks run in order: the export parameter, then the filter mark, then the headers. The
    	// first two force false whatever the client accepts.
    	boolean result = false;
    	// Name of the request parameter whose presence turns compression off, as the log message
    	// below reports.
    	String exportExcel = "6578706f7274";
    	String userAgent;
    	String acceptEncoding;

		//proceso excel
		if (request.getParameter(exportExcel) != null) {
			log.debug("detected excel export, disabling filter...");
			result = false;
		//sera procesado
		} else if (request.getAttribute(FILTER_ATTRIBUTE) != null) {
            result = false;
        //se procesa?
        } else  {
            acceptEncoding = request.getHeader("accept-encoding");
            // A plain substring test: an Accept-Encoding of "deflate, gzip" gives true, and a
            // missing header gives false.
            result = acceptEncoding != null && acceptEncoding.indexOf("gzip") != -1;
            // se inhibe durante las pruebas unitarias
            userAgent = request.getHeader("user-agent");
            // Even a gzip-capable client is refused when its User-Agent starts with httpunit, and
            // this check is case-sensitive.
            if (userAgent != null && userAgent.startsWith("httpunit")) {
            	log.debug("httpunit detected, disabling filter...");
            	result = false;
            }
        }
		return result;
    }

    public void init(FilterConfig filterConfig) {
    }

    public void destroy() {
    }

}
