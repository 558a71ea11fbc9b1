/*
 * Holds one process-wide ehcache region that callers use as a key/value store for serializable
 * objects. The static initializer builds the single instance when the class loads. If building
 * fails, the error is only logged, so getInstance returns null for the life of the class. A read
 * that throws evicts its key, and remove accepts a trailing ".*" to clear every String key that
 * shares a prefix.
 */
package cl.selvelio.jcore;

import cl.selvelio.utils.Log;

import java.io.Serializable;
import java.util.List;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

public class ObjectCache {

    private static Log log = Log.getLog("ObjetoCache");
    private static ObjectCache instance;
    private Cache cache;
    private CacheManager cacheManager;
    /**
     * The cache settings below are read only once, by the constructor, when the Cache object is
     * built; changing them afterwards does not touch the live cache.
     */
    private int maxElements = 10000;
    private boolean eternal = false;
    private boolean overflowToDisk = false;
    private int timeToLive = 3600;
    private int timeToIdle = 3600;
    private boolean diskPersistent = false;
    private int diskExpiryInterval = 120;

    static {
        try {
            if (instance == null) {
                instance = new ObjectCache();
            }
        } catch (Exception e) {
            log.error(new StringBuffer("Error Creando Cache de Objetos ").append(e).toString());
        }
    }

    private ObjectCache() throws Exception {
        super();
        cacheManager = CacheManager.getInstance();
        cache = new Cache(
                "CacheObjetosAgiles",
                maxElements,
                null,
                eternal,
                null,
                overflowToDisk,
                timeToLive,
                timeToIdle,
                diskPersistent,
                diskExpiryInterval,
                null);
        // Registers the region with the shared manager under a fixed name. ehcache rejects a
        // second cache with the same name, and that failure would surface as the error logged by
        // the static initializer.
        cacheManager.addCache(cache);
    }

    public static ObjectCache getInstance() {
        return instance;
    }

    public Object get(String key) {
        Object value = null;
        Element en = null;
        try {
            en = cache.get(key);
        } catch (Exception e) {
            log.error(new StringBuffer("Fallo del Cache: ").append(e.getMessage()).toString());
            this.remove(key);
            return null;
        }
        // A missing or expired key arrives as a null element, and a stored null value also comes
        // back as null, so callers cannot tell these cases apart.
        if (en == null) {
            return null;
        }
        log.debug(new StringBuffer("Get From Cache: ").append(key).toString());
        value = en.getValue();
        return value;
    }

    public void put(String key, Object obj) {
        // The cast throws ClassCastException before anything is stored when the object is not
        // Serializable; null passes the cast and is stored as a null value.
        Element en = new Element(key, (Serializable) obj);
        cache.put(en);
    }

    public List getKeys() {
        return cache.getKeys();
    }

    public int size() {
        return cache.getSize();
    }

    /**
     * Elimina una clave; si termina en ".*" elimina todas las claves con ese prefijo.
     */
    public void remove(String key) {
        if (key.endsWith(".*")) {
            // Example: "clientes.*" gives the prefix "clientes.", which does not match keys such as
            // "clientesX.1". Keys that are not Strings make the cast fail and stop the loop through
            // the catch.
            String mask = key.substring(0, key.indexOf(".*") + 1);
            try {
                List cacheKeys = cache.getKeys();
                for (Object item : cacheKeys) {
                    String itemKey = (String) item;
                    if (itemKey.startsWith(mask)) {
                        cache.remove(itemKey);
                    }
                }
            } catch (Exception e) {
                log.error("Error remove from cache", e);
            }
        } else {
            cache.remove(key);
        }
    }
}
