/*
 * The logged-in user's model, with login name, session id, roles, menu HTML, current page, login
 * time and remote host. SecurityManager.Verify reads getRoles as a set of maps whose "NOMBRE"
 * entry holds the role name. setTimeLogin takes no argument.
 */
package cl.selvelio.security;

import cl.selvelio.jcore.IModel;

import java.util.Set;

public interface IUserModel extends IModel{
	

	public void setLoginname(String loginname);
	
    public String getLoginname();
    
	public void setSessionId(String sessionId);
    
    public String getSessionId();
    
    public Set getRoles();
    
    public String getMenuHtml();
    
    public void setCurrentPage(String currentPage);
    
    public String getCurrentPage();
    
    public String getTimeLogin();
    
    public void setTimeLogin();
    
    public String getRemoteHost();
    
    public void setRemoteHost(String remotehost);
    
}
