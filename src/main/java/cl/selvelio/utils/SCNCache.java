package cl.selvelio.utils;

import cl.selvelio.exceptions.FrameworkException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.LogFactory;

/**
 * Holds one static pool of instances by class name and one cache of resolved methods, shared
 * across the whole JVM.
 */
public class SCNCache extends ClassCache {
    private static Map objectPool = new HashMap();
    private static Map methodCache = new HashMap();
    protected static org.apache.commons.logging.Log cacheLog = LogFactory.getLog("SelvelioSCNCache");

    /**
     * Gets an object for the specified class using the the default cache
     * 
     * @param className name of the class
     * @return Object
     * @throws FrameworkException
     */
    public static Object getObject(String className) throws FrameworkException {
        return getOrCreate(className, defaultMode, objectPool);
    }

    /**
     * Invokes to the specified method for the instance specified using the details
     * provided.
     * 
     * @param className name of the class
     * @param methodName name of the method
     * @param params parameters for the method
     * @return Object
     * @throws FrameworkException
     */
    public static Object invokeOnObject(String className, String methodName, Object[] params)
        throws FrameworkException {
        Object instance = getObject(className);

        // Method lookups are cached in methodCache, apart from the pooled instances.
        return invokeMethod(instance, methodName, params, methodCache);
    }

    /**
     * Returns a new instance of the specified class
     * 
     * @param className name of the class
     * @return Object
     * @throws FrameworkException
     */
    public static Object newObject(String className) throws FrameworkException {
        return getOrCreate(className, newInstanceMode, objectPool);
    }

    /**
     * Invokes to the specified method for a new instance specified in the details
     * provided.
     * 
     * @param className name of the class
     * @param methodName name of the method
     * @param params parameters for the method
     * @return Object
     * @throws FrameworkException
     */
    public static Object invokeOnNewObject(String className, String methodName, Object[] params)
        throws FrameworkException {
        Object instance = newObject(className);

        // New-instance invocations share methodCache with invokeOnObject.
        return invokeMethod(instance, methodName, params, methodCache);
    }

    /**
     * Invokes to the specified method for the instance specified using the details
     * provided.
     * 
     * @param instance instance for the method
     * @param methodName name of the method
     * @param params parameters for the method
     * @return Object
     * @throws FrameworkException
     */
    public static Object invoke(Object instance, String methodName, Object[] params)
        throws FrameworkException {
        return invokeMethod(instance, methodName, params, methodCache);
    }

    /**
     * Invokes on the specified instance the methods as named by the keys in the
     * params
     * with values specified by the corresponding values in params. This method
     * looks
     * up the cache to find the appropriate methods on instance.
     * 
     * @param instance the SCN instance on which to set values.
     * @param params the method to value map to apply to the instance
     * @return Object
     * @throws FrameworkException
     */
    public static Object invokeSetters(Object instance, Map params) throws FrameworkException {
        // Each key must be a String method name; each value is passed as the single argument, so a
        // null value fails in argumentTypes.
        Set names = params.keySet();
        Iterator nameItor = names.iterator();

        while (nameItor.hasNext()) {
            String methodName = (String) nameItor.next();

            invokeMethod(instance, methodName, new Object[] {
                    params.get(methodName)
                }, methodCache);
        }

        return instance;
    }

    /**
     * Gets the iterator of the pooled objects in the cache
     * 
     * @return Iterator
     */
    public static Iterator getPooledObjects() {
        return objectPool.values().iterator();
    }

    private void registerShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                    public void run() {
                        try {
                            destroyCache();
                        } catch (Exception exx) {
                            cacheLog.error("Class Unloader exception", exx);
                        }
                    }
                }));
    }

    /**
     * Called to release the cache
     */
    public static void destroyCache() {
        try {
            cacheLog.debug("Destroying cache Objects ");

            // Only objectPool is locked, while findMethod locks on methodCache, so concurrent
            // method lookups are not excluded by this block.
            synchronized (objectPool) {
                destroyObjects(objectPool.values().iterator());
                destroyObjects(methodCache.values().iterator());
                objectPool.clear();
                methodCache.clear();
            }
        } catch (Exception exx) {
            cacheLog.error("Class Unloader exception", exx);
        }
    }

    private static void destroyObjects(Iterator objs) {
        Object obj;

        while (objs.hasNext()) {
            obj = objs.next();
            cacheLog.debug("Destroy obj=" + obj.getClass().getName());
        }
    }
}
