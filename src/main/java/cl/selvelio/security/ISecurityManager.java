/*
 * A contract for access checks: setContext supplies the ServletContext that init then expects, and
 * Verify decides whether a user may reach the current request.
 */
package cl.selvelio.security;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public interface ISecurityManager {
    public boolean Verify(IUserModel user,
						  HttpServletRequest request,
						  HttpSession session,
						  Boolean checkVersion);

    public void setContext(ServletContext context);
    
    public void init();
    
}
