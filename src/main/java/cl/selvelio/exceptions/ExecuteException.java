/*
 * Runtime wrapper that takes over the wrapped exception's message and cause, not the exception
 * itself, and keeps the original for getException.
 */
package cl.selvelio.exceptions;

public class ExecuteException extends RuntimeException {
	private static final long serialVersionUID = 3765302911530604185L;
	Exception exception = null;

	public ExecuteException(Exception e) {
		super(e.getMessage(), e.getCause());	
		exception = e;
	}
	
	public Exception getException() {	
		return exception;
	}
}
