/*
 * Application-level exception whose id starts with "ApplicationException", except in the
 * cause-only constructor, which keeps the bare generated id.
 */
package cl.selvelio.exceptions;

public class ApplicationException extends AbstractException {

    private static final long serialVersionUID = -6109626499379564049L;
	private static final String applicationName = "ApplicationException";

	public ApplicationException (String message) {
		super(applicationName,message);		
	}

  public ApplicationException(Throwable cause) {
    super(cause);
  }  
  
   public ApplicationException(String message, Throwable cause) {
    super(applicationName,message,cause);
  }
      
  /**
   * The value is appended to the message, e.g. "bad input" and 5 give "bad input, value [5]", and
   * a null value prints as "null".
   */
  public ApplicationException(String message, Throwable cause, Object value) {
    super(applicationName,message + ", value [" + value + "]",cause);
  }
	
	public ApplicationException(String message, Object value) {
		super(applicationName,message + ", value [" + value + "]");
	}
	
}
