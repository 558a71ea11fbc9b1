package cl.selvelio.exceptions;

/**
 * Only the no-argument and message constructors set an id prefix or message.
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
	 * These constructors only run the superclass default constructor, so message and args are not
	 * stored.
	 */
	public FrameworkException(String message, Object[] args) {
		
	}
	
	public FrameworkException(String message, Object[] args, Throwable cause) {
		
	}

}
