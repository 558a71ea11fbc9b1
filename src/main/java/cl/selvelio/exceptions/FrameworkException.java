package cl.selvelio.exceptions;

/**
 * Every constructor sets the "FrameworkException" id prefix.
 */
public class FrameworkException extends AbstractException {

	private static final long serialVersionUID = 2891166373072579509L;
	private static final String frameworkName = "FrameworkException";
	
	public FrameworkException() {
		super(frameworkName);		
	}
	
	public FrameworkException(String message) {
		super(frameworkName,message);				
	}
	
	/**
	 * The arguments, when given, are appended to the message.
	 */
	public FrameworkException(String message, Object[] args) {
		super(frameworkName, args == null ? message : message + " " + java.util.Arrays.asList(args));
	}
	
	public FrameworkException(String message, Object[] args, Throwable cause) {
		super(frameworkName, args == null ? message : message + " " + java.util.Arrays.asList(args), cause);
	}

}
