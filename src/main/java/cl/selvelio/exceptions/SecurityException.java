/*
 * Exception whose id carries the "SecurityException" prefix. It shares its simple name with
 * java.lang.SecurityException, so the import decides which class is used.
 */
package cl.selvelio.exceptions;

public class SecurityException extends AbstractException {
	private static final long serialVersionUID = 7740182343331295751L;
	private static final String securityName = "SecurityException";

	public SecurityException (String message) {
		super(securityName,message);	
	}
}
