/*
 * Servlet filter that checks every request against the logged-in user and the security manager
 * before letting it through. Spring wiring comes first: setApplicationContext, then
 * afterPropertiesSet, which fetches the factory and security-manager beans. Only after that can
 * the container call init, which publishes configuration and starts the security manager. On each
 * request, doFilter resolves a login name from the remote user, a kiosk configuration entry or a
 * session-bound cookie. It handles login, logout, print and profiling URIs itself, and loads and
 * caches the user and menu in the session on first access. It then rejects a mismatched session id
 * or a denied page and otherwise continues the chain. The exempt page list and the servlet context
 * are static and therefore shared by every instance.
 */
package cl.selvelio.security;

import cl.selvelio.jcore.IConstants;
import cl.selvelio.jcore.ISCNFactory;
import cl.selvelio.jcore.SCNFactory;
import cl.selvelio.print.PrintBean;
import cl.selvelio.utils.Log;
import cl.selvelio.utils.StringUtil;
import cl.selvelio.web.ContadorUsuariosListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.Assert;

/**
 * Esta clase verifica que el usuario posea la seguridad para los recursos web y tareas en el servidor.</br>
 */
public class VerificarAccesoFilter  implements Filter, IConstants,InitializingBean,ApplicationContextAware,IVerificarAcceso,
ApplicationListener {
	static private Boolean falseFlag = Boolean.FALSE;
	
	static private String smFactoryName 				= "SM_FACTORY";
	/**
	 * Exempt servlet paths shared by all instances, seeded in the static block and extended by
	 * setNoSecurityPages. Each entry is tested both by exact equality and as an Ant-style pattern.
	 */
	static private List noSecurityPages 		= new ArrayList();

    /**
     * Together with checkInterval, limits logConnectedUsers to one log entry per 60000 ms per
     * filter instance.
     */
    private long lastCheckTime = 0;
    private long checkInterval = 60000;

	static private final int stateNone = 0;
	static private final int stateFirst = 1;
	static private final int stateSecond = 2;
	/**
	 * Static so that the static getRootPath can reach it; it stays null until init runs.
	 */
	static private ServletContext servletContext;
	
	private final transient Log log 				= 
		   Log.getLog(getClass());
	private FilterConfig filterConfig 			= null;
	private ISecurityManager securityManager;
	private ISCNFactory scnFactory;	
	private ApplicationContext applicationContext;
	private String userAction;
	private Boolean webDebug 					= new Boolean(false);
	private String loginPage;
	private String accessDeniedPage;
	private String userService;
	private String userModel;
	/**
	 * Empty defaults make buildMenu return null unless both menuModel and menuService are
	 * configured.
	 */
	private String menuModel = "";
	private String menuService = "";
	/**
	 * Fallback print format, applied to a saved print bean that has none.
	 */
	private String printFormat = "";


	static {

		noSecurityPages.add("/webLog.html");
		noSecurityPages.add("/j_acegi_check.seg");
		noSecurityPages.add("/index.html");
		noSecurityPages.add("/usersCounts.html");
		noSecurityPages.add("/webLog.jsp");
		noSecurityPages.add("/usersCounts.jsp");
		noSecurityPages.add("/index.jsp");

	}

	/**
	 * Inicia los servicios de Seguridades
	 */
	public void init(FilterConfig filterConfig) throws ServletException {

		// The servlet context must be stored before publishConfig, which reads and writes its
		// CONFIG attribute.
		this.filterConfig = filterConfig;
		
		VerificarAccesoFilter.servletContext = filterConfig.getServletContext();

		// publicar los parametros
		publishConfig();

		// securityManager comes from afterPropertiesSet or setSecurityManager, so Spring must have
		// configured this instance before the container calls init.
		securityManager.setContext(servletContext);

		securityManager.init();										
		
		// Starts the throttle clock, so the first connected-user log waits a full interval after
		// startup.
		lastCheckTime = new Date().getTime();
		

		if(filterConfig == null) 
			destroy();
				
		

	}

	public void destroy() {
		
		// Only the filter configuration is dropped; the security manager and the static state are
		// left as they are.
		this.filterConfig = null;
		
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, 
	ServletException {

		HttpServletRequest httpServletRequest = (HttpServletRequest) request;
		HttpServletResponse httpServletResponse = (HttpServletResponse) response;
		
		// getSession() creates a session when none exists, so every later step has one to work
		// with.
		HttpSession session = httpServletRequest.getSession();
		
		// Configurar mensajes
		Object messages = session.getAttribute("messages"); 
		// Messages and errors are one-shot: they move from the session to this request and are
		// removed, so they are shown only once.
		if (messages != null) {
			httpServletRequest.setAttribute("messages",messages);
			session.removeAttribute("messages");
		}
		
		// Configurar errores
		Object errors = session.getAttribute("errors"); 
		if (errors != null) {
			httpServletRequest.setAttribute("errors",errors);
			session.removeAttribute("errors");
		}
		
		// Binds the request's locale to the current thread for Spring locale-aware lookups.
		LocaleContextHolder.setLocale(httpServletRequest.getLocale());

		// obtener el usuario logged
		String loginName = httpServletRequest.getRemoteUser();
        String uri = httpServletRequest.getRequestURI();
				
		// caso de los Logins
		if ( httpServletRequest.getServletPath().equalsIgnoreCase("/" + loginPage) || httpServletRequest.getServletPath().toLowerCase().endsWith("/login")) {

			// restaurar los valores..
			clearSession(session,httpServletRequest,httpServletResponse);
			
			// Login requests pass with no user check, after clearSession has expired the user
			// cookie and invalidated the session. For example, with loginPage "login.jsp", the
			// servlet path "/LOGIN.jsp" matches through equalsIgnoreCase, and so does any path
			// ending in "/login".
			chain.doFilter(httpServletRequest, httpServletResponse);
			return;
		}
		
		// Security
		if (containsIgnoreCase(uri,"kiosko")) {
			// For any URI containing "kiosko" in any letter case, the login name comes from the
			// KIOSKO_USER entry of the CONFIG map and replaces the remote user.
			Map map = (Map) servletContext.getAttribute(CONFIG);
			loginName = (String) map.get(KIOSKO_USER);
		}

		// ir a Buscar Cookie
		if ( loginName == null )
		{

			// buscar Cookie con el usuario: vale solo para el usuario ya validado en esta sesion
			Cookie cookieRequest = findUserCookie(httpServletRequest);
			// A cookie alone does not authenticate: it counts only when its value equals the login
			// name of the user already stored in this session.
			IUserModel sessionUser = (IUserModel) session.getAttribute(USER_KEY);
			if (cookieRequest != null && sessionUser != null && cookieRequest.getValue().equals(sessionUser.getLoginname()))
			{
				// extender la cookie por 30 minutos..
				setCookieMaxAge(httpServletRequest,httpServletResponse, 30);
				
				// obtener el usuario
				loginName = cookieRequest.getValue();				
			}
			
			// The literal text "null" is treated like a missing login name.
			if ( loginName == null || "null".equalsIgnoreCase(loginName)  ) {
				log.error("Usuario Invalido favor realizar Login ->>");
				// llevar al Lugar de Login
				StringBuffer loginResourceName = new StringBuffer( httpServletRequest.getContextPath())
				.append("/").append(loginPage);
					// The session is invalidated before the redirect, so the login page starts
					// from an empty session.
					clearSession(session,httpServletRequest,httpServletResponse);
					httpServletResponse.sendRedirect(httpServletResponse.encodeRedirectURL(loginResourceName.toString()));
					return;
			}			
		}
		
        // A logout URI with no logged session and no user cookie skips the whole else-if chain and
        // falls through to the normal user checks. The print and profiling branches are tried only
        // when this outer condition is false.
        if (containsIgnoreCase(uri,"logout") && loginName != null ) {
        	// cerrar solo si hay session logged o cookie con el usuario
			if (httpServletRequest.getRemoteUser() != null || findUserCookie(httpServletRequest) != null) {
			
				// Clearing the session expires the cookie, so the next request without a remote
				// user is sent to the login page.
				log.debug("logging out '" + httpServletRequest.getRemoteUser() + "'");
				StringBuffer loginResourceName = new StringBuffer( httpServletRequest.getContextPath())
				.append("/").append(loginPage);

				// limpiar Session
				clearSession(session,httpServletRequest,httpServletResponse);


				// ir a donde corresponde
				 httpServletResponse.sendRedirect(httpServletResponse.encodeRedirectURL(loginResourceName.toString()));
				return;									
			}
		
		}	
		else
		if (containsIgnoreCase(uri,"oreprint")) {
			// informe a impresora especial
			PrintBean msg = (PrintBean)httpServletRequest.getSession().getAttribute(PRINT_BEAN_SAVED);
			
			// Redirects to the saved print bean's XML data path under the context path. The
			// default print format is filled into the session bean after the redirect has been
			// issued.
			String context = httpServletRequest.getContextPath();
			httpServletResponse.sendRedirect(httpServletResponse.encodeRedirectURL(context + "/" + msg.getXmlData() ));		
			if (msg.getPrintFormat() == null)
				msg.setPrintFormat(this.printFormat);		

			return;
		}	
		else
		if (containsIgnoreCase(uri,"profiling")) {
			// The query string decides the profiling state, tested in the order start, stop,
			// pause, so "?stopstart" yields "start". A missing query string makes
			// containsIgnoreCase throw; the catch then records "error", and no redirect is sent.
			try {
				// chequear caso de Profiling Control...
				if (containsIgnoreCase(httpServletRequest.getQueryString(),"start"))
					servletContext.setAttribute(ORE_PROFILE, "start");
				else
				if (containsIgnoreCase(httpServletRequest.getQueryString(),"stop"))
					servletContext.setAttribute(ORE_PROFILE, "stop");
				else
				if (containsIgnoreCase(httpServletRequest.getQueryString(),"pause"))
					servletContext.setAttribute(ORE_PROFILE, "pause");
				
				StringBuffer context = new StringBuffer(httpServletRequest.getContextPath())
				.append("/mainMenu.html");
				
				httpServletResponse.sendRedirect(httpServletResponse.encodeRedirectURL(context.toString()));
			}
			catch (Exception e) {
				log.error(e.getMessage());
				servletContext.setAttribute(ORE_PROFILE, "error");
			}
			return;	
		}

		// verificar que el Usuario posea permisos
		IUserModel currentUser = (IUserModel) session.getAttribute(USER_KEY);

		
		// primera ves ingresando al servicio
		if (currentUser == null) {
            // On first access a prototype user bean is fetched by name, given the configured
            // action and login name, and run through scnFactory with userService. A null result
            // sends the browser to the login page with fatal=true.
            IUserModel userRequest = null;

			try {
				userRequest = (IUserModel) applicationContext.getBean(this.userModel);
				userRequest.setAccion(this.userAction);
				userRequest.setLoginname(loginName);

				// verificar el grado de acceso para esta Pregunta de usuario              
				currentUser = (IUserModel ) scnFactory.execBean(this.userService, userRequest);
				if (currentUser == null) {
					log.warn("Usuario invalido ->>loginname=" + loginName + ",ipAddress="
							+ request.getRemoteAddr());
					StringBuffer accessDeniedResourceName = new StringBuffer(httpServletRequest.getContextPath())
							.append("/").append(loginPage).append("?fatal=true");
					httpServletResponse.sendRedirect(httpServletResponse.encodeRedirectURL(accessDeniedResourceName.toString()));
					return;
				}

				//agregar hora en que ingreso
				currentUser.setTimeLogin();
				currentUser.setRemoteHost(new StringBuffer(request.getRemoteAddr()).append("[").
						append(request.getServerName()).append(":").
						append(request.getServerPort()).append("]").
						toString());
			}
			catch (Exception e) {
				// Otro Exception, reportar la inconsistencia a los programadores
				log.error("Error verificando usuario inesperado ->>urequest="
						+ userRequest + ",user=" + currentUser + e);
				// Any failure while loading the user, including a bean lookup or cast error, ends
				// on the login page with fatal=true instead of continuing.
				StringBuffer accessDeniedResourceName = new StringBuffer(httpServletRequest.getContextPath())
						.append("/").append(loginPage).append("?fatal=true");
				httpServletResponse.sendRedirect(httpServletResponse.encodeRedirectURL(accessDeniedResourceName.toString()));

				return;
			}

			// Stamping the session id lets the check below reject a stored user whose id differs
			// from the current session.
			currentUser.setSessionId( session.getId() );
			
			// The menu text is built once per session and may be null when menus are not
			// configured or menu loading failed.
			session.setAttribute(USER_KEY, currentUser);
			
			// construir el menu del usuario
			session.setAttribute(SELVELIO_MENUS_COM, buildMenu(currentUser));
			
		}
		
		// verificar si la Session = SessionId
		if ( !currentUser.getSessionId().equals(session.getId()) )  {
			// A user object whose stored session id differs from the current session is sent to
			// the access-denied page with manyLoggins=true.
			StringBuffer accessDeniedResourceName = new StringBuffer(httpServletRequest.getContextPath())
			.append("/").append(accessDeniedPage).append("?manyLoggins=true");
			httpServletResponse.sendRedirect(httpServletResponse.encodeRedirectURL(accessDeniedResourceName.toString()));
			
			return;
		}

		// comprobar mediante la Tabla de Seguridades..
		if ( !noSecurityPages.contains(httpServletRequest.getServletPath() )
				&& !matchesNoSecurityPage(httpServletRequest.getServletPath())
				) {
			// The security manager is consulted only for paths that neither equal nor
			// pattern-match an exempt entry, and it receives the webDebug flag.
			Boolean access = securityManager.Verify(currentUser, httpServletRequest, session, webDebug);
			// si el usuario no tiene acceso a la pagina que esta solicitando...
			// ir a la pagina de acceso denegado
			if ( !access )  {
				StringBuffer accessDeniedResourceName = new StringBuffer(httpServletRequest.getContextPath())
				.append("/").append(accessDeniedPage).append("?fatal=true");
				log.warn("User=" + currentUser.getLoginname()  + ",Perfil=" + currentUser.getRoles() 
						+ " No tiene permiso para [" + httpServletRequest.getServletPath() + "]");
				httpServletResponse.sendRedirect(httpServletResponse.encodeRedirectURL(accessDeniedResourceName.toString()));
				return;
		
			}
			
		}

		// The current page is recorded only after the access check has passed.
		currentUser.setCurrentPage(httpServletRequest.getServletPath());
		
		// desplegar en el log todos los usuarios logged
		// Tiempo requerido debe ser de 1 minuto para hacer nuevamente.
		logConnectedUsers();

		// El Usuario tiene Acceso..
		chain.doFilter(httpServletRequest, httpServletResponse);

	}


	private boolean matchesNoSecurityPage(String laPage) {
		Iterator i = noSecurityPages.iterator();
		AntPathMatcher matcher = new AntPathMatcher();
		while (i.hasNext()) {
			String next = (String)i.next();
			if (matcher.match(next, laPage)) {
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Returns the menu text for the user's roles and id, fetched through menuService with the
	 * action "getAllMenusByUsrId". It returns null when menus are not configured or when any
	 * exception occurs, which is logged.
	 */
	private String buildMenu(IUserModel user)  {

		if ( this.menuService.length() == 0 || this.menuModel.length() == 0 ) {
			return null;			
		}
		
		IMenusModel menu = null;
		IMenusModel mount = null;
		String menuText;
		try {
			menu = (IMenusModel) applicationContext.getBean(this.menuModel);
			menu.setTemp(user.getRoles()); 
			menu.setId(user.getId()); 
			menu.setAccion("getAllMenusByUsrId");

			mount = (IMenusModel) scnFactory.execBean(this.menuService, menu);
			menuText = mount.getMenu();
		}
		catch (Exception e) { 

			log.error("Error setMenus inesperado ->>menu="
					+ menu + ",menusModel=" + mount,e);

			return null;
		}
		return  menuText;
		
	}
	
	

	// Metodos Privados
	private void publishConfig() {
		// An existing CONFIG map is reused so that entries put there by others, such as the
		// KIOSKO_USER entry read in doFilter, are kept. A missing map is created fresh.
		Map map = (HashMap) servletContext.getAttribute(CONFIG);
		if (map == null) {
			map = new HashMap();
		}
		
		map.put(WEB_DEBUG, webDebug);
		map.put(LOGIN_PAGE, loginPage);
		map.put(ACCESS_DENIED, accessDeniedPage);
		map.put(PRINT_FORMAT, printFormat);
		servletContext.setAttribute(CONFIG, map);
	}


	/**
	 * Despliega el parameterMap que viene en el request como tambien los atributos.
	 */
	public void debugRequest(HttpServletRequest pRequestParam) throws ServletException, IOException {
		String request = "";
		String param = null;
		
		// Each attribute name is also looked up as a parameter name, so an attribute with no
		// parameter of the same name shows as null.
		for (Enumeration en = pRequestParam.getAttributeNames(); en.hasMoreElements();) {
			String att = (String)en.nextElement();
			param = pRequestParam.getParameter(att);
			request = request + att + "=" + param + ", ";
		}	
		String page = pRequestParam.getRequestURI();
		page.compareTo("prueba");
		
    	// obtener el Request
    	Map params = pRequestParam.getParameterMap();
    	
    	// Formular el parametro
    	for (Iterator iter = params.keySet().iterator(); iter.hasNext();)
		{
			String parameterName = (String) iter.next();
			Object parameterValue = params.get(parameterName);
			
			request = request + parameterName + "=" + parameterValue + ", ";
		}

    	// Formular el parametro
    	request = params.toString();
    	
    	log.debug("Request=" + request);
    	

    }

	/**
	 * Runs after setApplicationContext and fetches both beans by fixed names, replacing any
	 * security manager given through setSecurityManager. The casts require the concrete SCNFactory
	 * and SecurityManager classes, and Assert throws IllegalArgumentException if either bean is
	 * null.
	 */
	public void afterPropertiesSet() throws Exception {
		
		this.scnFactory = (SCNFactory) this.applicationContext.getBean(SELVELIO_FACTORY);
		this.securityManager = (SecurityManager) applicationContext.getBean(SECURITY_BEAN);
	
		Assert.notNull(this.securityManager, "Gerenciador de usuario debe estar configurado");
		Assert.notNull(this.scnFactory, "Servicio de Reglas de Negocio debe estar configurado");

	}

	public void setAccessDenied(String accessDenied) {
		this.accessDeniedPage = accessDenied;
	}

	public void setAccionGetUsuario(String accionGetUsuario) {
		this.userAction = accionGetUsuario;
	}

	public void setLoginPage(String loginPage) {
		this.loginPage = loginPage;
	}

	public void setWebDebug(Boolean webDebug) {
		this.webDebug = webDebug;
	}

	public void setSecurityManager(ISecurityManager securityManager) {
		this.securityManager = securityManager;
	}

	public void setUserService(String userService) {
		this.userService = userService;
	}
	
	public void setApplicationContext(ApplicationContext applicationContext) {

		this.applicationContext = applicationContext;
		
	}
	
	/**
	 * Appends to the static list, so entries from every call and every instance accumulate and
	 * duplicates are kept.
	 */
	public void setNoSecurityPages(List securityPages) {
		Iterator i = securityPages.iterator();
		while (i.hasNext()) {
			noSecurityPages.add((String)i.next());
		}
	}

	public void setUserModel(String userModel) {
		this.userModel = userModel;
	}

	public void setPrintFormat(String printFormat) {
		this.printFormat = printFormat;
	}

	public void setMenuService(String menuService) {
		this.menuService = menuService;
	}

	public void setMenuModel(String menuModel) {
		this.menuModel = menuModel;
	}

	
    /**
     * Resolves the real path of the web root; returns null before init has stored the context.
     */
    public String getRealRootPath() {
    	if (servletContext != null )
    		return servletContext.getRealPath(".");

    	return null;

    }

    public static String getRootPath() {
    	if (servletContext != null )
    		return servletContext.getRealPath(".");

    	return null;

    }
    
    

	public String getServletContextName() {
    	if (servletContext != null )
    		return servletContext.getServletContextName();

    	return null;

	}


	public void onApplicationEvent(ApplicationEvent event) {
		if (event instanceof MenuModificationEvent) {
			MenuModificationEvent menuEvent = (MenuModificationEvent)event;
			menuEvent.getModel();
		}
	}
	

	/**
	 * Buscar en medio de todos los Cookies, el que contiene en el nombre, el que corresponde.
	 */
	private Cookie findUserCookie(HttpServletRequest httpServletRequest) {
		// Returns the first cookie named USER_REQUEST, or null when the request has no cookies or
		// no cookie of that name.
		Cookie[] cookies = httpServletRequest.getCookies();
		if (cookies != null)
		{
			// buscar el valor..
			int tamano = cookies.length;
			for (int i = 0; i < tamano; i++) 
			{
				Cookie cookie = cookies[i];
				if (cookie.getName().equals(USER_REQUEST))
					return cookie;
			}
		
			return null;
		}

		return null;

	}
	
	/**
	 * Removes the user, action and page attributes and expires the user cookie before
	 * invalidation, because the session is unusable once it has been invalidated.
	 */
	private void clearSession(HttpSession session, HttpServletRequest request, HttpServletResponse response) {
		session.removeAttribute(USER_KEY);
		session.removeAttribute(USER_ACTIONS);
		session.removeAttribute(USER_PAGES);

		setCookieMaxAge(request, response, 0);

		session.invalidate();		
	}

	
	/**
	 * Colocar el Valor del MaxAge en segundos..
	 * @param httpServletRequest
	 * @param httpServletResponse
	 * @param timeInMinutes
	 */
	public void setCookieMaxAge(HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse, int timeInMinutes) 
	{
		// A fresh cookie is built from the name and value only. For example, 30 minutes gives a
		// max age of 1800 seconds, and 0 asks the browser to delete the cookie. Nothing is sent
		// when the request carries no user cookie.
		Cookie cookie = findUserCookie(httpServletRequest);
		if (cookie != null)
		{
			// reemitir la cookie del usuario..
			cookie = new Cookie(USER_REQUEST, cookie.getValue());

			// duracion de la cookie en minutos..
			cookie.setMaxAge(timeInMinutes * 60);
			
		    httpServletResponse.setContentType("text/html");
		    httpServletResponse.addCookie(cookie);

			
		}
		
	}

	
	/**
	 * Only the text is lowercased, so the criterion must already be lowercase: "/App/KIOSKO/x"
	 * contains "kiosko". A null text throws NullPointerException.
	 */
	private boolean containsIgnoreCase(String paramText, String paramCriterio) {
		String cadena = paramText.toLowerCase();
		int searchIndex = cadena.indexOf(paramCriterio);
		if (searchIndex != -1)
			return true;
		
		return false;
		
	}
	
	
	private void logConnectedUsers() {

		long timeNow = (new Date()).getTime();

		// The interval must be strictly exceeded: with the last check at 0, a call at 60000
		// returns early, while a call at 60001 logs and resets the clock.
		if ((timeNow - lastCheckTime) > checkInterval) {
			lastCheckTime = timeNow;
		}
		else return;
		
		// The listener's list is expected to hold IUserModel entries; each one is written as its
		// login name, login time and remote host on its own line.
		List loggedUsers = (List) servletContext.getAttribute(ContadorUsuariosListener.USER_NAMES_KEY);		
		// agregar a la lista de usuarios conectados
		StringBuffer loginPageText = new StringBuffer();
		
		for (Iterator iterator = loggedUsers.iterator(); iterator.hasNext();) {
			IUserModel currentUser = (IUserModel ) iterator.next();
			loginPageText.append("loginName=").append(currentUser.getLoginname())
			.append(" ")
			.append("timeLogin=").append(currentUser.getTimeLogin())
			.append(" ")
			.append("ipAddress=").append(currentUser.getRemoteHost())
			.append(" ")
			.append(StringUtil.lineSeparator);
		}
			
		log.info(loginPageText);

	}

}
