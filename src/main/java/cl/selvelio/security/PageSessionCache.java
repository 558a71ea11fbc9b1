/*
 * A per-session map from page URL to that page's permitted actions, labelled by a session string.
 * SecurityManager.Verify keeps one in the HTTP session. It returns true on a lookup hit, and after
 * a granted check it stores the merged action map. It is never bounded or expired.
 */
package cl.selvelio.security;

import cl.selvelio.utils.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PageSessionCache implements Serializable{
	
	private static final long serialVersionUID = 8748027301127950073L;

	private static final transient Log log = Log.getLog("PageSessionCache");
	
	private String userSession;
	
	private HashMap cache = new HashMap();
	
	public PageSessionCache(String userSession){
		this.userSession = userSession;
	}

	public Map lookup(String pageUrl) {
		Object map = cache.get(pageUrl);
		// A missing URL gives null, which Verify treats as not cached, so that URL is rechecked
		// against the roles.
		if(map == null) return null;
		log.debug(new StringBuffer("Get From Cache: ").append(pageUrl).toString());
		return (Map) map;
	}
	
	public void put(String pageUrl, Map pageRoles) {
		log.debug(new StringBuffer("Cache put: ").append(pageRoles).toString());
		cache.put(pageUrl, pageRoles);
	}
	
	public void remove(String pageUrl) {
		cache.remove(pageUrl);
	}

	public String getUserSession() {
		return userSession;
	}

	public void setUserSession(String userSession) {
		this.userSession = userSession;
	}
	
	
}
