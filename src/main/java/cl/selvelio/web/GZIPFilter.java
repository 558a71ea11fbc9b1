package cl.selvelio.web;

import cl.selvelio.utils.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Filtro GZIP para Páginas JSF
 */
public class GZIPFilter implements Filter {

	/**
	 * Request attribute marking that this filter already ran. isCompressible refuses any later
	 * pass over the same request.
	 */
	private static final String GZIP_FILTER_ATTR ="cl.synapsis.selvelio.business.GZIPFilter";
	
	private final transient Log log = Log.getLog(this.getClass());

	/**
	 * Realiza el filtro de los swebs request para convertir a GZIP
	 * @param request Request de la aplicación web
	 * @param response Response de la aplicación web
	 * @param chain Cadena de filtro de request
	 */
	public void doFilter(ServletRequest request, ServletResponse response, 
			FilterChain chain) throws IOException, ServletException {
		
	

		if (request instanceof HttpServletRequest) {
			HttpServletRequest httpRequest = (HttpServletRequest)request;
			HttpServletResponse httpResponse = (HttpServletResponse)response;
			// Creates a session if none exists, because the double-click token lives in it.
			HttpSession session = httpRequest.getSession();

			String uri = httpRequest.getRequestURI();

			if (isCompressible(httpRequest)) {
				// handle gzipping and double click detection
				CompressingResponseWrapper cwr = new CompressingResponseWrapper(httpResponse);
								
				boolean processRequest = false;
				Object sem = null;
				
				// Obtained for this session and URI, so concurrent submits of the same page share
				// it.
				DoubleClickToken dcToken = DoubleClickToken.getOrCreate(session, uri);

				// Check and claim happen under the session lock, so exactly one thread finds the
				// value null and installs its wrapper.
				synchronized (session) {
					// if no other thread is working on this, handle the request
					sem = dcToken.getValue();
					processRequest = (sem == null);

					if (processRequest && 
						sem == null) {
						
						// we're the winner thread, create a new semaphore and install
						// it in the double click token
					
						sem = cwr;
						dcToken.setValue(sem);
					}
				} // end synchronized(session)
				try {
					// Only the winner runs the chain. A duplicate gets a session error here and
					// receives the winner's output below.
					if (processRequest) {
						// Spread the word so that all other mediation layers can see that
						// they can skip the transformation.
						request.setAttribute(GZIP_FILTER_ATTR, "true");
						// Run the request through the filter.
						chain.doFilter(request, cwr);
						
						// Writes the compressed body into the real response.
						cwr.finishResponse();
						
					} else {
						addDuplicateSubmitError(session, uri, dcToken.getTimestamp());
					}
				} finally {

					// The value is cleared under sem's lock, so a waiting duplicate that wakes
					// sees it changed.
					if (processRequest) {
						synchronized (sem) {
							sem.notifyAll();
							dcToken.setValue(null);
						}
					} else {

						// The loop also covers spurious wakeups.
						synchronized (sem) {
							try {
								// the winner may have finished before this thread got here
								while (dcToken.getValue() == sem) sem.wait();
								// deliver the winner thread's output to this response
								((CompressingResponseWrapper) sem).writeTo(httpResponse);
							} catch (InterruptedException e) {
								// After an interrupt this response gets no copy of the winner's
								// output.
								log.warn("Interrupted exception");
							}
						}
					}
				}

				// Runs for the winner and for duplicates, after all waiting is done.
				dcToken.remove(session);
			} else {
				chain.doFilter(request, response);
			}
		}
	}

	/**
	 * Revisa si el Request es comprimible
	 * @param request Http Request
	 * @return true si es comprimible
	 */
	private boolean isCompressible(HttpServletRequest request) {
		// When this parameter is present the response is left uncompressed.
		if (request.getParameter("6578706f7274") != null) {
			log.debug("detected excel export, disabling filter...");
			return false;
		}

		if (request.getAttribute(GZIP_FILTER_ATTR) != null) {
			// indica que ya se abria ejecutado y dejo el atributo preseteado
			return false;
		}

		String encodings = request.getHeader("accept-encoding");
		// A plain substring test, so any encoding list that mentions gzip qualifies.
		boolean supportsGzip = (encodings != null && encodings.indexOf("gzip") != -1);

		// fix for httpunit
		String userAgent = request.getHeader("user-agent");
		if (userAgent != null && userAgent.startsWith("httpunit")) {
			log.debug("httpunit detected, disabling filter...");
			return false;
		}

		return supportsGzip;
	}

	/**
	 * Agrega error en el proceso que ya existe envio del request
	 * @param session Http Request Session
	 * @param uri URI del Request
	 * @param timeStamp Instante de tiempo del proceso
	 */
	private void addDuplicateSubmitError(HttpSession session, String uri, String timeStamp) {
		// The timestamp is part of the text, so only repeats tied to the same winner's submit are
		// merged.
		synchronized (session) {

			List errors = (List) session.getAttribute("errors");
			if (errors == null) {
				errors = new ArrayList();
				// The new list is stored before it is filled, and later adds change it in place.
				session.setAttribute("errors", errors);
			}
			String errorMsg = new StringBuffer().append(
				"Se ha detectado mas de un env\u00edo desde la p\u00e1gina ")
				.append(uri)
				.append(" , solo se proces\u00f3 el enviado a las ")
				.append(timeStamp)
				.toString();
			if (errors.contains(errorMsg)) {
				return;
			}
			errors.add(errorMsg);
		}
	}

	/**
	 * Método de Inicio del filtro de GZIP
	 * @param filterConfig Configuración de filtro de request
	 */
	public void init(FilterConfig filterConfig) {
		
	}

	/**
	 * Método de destrucción del filtro
	 */
	public void destroy() {}

}
