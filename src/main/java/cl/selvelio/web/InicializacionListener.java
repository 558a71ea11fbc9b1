package cl.selvelio.web;

import cl.selvelio.jcore.IConstants;
import cl.selvelio.utils.Log;
import cl.selvelio.utils.ViewUtil;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.web.context.ContextLoaderListener;

/**
 * Modulo SELVELIO que permite controlar la inicialización del contexto web.
 */
public class InicializacionListener extends ContextLoaderListener implements
		ServletContextListener, IConstants {
	//Logger
	private final static Log log = Log.getLog("InicializacionListener");

	

	/**
	 * Ejecuta los procesos de inicialización de SELVELIO
	 * @param event evento de creación del contexto web
	 */
	public void contextInitialized(ServletContextEvent event) {
		   // super.contextInitialized must run first so the Spring web application context is
		   // loaded before ViewUtil.initConfigContext runs on the same servlet context.
		   super.contextInitialized(event);
		   log.debug("Inicializando el contexto Selvelio...");
		   ViewUtil.initConfigContext(event.getServletContext());
		
	}
	
	/**
	 * Configura los parametros del sistema
	 * @param context EventoServlet de la aplicación web
	 */
	public static void setupContext(ServletContext context) {
		
	}

	


}
