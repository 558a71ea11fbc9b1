package cl.selvelio.utils;

import cl.selvelio.jcore.IConstants;
import cl.selvelio.jcore.ServicioControlNegocio;
import cl.selvelio.jcore.cache.CacheStoreCenter;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.FactoryFinder;
import javax.faces.application.Application;
import javax.faces.application.ApplicationFactory;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.WebApplicationContext;

public class ViewUtil implements IConstants {
    public static Log logger = Log.getLog("ViewUtil");

    public static void log(Throwable e) {
	Logger.global.log(Level.SEVERE, e.getMessage(), e);
    }

    /**
     * EL Binder
     */
    public static Object eval(String el) {
	// Needs a JSF request thread; getCurrentInstance is null elsewhere.
	FacesContext context = FacesContext.getCurrentInstance();
	Application app = context.getApplication();
	ValueBinding vb = app.createValueBinding(el);

	Object ret = vb.getValue(context);

	return (ret);
    }

    public static void addErrorMessage(FacesContext context, String id, String bundleProp) {
	// The bundle name comes from the faces configuration. A missing key throws
	// MissingResourceException.
	ResourceBundle rs = ResourceBundle.getBundle(context.getApplication().getMessageBundle());
	String mensaje = rs.getString(bundleProp);

	FacesMessage msg = new FacesMessage(mensaje);
	msg.setSeverity(FacesMessage.SEVERITY_ERROR);

	context.addMessage(id, msg);
    }

    public static void addExceptionMessage(Exception e) {
	FacesContext context = FacesContext.getCurrentInstance();
	FacesMessage msg = new FacesMessage(e.getMessage());
	msg.setSeverity(FacesMessage.SEVERITY_FATAL);
	context.addMessage(null, msg);

    }

    /**
     * Return the current thread's context class loader, or, if there is none,
     * the class loader of the given object's class.
     * 
     * @param classLoader
     *            object whose class loader is used as fallback
     * @return the resolved class loader
     */
    protected static ClassLoader resolveClassLoader(Object classLoader) {
	// The thread context loader wins; the loader of the params object's class is only a fallback.
	ClassLoader resolvedClassLoader = Thread.currentThread().getContextClassLoader();
	if (resolvedClassLoader == null) {
	    resolvedClassLoader = classLoader.getClass().getClassLoader();
	}
	return resolvedClassLoader;
    }

    /**
     * Look up a message in the given bundle and format it with the given
     * parameters, if any.
     */
    public static String getMessageResourceString(String bundleName, String key, Object[] params, Locale locale) {
	String text = null;

	// resolve resource bundle with given classloader
	ResourceBundle rb = ResourceBundle.getBundle(bundleName, locale, resolveClassLoader(params));

	try {
	    text = rb.getString(key);
	} catch (MissingResourceException ex) {
	    // just return the key; we can't find it in this bundle
	    text = new StringBuffer("?? key ").append(key).append(" not found ??").toString();
	}

	if (params != null) {
	    // MessageFormat treats single quotes in the bundle text as escapes, so literal apostrophes
	    // must be doubled there.
	    MessageFormat mf = new MessageFormat(text, locale);

	    text = mf.format(params, new StringBuffer(), null).toString();
	}

	return text;
    }

    /**
     * <p>
     * Copy property values from the origin bean to the destination bean for all
     * properties that have a getter in the origin and a setter with the same
     * name and parameter types in the destination.
     * </p>
     * 
     * @param orig
     *            Origin bean whose properties are retrieved
     * @param dest
     *            Destination bean whose properties are modified
     */
    public static void copy(Object orig, Object dest) {
	try {
	    Class origClass = orig.getClass();
	    Class destClass = dest.getClass();
	    // Properties come from orig only. Its "class" property has a getter but no setter, so it
	    // is skipped.
	    BeanInfo origInfo = Introspector.getBeanInfo(origClass);
	    PropertyDescriptor origDescriptors[] = origInfo.getPropertyDescriptors();
	    Object params1[] = new Object[0];
	    Object params2[] = new Object[1];
	    for (int i = 0; i < origDescriptors.length; i++) {
		Method readMethod = origDescriptors[i].getReadMethod();
		if (readMethod == null) {
		    continue;
		}
		// Every getter runs, even for properties that end up with no setter.
		Object value = readMethod.invoke(orig, params1);
		Method writeMethod = origDescriptors[i].getWriteMethod();
		// Across different classes, the destination setter must be public and take exactly the
		// same parameter types; otherwise the property is skipped.
		if (writeMethod != null && origClass != destClass)
		    try {
			writeMethod = destClass.getMethod(writeMethod.getName(), writeMethod.getParameterTypes());
		    } catch (NoSuchMethodException e) {
			writeMethod = null;
		    }
		if (writeMethod == null) {
		    continue;
		}
		// params2 is reused across iterations, holding one value per setter call.
		params2[0] = value;
		writeMethod.invoke(dest, params2);
	    }
	} catch (IntrospectionException e) {
	    log(e);
	    throw new InternalError(e.getMessage());
	} catch (IllegalAccessException e) {
	    log(e);
	    throw new InternalError(e.getMessage());
	} catch (IllegalArgumentException e) {
	    log(e);
	    throw new InternalError(e.getMessage());
	} catch (SecurityException e) {
	    log(e);
	    throw new InternalError(e.getMessage());
	} catch (InvocationTargetException e) {
	    log(e.getTargetException());
	    throw new InternalError(e.getTargetException().getMessage());
	}

    }

    public static UIViewRoot getViewroot() {
	return FacesContext.getCurrentInstance().getViewRoot();
    }

    public static ExternalContext getExternalContext() {
	return FacesContext.getCurrentInstance().getExternalContext();
    }

    public static ServletContext getServletContext() {
	return (ServletContext) getExternalContext().getContext();
    }

    public static Object getManagedBean(String beanId) {
	// getJsfEl wraps the id in "#{...}" unless it already starts with '#'. An empty id throws at
	// charAt(0).
	return getValueBinding(getJsfEl(beanId)).getValue(FacesContext.getCurrentInstance());
    }

    public static void resetManagedBean(String beanId) {
	getValueBinding(getJsfEl(beanId)).setValue(FacesContext.getCurrentInstance(), null);
    }

    public static void setManagedBean(String beanId, Object o) {
	getValueBinding(getJsfEl(beanId)).setValue(FacesContext.getCurrentInstance(), o);
    }

    public static void setRequestManagedBean(String beanId, Object o) {
	// removeJsfEl strips every '#', '{' and '}' anywhere in the id, so "#{bean}" becomes the
	// attribute name "bean".
	getRequest().setAttribute(removeJsfEl(beanId), o);
    }

    public static void setManagedBeanInSession(String beanId, Object o) {
	// Unlike setRequestManagedBean, the id is used as given, so it must be a plain name.
	getExternalContext().getSessionMap().put(beanId, o);

    }

    public static String getRequestParameter(String param) {
	return (String) getExternalContext().getRequestParameterMap().get(param);

    }

    public static void addInfoMessage(String info) {
	addInfoMessage(null, info);
    }

    public static void addInfoMessage(String clientId, String info) {
	FacesContext context = FacesContext.getCurrentInstance();
	context.addMessage(clientId, new FacesMessage(FacesMessage.SEVERITY_INFO, info, info));
    }

    public static void addErrorMessage(String error) {
	addErrorMessage(null, error);
    }

    public static void addErrorMessage(String clientId, String error) {
	FacesContext context = FacesContext.getCurrentInstance();
	context.addMessage(clientId, new FacesMessage(FacesMessage.SEVERITY_ERROR, error, error));
    }

    public static Integer evalInt(String exp) {
	if (exp == null) {
	    return null;
	}

	// Both EL results and literals are parsed as Integer; non-numeric text throws
	// NumberFormatException.
	if (UIComponentTag.isValueReference(exp)) {
	    Object obj = getElValue(exp);
	    if (obj == null) {
		return null;
	    }
	    if (obj instanceof Integer) {
		return (Integer) obj;
	    }
	    return new Integer(obj.toString());
	}
	return new Integer(exp);
    }

    public static Application getApplication() {
	// Getting the application through the factory needs no FacesContext. Evaluating a binding
	// still does.
	ApplicationFactory factory = (ApplicationFactory) getFactoryFinder(FactoryFinder.APPLICATION_FACTORY);
	return factory.getApplication();
    }

    public static ValueBinding getValueBinding(String expr) {
	return getApplication().createValueBinding(expr);
    }

    public static Object getFactoryFinder(String facesFactoryId) {
	return FactoryFinder.getFactory(facesFactoryId);
    }

    public static HttpServletRequest getRequest() {
	return (HttpServletRequest) getExternalContext().getRequest();
    }

    public static HttpServletResponse getResponse() {
	return (HttpServletResponse) getExternalContext().getResponse();
    }

    public static HttpSession getSession() {
	// Passes false, so null comes back when no session exists and none is created.
	return (HttpSession) getExternalContext().getSession(false);
    }

    public static Object getElValue(String bindingExpr) {
	return getValueBinding(bindingExpr).getValue(FacesContext.getCurrentInstance());
    }

    public static String getJsfEl(String beanId) {
	if (beanId.charAt(0) == '#')
	    return beanId;
	return new StringBuffer("#{").append(beanId).append("}").toString();
    }

    public static String removeJsfEl(String beanId) {

	return StringUtil.trim(StringUtil.trim(StringUtil.trim(beanId, '{'), '}'), '#');

    }

    /**
     * Return the ViewName of View Component
     */
    public static String getViewRootId() {

	FacesContext facesContext = FacesContext.getCurrentInstance();
	UIViewRoot uiViewRoot = facesContext.getViewRoot();

	return uiViewRoot.getViewId();
    }

    // *********************************************** SESSION PROCESS ********

    public static void saveSessionObject(String key, Object objeto) {
	// the session map opens the session when there is none yet
	getExternalContext().getSessionMap().put(key, objeto);
    }

    public static void removeSessionObject(String key) {
	getExternalContext().getSessionMap().remove(key);
    }

    /**
     * Retrieve the object saved in session.
     * 
     * @param key
     *            session attribute name of the object to retrieve
     * @return requested object
     */
    public static Object retrieveSessionObject(String key) {
	return getExternalContext().getSessionMap().get(key);
    }

    /** Bundle messages Error **/

    /**
     * Get a message based on the key
     * 
     * @param key
     *            the key to look up
     * @return String
     */
    public static String getText(String key) {

	try {
	    return getBundle().getString(key);

	} catch (MissingResourceException mre) {

	    logger.warn(new StringBuffer("Missing key for '").append(key).append("'").toString());

	    // A missing key is logged and returned as "???key???", so the page shows it rather than
	    // failing.
	    return new StringBuffer("???").append(key).append("???").toString();
	}
    }

    /**
     * Gets a message resource and formats it with the given argument.
     * 
     * @param key
     *            the key to look up
     * @param arg
     *            a String or an Object[] of format arguments; may be null
     * @return the formatted message
     */
    public static String getText(String key, Object arg) {

	try {

	    // With no argument the raw text is returned unformatted, so braces and quotes stay as
	    // written.
	    if (arg == null) {
		return getBundle().getString(key);
	    }

	    MessageFormat msg = new MessageFormat(getBundle().getString(key));

	    if (arg instanceof String) {
		// A single String fills placeholder {0}.
		return (msg.format(new Object[] { arg }));
	    }

	    if (arg instanceof Object[]) {
		return (msg.format((Object[]) arg));
	    }

	    // Any other argument type yields an empty string.
	    logger.error(new StringBuffer("arg '").append(arg).append("' not String or Object[]").toString());
	    return "";
	} catch (Exception e) {
	    // Any failure, including a missing key, falls back to "error.unexpected" and then to fixed
	    // text.
	    logger.error("Error no esperado");
	    try {
		return (getBundle().getString("error.unexpected"));
	    } catch (Exception e2) {
		return "Error inesperado y no controlado por favor Avisar al Administrador";
	    }

	}

    }

    public static ResourceBundle getBundle() {

	// The bundle name comes from the init parameter named by jstlBundleParam. The locale is the
	// current request's, so a request is required.
	ResourceBundle bundle = ResourceBundle.getBundle(getBundleName(), getRequest().getLocale());

	return bundle;
    }

    public static String getBundleName() {
	return getServletContext().getInitParameter(jstlBundleParam);
    }

    /**
     * Inicialize the ContextConfig SELVELIO
     */
    public static void initConfigContext(ServletContext sc) {

	/* Objeto selvelioConfig */
	HashMap memConfig = (HashMap) sc.getAttribute(CONFIG);

	// An existing CONFIG map is reused, so a repeated init keeps its entries.
	if (memConfig == null) {
	    memConfig = new HashMap();
	}
	sc.setAttribute(CONFIG, memConfig);

	/* Parametro de declaracion de la cache readOnly */
	String readonly = sc.getInitParameter(CACHE_READ_ONLY);

	/* Registro y creacion del contexto */
	ServicioControlNegocio.setContext(sc);

	logger.debug(new StringBuffer("Context").append(sc).toString());

	// The Spring context must already be stored under SELVELIO_CONTEXT; otherwise the bean count
	// below throws.
	WebApplicationContext wac = (WebApplicationContext) sc.getAttribute(SELVELIO_CONTEXT);

	logger.debug(new StringBuffer("WebApplicationContext").append(wac).toString());

	logger.info(new StringBuffer("#Beans -->").append(wac.getBeanDefinitionNames().length).append("<--").toString());

	logger.debug("Selvelio contexto Completado [OK]");

	// si es readonly, la cache se configura para clonar los datos
	try {
	    // Only values starting with "y" in any case enable cloning. A missing or mistyped cache
	    // bean only logs a warning, and startup continues.
	    if (readonly != null && readonly.length() > 0 && readonly.toLowerCase().startsWith("y")) {
		try {
		    ((CacheStoreCenter) wac.getBean("cacheStoreCenter")).setClone(true);
		} catch (Exception e) {
		    logger.warn("Invalid Cache Object");
		}
	    }
	} catch (Exception e1) {}

    }
}
