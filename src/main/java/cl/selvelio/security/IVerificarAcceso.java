/*
 * Exposes the application's real root path and its servlet context name as strings.
 */
package cl.selvelio.security;

public interface IVerificarAcceso {
	public String getRealRootPath();
	public String getServletContextName();
}
