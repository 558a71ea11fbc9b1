/*
 * Reruns InicializacionListener.setupContext on the servlet context, queues the "reload.succeeded"
 * message, and returns the "mainMenu" navigation outcome.
 */
package cl.selvelio.web;

import java.io.IOException;
import java.io.Serializable;

public class Reload extends  BaseController implements Serializable{

	public String reloadApplication() throws IOException{
		 log.debug("Recargando...");
		 InicializacionListener.setupContext(getServletContext());
		 addMessage("reload.succeeded");
		 return "mainMenu";
	}

	public void reset() {
	}

	@Override
	public void loadPage() {
		
	}
}
