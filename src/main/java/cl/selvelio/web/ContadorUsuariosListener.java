package cl.selvelio.web;

import cl.selvelio.jcore.IConstants;
import cl.selvelio.utils.Log;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;

/**
 * Listener que permite obtener los usuarios a un controlar un proceso.
 */
public class ContadorUsuariosListener implements ServletContextListener,
		HttpSessionAttributeListener, IConstants {
	public static final String USER_COUNTER_KEY = "userCounter";

	public static final String USER_NAMES_KEY = "userNames";

	private final transient Log log = Log.getLog(getClass());

	private transient ServletContext context = null;

	/**
	 * Kept apart from userList and published as a String under USER_COUNTER_KEY.
	 */
	private int counter = 0;

	private List userList;

	public ContadorUsuariosListener() {}

	/**
	 * Indicador que se comienza a usar el contexto
	 * @param event evento de creación del contexto web
	 */
	public synchronized void contextInitialized(ServletContextEvent event) {
		this.context = event.getServletContext();
		// An existing list in the context is reused rather than replaced.
		userList = (List) context.getAttribute(USER_NAMES_KEY);

		if (userList == null) {
			userList = new ArrayList();
		}

		context.setAttribute(USER_NAMES_KEY, userList);

	}

	/**
	 * Indicador que se destruye el contexto
	 * @param event evento de destrucción del contexto web
	 */
	public synchronized void contextDestroyed(ServletContextEvent event) {
		this.context = null;
		userList = null;
	}

	//adds a user to the context
	/**
	 * Agrega un usuario reguistrado en un proceso especial
	 * @param user usuario administrador del proceso
	 */
	synchronized void addUser(Object user) {
		// Events before contextInitialized or after contextDestroyed are ignored. The same user
		// bound in two sessions is listed twice.
		if (userList != null) {
			userList.add(user);
			counter++;
			context.setAttribute(USER_COUNTER_KEY, Integer.toString(counter));
		}
	}

	//removes a user from the context
	/**
	 * Remueve un usuario registrado en un proceso especial
	 * @param user usuario administrador del proceso
	 */
	synchronized void removeUser(Object user) {
		if (userList != null) {
			userList.remove(user);
			counter--;
			// Dropping to zero or below resets both the counter and the list.
			if (counter <= 0) {
				//reset in case counter gets off
				counter = 0;
				userList.clear();
			}
			context.setAttribute(USER_COUNTER_KEY, Integer.toString(counter));
		}
	}

	
	/**
	 * Only the USER_KEY attribute counts. Replacing it changes nothing, so the list keeps the old
	 * value.
	 */
	public void attributeAdded(HttpSessionBindingEvent event) {
		if (event.getName().equals(USER_KEY)) {
			addUser(event.getValue());
		}
	}

	public void attributeRemoved(HttpSessionBindingEvent event) {
		if (event.getName().equals(USER_KEY)) {
			removeUser(event.getValue());
		}
	}

	public void attributeReplaced(HttpSessionBindingEvent event) {
	}
}
