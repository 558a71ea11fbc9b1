/*
 * Plain stand-in for XML Publisher (oracle.apps.xdo, a report renderer no registry serves):
 * the error its processors throw.
 */
package oracle.apps.xdo;

public class XDOException extends Exception {

	private static final long serialVersionUID = 1L;

	public XDOException(String message, Throwable cause) {
		super(message, cause);
	}
}
