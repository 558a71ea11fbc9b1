/*
 * Business-rule exception carrying a message key and optional arguments; getMessage rebuilds its
 * text from these instead of the accumulated message.
 */
package cl.selvelio.exceptions;

public class BusinessException extends AbstractException {
	private static final long serialVersionUID = -6201148442312844144L;
	private String key = null;
	private Object args = null;
	private static final String businessName = "BusinessException";
	
	public BusinessException (String key) {
		super(businessName);	
		this.key = key;
	}
  
  /**
   * Constructors that take a cause set no prefix, so their id is only the generated value.
   */
  public BusinessException(Throwable e) {
    super(e);
  }
  
  public BusinessException(String key,Throwable e) {
    super(e);
    this.key=key;
  }
  
  public BusinessException(String key,Throwable e,Object args) {
    super(e);
    this.key=key;
    this.args=args;
  }
	
	public BusinessException(String key, Object args) {
		super(businessName);
		this.key = key;
		this.args = args;
	}
	
	public String getKey() {
		return key;
	}
	
	public Object getArgs() {
		return args;
	}
	
	/**
	 * Gives "<id> <key>" or "<id> <key> <args>", e.g. key "err.x" and args 3 give
	 * "BusinessException.<generated> err.x 3". Cause messages appended by the superclass are left
	 * out.
	 */
	public String getMessage () {
		StringBuffer buffer = new StringBuffer(getExceptionId() + " ");
		if (args != null) {
			buffer.append(key + " " + args.toString());
		} else {
			buffer.append(key);
		}
		return buffer.toString();
	}
}
