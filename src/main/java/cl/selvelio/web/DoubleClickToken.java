/*
 * Keeps one token object per name in the HTTP session, stored under "dblClick" plus the caller's
 * name, together with an attached value and the time from StringUtil.getStrHoraMinNow taken at
 * creation. getOrCreate finds or stores it, and matchesKey and remove both work on that prefixed
 * attribute name.
 */
package cl.selvelio.web;

import cl.selvelio.utils.StringUtil;

import javax.servlet.http.HttpSession;

public class DoubleClickToken {
  private static final String ATTRIBUTE_PREFIX = "dblClick";

  private Object value = null;
  private String key = "";
  private String timestamp = "";
  
  public Object getValue() {
	return value;
  }

  public void setValue(Object value) {
		this.value = value;
  }
  
  public DoubleClickToken(String key) {
	  this.key = key;
	  this.timestamp = StringUtil.getStrHoraMinNow();
  }
  

  /**
   * The lookup and insert run under a lock on the interned attribute name, so requests asking for
   * the same name wait on one lock; for example "save" becomes "dblClicksave".
   */
  public static DoubleClickToken getOrCreate(HttpSession session, String token) {
    DoubleClickToken dblClickToken = null;
    
    token = ATTRIBUTE_PREFIX + token;
    synchronized(token.intern()) {

        dblClickToken = (DoubleClickToken)session.getAttribute(token);
       
        if (dblClickToken == null) {
          dblClickToken = new DoubleClickToken(token);
          session.setAttribute(token, dblClickToken);
        }
    }
    
    return dblClickToken;
  }

  public boolean matchesKey(String otherKey) {
    return this.key.equals(otherKey);
  }
  
  public void remove(HttpSession session) {
	  try {
		  if(session != null && session.getAttribute(key) != null){
			  session.removeAttribute(key);
		  }
	  } catch (Exception ignored) {
		  // se ignoran los errores al eliminar el atributo de la sesion
	  }
  }
  
  public String getTimestamp(){
	  return timestamp;
  }
}
