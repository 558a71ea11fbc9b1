package cl.selvelio.security;

import cl.selvelio.jcore.IConstants;
import cl.selvelio.jcore.cache.CacheStoreCenter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.Assert;

/**
 * 	SecurityManager. Clase de implementación de la función de seguridad de JSP que lee
 * fuera del caché realizar una verificación JSP para determinar el usuario tiene 
 * derecho de acceso en una página de inicio JSP o proceso.
 * */
public class SecurityManager implements IConstants, InitializingBean, ISecurityManager, ApplicationContextAware{
	
	/**
	 * @uml.property  name="log"
	 */
    private final transient Log log = LogFactory.getLog(getClass());
    
    /**
	 * @uml.property  name="servletContext"
	 */
    private ServletContext servletContext;
    
    /**
	 * @uml.property  name="cacheStoreCenter"
	 */
    private CacheStoreCenter cacheStoreCenter;
 
    /**
	 * @uml.property  name="securityServiceName"
	 */
    private String securityServiceName;
    
    /**
	 * @uml.property  name="applicationContext"
	 */
    private ApplicationContext applicationContext;
    
    /**
	 * Caché en el alcance de la aplicación
	 * @uml.property  name="securityMap"
	 */
    private Map securityMap;

    /**
     * Este método determina si la roles del usuario registrado tiene acceso a la
     * dirección URL solicitada. El resultado de esta operación es
     * almacenado en la memoria caché del servidor bajo la sesión del usuario. Todas las siguientes 
     * pedido de una página se recuperará fuera del caché.
     *
     * @param user Usuario actual que ha pedido la página
     * @param request La petición HTTP
     * @param session La sesión HTTP del usuario
     * @param checkVersion Si es true, el método devuelve true en todo caso.
     * @return True si el usuario tiene autorización para acceder a la página,
     * de lo contrario es false.
     */
    public boolean Verify(IUserModel user,HttpServletRequest request,HttpSession session,Boolean checkVersion) {
    	// With no user, access is denied, and nothing is cached or stored in the session.
    	if(user==null) return false;
    	boolean isAuthorized=false;

    	// Maps each role name to a map of request URL to the action map granted for that URL.
    	Map securityMap = cacheStoreCenter.retrieveSecurityMap(securityServiceName);
    	String requestUrl = getRequestUrl(request);
    	
    	// A page already cached for this session grants access at once, and its actions are stored
    	// in the session again for the current request.
    	PageSessionCache pageSessionCache = getPageSessionCache(session, user);
        if (pageSessionCache!=null) {
        	Map actionPages = pageSessionCache.lookup(requestUrl);
        	if (actionPages!=null){
        		storeActionPages(session, actionPages);
        		return true;
        	}
    	}
        
    	// Actions from every role that grants this URL are merged. On a key clash, the value from
    	// the role iterated last wins.
    	Map actionRolesTotal = new HashMap();
    	
    	for(Iterator it = user.getRoles().iterator(); it.hasNext();){
    		Map rolMap = (Map)it.next();
    		String rolName = (String)rolMap.get("NOMBRE");
    		// A role adds nothing when it has no name, has no entry in the security map, or does
    		// not list this URL.
    		if (rolName == null){
    			continue;
    		}
    		
    		Map rolActionPages = (Map)securityMap.get(rolName);
    		if ( rolActionPages == null) {
    			continue;
    		}
    		
    		Map actionPages = (Map)rolActionPages.get(requestUrl);
        	if ( actionPages == null) {
        		continue;
        	}
        	
        	actionRolesTotal.putAll(actionPages);
        	isAuthorized = true;
    	}    	
    	
		// Only granted pages are cached, so a denied URL is checked again on every request.
		if (pageSessionCache!=null & isAuthorized){
				pageSessionCache.put(requestUrl, actionRolesTotal);
				storeActionPages(session, actionRolesTotal);
				
		}
		
		// When checkVersion is true, access is granted anyway, after the cache and session have
		// been updated from the role check. The value must not be null because it is unboxed here.
		if(checkVersion){
			return true;
		}

        return isAuthorized;

    }
    
	/**
	 * Stores the actions of the current page under USER_ACTIONS, replacing those of the previous
	 * page.
	 */
	private void storeActionPages(HttpSession session, Map actionPages) {
		session.setAttribute(USER_ACTIONS,actionPages);
	}

    /**
     * Devuelve el caché de páginas guardado en la sesión del usuario,
     * creándolo si aún no existe.
     * @param session
     * @param user
     * @return caché de páginas de la sesión
     */
    private PageSessionCache getPageSessionCache(HttpSession session, IUserModel user){
    	PageSessionCache pageSessionCache = (PageSessionCache)session.getAttribute(USER_PAGES);
        if (pageSessionCache == null) {
        	// The cache name is the session id followed by the login name. For example, session
        	// "A1" and login "ana" give "A1ana", and a null session id gives "null" as the prefix.
        	pageSessionCache = new PageSessionCache(new StringBuffer(String.valueOf(user.getSessionId())).append(user.getLoginname()).toString());
        	session.setAttribute(USER_PAGES,pageSessionCache);
        }
        return pageSessionCache;
    }
    
    
    
    /**
     * Devuelve la solicitud requerida por el usuario como RequestUrl.
     * @param request
     * @return RequestUrl
     */
	public String getRequestUrl(HttpServletRequest request){
		String requestUrl;
		// The servlet path is used first. Only when it is null is the URI taken minus the context
		// path, so "/app/x.do" with context "/app" gives "/x.do".
		requestUrl = request.getServletPath();
		if (requestUrl == null){
			requestUrl = request.getRequestURI().substring(request.getContextPath().length());
		}
		// Everything from a '?' onward is cut off, but a '?' at index 0 is kept.
		int idx = requestUrl.indexOf("?");
		if(idx > 0){
			requestUrl = requestUrl.substring(0, idx);
		}
		return requestUrl;
	}
    
	
	public void setContext(ServletContext pContext) {
		servletContext = pContext;
	}
	
	
	
	public void init(){
		Assert.notNull(servletContext, "El contexto WEB no ha sido configurado");
	}

	public void afterPropertiesSet() throws Exception {
		// Runs once properties are set. The cache service comes from the bean named
		// cacheStoreCenter, and the security service name must already have been given through
		// setSecurityManagerON.
		cacheStoreCenter = (CacheStoreCenter) applicationContext.getBean("cacheStoreCenter");
		Assert.notNull(cacheStoreCenter, "Servicio de Cache debe estar configurado");
		Assert.notNull(securityServiceName, "Servicio de seguridad debe ser configurado");
	}
	
	public void setSecurityManagerON(String securityServiceName){
		this.securityServiceName = securityServiceName;
	}
	

	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.applicationContext = applicationContext;
		
	}
}
