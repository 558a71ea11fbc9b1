/*
 * Serializable entry point that runs a named bean method on a model, optionally for a user name.
 * The newMainExec overloads mirror mainExec as newExecBean mirrors execBean in ISCNFactory, and
 * trustedLogin returns a String for the given credentials.
 */
package cl.selvelio.jcore;

import java.io.Serializable;

public interface IJ2eeSCN extends Serializable {
	
		public Object mainExec(String fullBean,IModel model,String method,String userName) throws Exception;
		
		public String trustedLogin(String userName,String password);
	
		public Object mainExec(String fullBean,IModel model,String method) throws Exception;
		
		public Object newMainExec(String fullBean,IModel model,String method) throws Exception;
		
		public Object newMainExec(String fullBean,IModel model,String method,String userName) throws Exception;
}
