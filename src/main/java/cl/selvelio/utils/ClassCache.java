package cl.selvelio.utils;

import cl.selvelio.exceptions.BusinessException;
import cl.selvelio.exceptions.FrameworkException;
import cl.selvelio.jcore.IModel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.commons.logging.LogFactory;

/**
 * An abstract base class used to implement various factory classes to manage
 * the creation and reuse of Selvelio instances or Java SCN instances.
 */
public abstract class ClassCache {
    /**
     * Passing this mode makes getOrCreate return a fresh instance of the cached object's class on
     * each call; any other value returns the pooled object itself.
     */
    protected static int newInstanceMode = 1;
    protected static int defaultMode = 2;
    private static Class[] modelParamTypes = new Class[]{
        IModel.class
    };
    private static Class[] stringParamTypes = new Class[]{
        String.class
    };
    /** This is used as the code for all general exception */
    protected static final String generalErrorCode = "FallaGeneral";
    /** Default system logging facility */
    protected static org.apache.commons.logging.Log log = LogFactory.getLog("SelvelioClassCache");

    /**
     * Gets an instance for the specified class
     * 
     * @param className class name
     * @param mode access mode
     * @param cache cache
     * @return Object
     * @throws FrameworkException
     */
    protected static Object getOrCreate(String className, int mode, Map cache) throws FrameworkException {
        // The map itself is the lock, shared by every caller of the same cache.
        Object cached = null;

        // -----------------------------------------
        // attempt to obtain cached version of class
        // -----------------------------------------
        synchronized (cache) {
            cached = cache.get(className);
        }

        if (cached != null) {
            if (log.isDebugEnabled()) {
                log.debug("  Returning existing Object pooled for " + className);
            }

            try {
                if (mode == newInstanceMode) {
                    // Uses the runtime class of the pooled object, so the class must have an
                    // accessible no-argument constructor; failures surface as FrameworkException
                    // with generalErrorCode.
                    return cached.getClass().newInstance();
                } else {
                    return cached;
                }
            } catch (Exception e) {
                String failure = "Create Object Error " + className;

                log.error(failure, e);
                throw new FrameworkException(generalErrorCode, null, e);
            }
        } else {
            if (log.isDebugEnabled()) {
                log.debug("  Creating new Object " + className);
            }

            try {
                // On a miss the first instance is created here and pooled; new-instance mode then
                // returns a fresh one, as on a hit.
                cached = loadInstance(className);
            } catch (Exception e) {
                String failure = "Create Object Error " + className;

                log.error(failure, e);
                throw new FrameworkException(generalErrorCode, null, e);
            }
        }

        // --------------------------
        // place versions into cache
        // --------------------------
        synchronized (cache) {
            cache.put(className, cached);
        }

        return mode == newInstanceMode ? getOrCreate(className, mode, cache) : cached;
    }

    /**
     * Invokes to the specified method for the instance specified using the details
     * provided.
     * 
     * @param model Model to invoke
     * @param methodName name of the method to invoke
     * @param stringParams parameters passed
     * @param cache cache used
     * @return Object
     * @throws FrameworkException
     */
    protected static Object invokeMethod(Object instance, String methodName, Object[] params, Map cache)
        throws FrameworkException {
        Class clazz = instance.getClass();
        Object result = null;
        // Parameter types come from the runtime classes of the arguments, so a method declared
        // with a supertype or primitive parameter will not match exactly.
        Class[] parameterTypes = argumentTypes(params);

        // -------------------------------
        // handle and exceptions which are
        // unexpected
        // -------------------------------
        try {
            // -------------------------------------
            // attempt to execute the mainline method
            // -------------------------------------
            Method method = findMethod(methodName, clazz, cache, parameterTypes);

            result = method.invoke(instance, params);
        } catch (NoSuchMethodException nsmEx) {
            String failure = "Error dispatch.method for " + clazz.getName() + " method=" + methodName;

            log.error(failure, nsmEx);
            throw new FrameworkException(generalErrorCode, null, nsmEx);
        } catch (ClassCastException classEx) {
            String failure =
                "Error dispatch.return for " + clazz.getName() + " method=" + methodName;

            log.error(failure, classEx);
            throw new FrameworkException(generalErrorCode, null, classEx);
        } catch (IllegalAccessException illegalEx) {
            String failure = "Error dispatch.error for " + clazz.getName() + " method=" + methodName;

            log.error(failure, illegalEx);
            throw new FrameworkException(generalErrorCode, null, illegalEx);
        } catch (InvocationTargetException invocEx) {
            Throwable contributing = invocEx.getTargetException();

            if (contributing instanceof BusinessException) {
                // A BusinessException thrown by the target is rethrown unwrapped so callers see it
                // directly; every other target failure is wrapped as FrameworkException.
                throw (BusinessException) contributing;
            } else {
                throw new FrameworkException(generalErrorCode, null, invocEx);
            }
        }

        return result;
    }

    private static Object loadInstance(String className)
        throws ClassNotFoundException, IllegalAccessException,
            InstantiationException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();

        if (loader == null) {
            loader = ClassCache.class.getClassLoader();
        }

        Object instance = loader.loadClass(className).newInstance();

        return instance;
    }

    private static Method findMethod(String methodName, Class clazz, Map cache, Class[] parameterTypes)
        throws NoSuchMethodException {
        // The key is "ClassName.method" followed by the argument types, so each overload has its
        // own entry.
        StringBuffer cacheKey = new StringBuffer(clazz.getName());

        cacheKey.append(".").append(methodName);
        for (int i = 0; i < parameterTypes.length; i++) {
            cacheKey.append(",").append(parameterTypes[i].getName());
        }

        String key = cacheKey.toString();
        Method m = null;

        synchronized (cache) {
            m = (Method) cache.get(key);

            if (m == null) {
                // ------------------------------------------------------
                // if there is no method based on the specific parameters
                // then try to get a method with IModel as parameter
                // ------------------------------------------------------
                try {
                    m = clazz.getMethod(methodName, parameterTypes);
                    cache.put(key, m);
                } catch (NoSuchMethodException nsm) {
                    // Falls back to a single IModel parameter; if that is also missing,
                    // NoSuchMethodException propagates to invokeMethod.
                    m = clazz.getMethod(methodName, modelParamTypes);
                    cache.put(key, m);
                }
            }
        }

        return m;
    }

    private static Class[] argumentTypes(Object[] objs) {
        Class[] classes = null;

        // A null argument array is treated as no arguments; a null element inside the array throws
        // NullPointerException.
        if (objs == null) {
            objs = new Object[0];
        }

        classes = new Class[objs.length];

        for (int i = 0; i < objs.length; i++) {
            classes[i] = objs[i].getClass();
        }

        return classes;
    }
}
