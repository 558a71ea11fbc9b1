/*
 * Implementations expose their errors as a Struts ActionMessages collection.
 */
package cl.selvelio.exceptions;

import org.apache.struts.action.ActionMessages;

public interface ISimpleException {
	
	ActionMessages getErrores(); 
	
}
