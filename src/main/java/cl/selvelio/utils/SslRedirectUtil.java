package cl.selvelio.utils;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Calcula la URL https a la que se redirige un request plano cuando el login exige SSL.
 */
public class SslRedirectUtil {

	/**
	 * @return la URL https del mismo request en el puerto listenPort_https, o null si no
	 *         hay que cambiar de protocolo
	 */
	public static String getRedirectUrl(HttpServletRequest request, ServletContext context, Boolean secure) {
		// A null flag counts as false. A request already on https needs no redirect.
		if (secure == null || !secure.booleanValue() || request.isSecure()) {
			return null;
		}
		String port = context.getInitParameter("listenPort_https");
		StringBuffer url = new StringBuffer("https://").append(request.getServerName());
		// The port is left out when it is 443, unset or empty.
		if (port != null && !port.equals("") && !port.equals("443")) {
			url.append(":").append(port);
		}
		// The host comes from getServerName without the plain port. The path and query string are
		// kept as received.
		url.append(request.getRequestURI());
		if (request.getQueryString() != null) {
			url.append("?").append(request.getQueryString());
		}
		return url.toString();
	}
}
