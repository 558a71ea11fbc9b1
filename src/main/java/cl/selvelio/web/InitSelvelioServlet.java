package cl.selvelio.web;

import cl.selvelio.jcore.IConstants;
import cl.selvelio.utils.Log;
import cl.selvelio.utils.ViewUtil;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.springframework.web.context.ContextLoaderServlet;

/**
 * Servlet interno de SELVELIO que sirve para ejecutar procesos en la
 * inicialización del contexto.
 */
public class InitSelvelioServlet extends ContextLoaderServlet implements
		IConstants {
	

	private static final long serialVersionUID = 7910260793378905107L;

	//Logger
	private final static Log log = Log.getLog("InitSelvelioServlet");

	public static final String STARTUP_LISTENER_KEY =
		"startupOreListener";

	/**
	 * Método cargado por el deploy de la aplicación Web
	 */
	public void init() throws ServletException {
		log.info("Inicializando el contexto Selvelio...");
		// super.init must run first so the Spring context is loaded before
		// ViewUtil.initConfigContext runs on the same servlet context.
		super.init();
		ViewUtil.initConfigContext(getServletContext());
	}

	
	/**
	 * Configura los parametros del sistema
	 * @param context EventoServlet de la aplicación web
	 */
	public static void setupContext(ServletContext context) {
		
	}


}
