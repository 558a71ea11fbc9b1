/*
 * Keeps business-rule results and a security map in one Ehcache cache taken from the Spring
 * context. Spring must set the context and then call afterPropertiesSet before any other method is
 * used, because the cache and the factory stay null until then. The security map is built by a
 * factory bean on its first request and cached under a fixed key. A profile modification event
 * drops that map, so the next request rebuilds it. Other objects are stored and fetched under keys
 * the caller picks, and are removed one key at a time or by prefix.
 */
package cl.selvelio.jcore.cache;

import cl.selvelio.jcore.IConstants;
import cl.selvelio.jcore.IModel;
import cl.selvelio.jcore.ISCNFactory;
import cl.selvelio.jcore.SCNFactory;
import cl.selvelio.jcore.cache.events.PerfilModificationEvent;
import cl.selvelio.utils.Log;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.util.Assert;

public class CacheStoreCenter implements IConstants, InitializingBean, ApplicationListener, ApplicationContextAware {

	public static Log log = Log.getLog("CancheStoreCenter");
	
	/**
	 * The security map shares the cache with the other objects, so a prefix removal such as
	 * "ore.*" (prefix "ore.") also drops it.
	 */
	public static final String securityMapKey = "ore.security.map";
	
	private ApplicationContext applicationContext;
	private ISCNFactory scnFactory;

	private Cache cache;	
	
	/**
	 * When true, retrieveSRNObject reads the value from a clone of the cached Element instead of
	 * from the Element itself.
	 */
	private boolean clone = false;
	
	public void setClone(boolean clone){
		this.clone = clone;
	}
	
	public Cache getCache(){
		return cache;
	}

	/**
	 * The "oreCache" bean must be an Ehcache Cache and the factory bean must be an SCNFactory, or
	 * the casts throw ClassCastException and startup fails.
	 */
	public void afterPropertiesSet() throws Exception {
        cache = (Cache)this.applicationContext.getBean("oreCache");
        scnFactory = (SCNFactory)this.applicationContext.getBean(SELVELIO_FACTORY);
        Assert.notNull(scnFactory,"Servicio de Reglas de Negocio debe estar configurado");
	}

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext=applicationContext;	
	}
	
	/**
	 * On a miss, the named bean is run with a null argument and its result is cached, so beanName
	 * matters only until the map is cached. The result must be Serializable.
	 */
	public Map retrieveSecurityMap(String beanName) {
		Element element = cache.get(securityMapKey);
		if(element == null){
			Map tempMap = (Map)scnFactory.execBean(beanName, null);
			element = new Element(securityMapKey, (Serializable)tempMap);
			cache.put(element);
		}
		return (Map)element.getValue();		
	}



	/**
	 * The next retrieveSecurityMap call misses and rebuilds the map from the factory.
	 */
	public void deleteSecurityMap() {
		cache.remove(securityMapKey);
		
	}
	
	/**
	 * Returns null on a miss. If the cache throws, the key is also removed, so later lookups miss
	 * instead of failing again.
	 */
	public Object retrieveSRNObject(String key){
		Object result = null;
		try{
			Element element = cache.get(key);
			if(element==null){
				return null;
			}else{
				if(log.isDebugEnabled()){
					log.debug(new StringBuffer("Get From Cache: ").append(key).toString());
				}
				if(clone)
					return ((Element)element.clone()).getValue();
				else
					return element.getValue();
			}
		}catch(Exception e){
			log.error(new StringBuffer("Fallo del Cache: ").append(e.getMessage()).toString());
			removeSRNObject(key);
			return null;
		}	
	}
	
	/**
	 * The IModel is flagged as cached before the Serializable cast, so a non-Serializable model
	 * stays flagged even though the put never happens.
	 */
	public void createSRNObject(String key, Object o){
		if(o instanceof IModel){
			((IModel)o).setIsCached(true);
		}
		Element e = new Element(key, (Serializable)o);
		cache.put(e);
	}



	public List getKeys() {
		return cache.getKeys();
	}



	public int getNumElements() {
		return  cache.getSize();
	}


	/**
	 * Elimina datos del cache; si la key posee en su trail un ".*" se eliminan todas las keys que comienzan
	 * con lo anterior a dicho caracter, p/e key BE.OAT.SRN.Estado.*. Las keys sin el .* salen inmediatamente
	 * del area de cache.
	 * @param key
	 */
	public void removeSRNObject(String key) {
		// A key such as "BE.OAT.SRN.Estado.*" gives the prefix "BE.OAT.SRN.Estado.", and every key
		// starting with it is removed.
		if (key.endsWith(".*")) {
			// The "+ 1" keeps the dot. "A.B.*" gives "A.B.", which matches "A.B.x" but not "A.BC".
			// Only the first ".*" is used.
			String refreshKey = key.substring(0, key.indexOf(".*") + 1);
			String key2=null;
			try{
				for (Iterator keys = getKeys().iterator(); keys.hasNext();) {
					key2 = (String) keys.next();
					// A key that is not a String throws at the cast. The catch then ends the loop,
					// and later matches stay cached.
					if (key2.startsWith(refreshKey))
						cache.remove(key2);
				}
			}catch (Exception e) {
				log.error("Error remove from cache", e);
			}
		} else {
			cache.remove(key);
		}
		
	}

	/**
	 * Ignores all other events. A profile event with a model clears only the security map, not the
	 * other cached objects.
	 */
	public void onApplicationEvent(ApplicationEvent event) {
		if(event instanceof PerfilModificationEvent){
			if(((PerfilModificationEvent)event).getModel()!=null){
				deleteSecurityMap();
			}
		}
		
	}

}
