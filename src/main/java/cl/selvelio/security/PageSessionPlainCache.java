/*
 * A page-to-actions cache backed by an Ehcache Cache that is registered with the singleton
 * CacheManager. The constructor names the cache after the given session string and registers it
 * before any lookup, put or remove.
 */
package cl.selvelio.security;

import java.io.Serializable;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PageSessionPlainCache implements Serializable{
	
	private static final long serialVersionUID = 8748027301127950071L;

	private static final transient Log log = LogFactory.getLog("PageSessionPlainCache");
	
	private Cache cache;
	
	private CacheManager cacheManager;
	
	/**
	 * These are passed to the Cache constructor: at most 1000 entries in memory, no overflow to
	 * disk, not eternal, entries live 3600 seconds and expire after 3600 idle seconds, no disk
	 * persistence, and an expiry thread every 120 seconds.
	 */
	private int maxElementsInMemory 		= 1000;
	private boolean overflowToDisk			= false;
	private boolean eternal					= false;
	private int timeToLive					= 3600;
	private int timeToIdle					= 3600;
	private boolean diskPersistent			= false;
	private int diskExpiryThreadIntervalSeconds = 120;

	
	public PageSessionPlainCache(String userSession) throws Exception{
		
		cacheManager = CacheManager.getInstance();
		
		cache = new Cache(userSession,
						  maxElementsInMemory,
                          null,
                          overflowToDisk,
                          null,
                          eternal,
                          timeToLive,
                          timeToIdle,
                          diskPersistent,
                          diskExpiryThreadIntervalSeconds,
                          null);

		cacheManager.addCache(cache);
	}

	public Map lookup(String pageUrl) {
		Map map = null;
		Element element = null;
		try{
			// Any exception from the store is logged and that entry removed, so a failing read
			// counts as a miss and the caller recomputes it.
			element = cache.get(pageUrl);
		}catch(Exception e){
			log.error(new StringBuffer("Fallo del Cache: ").append(e.getMessage()).toString());
			remove(pageUrl);
			return null;
		}
		if(element == null) return null;
		if (log.isDebugEnabled())
			log.debug(new StringBuffer("Get From Cache: ").append(pageUrl).toString());
		return (Map) element.getValue();
	}
	
	public void put(String pageUrl, Map pageRoles) {
		// The map must be Serializable for the Element; any other map throws ClassCastException
		// here.
		Element element = new Element(pageUrl, (Serializable)pageRoles);
		if (log.isDebugEnabled()) log.debug(new StringBuffer("Cache put: ").append(element.getKey()).toString());
		cache.put(element);
	}
	
	public void remove(String pageUrl) {
		cache.remove(pageUrl);
	}
	
}
