/*
 * Handles the login request. At startup it reads port, SSL, hashing and authentication settings
 * and merges them into a config map kept in the servlet context. On each GET or POST it empties
 * the session, redirects when a protocol switch is needed, optionally hashes the password, and
 * forwards the credentials to the container's authentication URL. init must run before execute,
 * since authURL, loginPage, secure and encrypt are only set there, and missing credentials send
 * the user back to the configured login page.
 */
package cl.selvelio.web;

import cl.selvelio.jcore.IConstants;
import cl.selvelio.utils.PasswordManager;
import cl.selvelio.utils.SslRedirectUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class LoginServlet extends HttpServlet implements IConstants {

	private final long serialVersionUID=3906934490856239409L;
	private String authURL = "j_security_check";
    private String httpsPort = null;
	private String httpPort = null;
	private Boolean secure = Boolean.FALSE;
	private String algorithm = "SHA";
	private Boolean encrypt = Boolean.FALSE;
	private String loginPage;
	private String kioskoUser;
    
    private final transient Log log = LogFactory.getLog(getClass());
    
    /**
     * Each port is filled only once. An absent or empty context parameter falls back to "80" for
     * HTTP and "443" for HTTPS.
     */
    private void initPorts(ServletContext ctx) {
		if (httpPort == null) {
			String port = ctx.getInitParameter("listenPort_http");
			httpPort = ((port != null) && !port.equals("")) ? port : "80";
		}

		if (httpsPort == null) {
			String port = ctx.getInitParameter("listenPort_https");
			httpsPort = ((port != null) && !port.equals("")) ? port : "443";
		}
	}

	@SuppressWarnings("unchecked")
	public void init() throws ServletException {
    	ServletContext ctx=getServletContext();
		initPorts(ctx);

		// An existing config map in the context is reused, so entries already there are kept and
		// the keys below are added to it.
		Map config=(HashMap)ctx.getAttribute(CONFIG);
		if (config==null){
			config=new HashMap();
		}
	    
		if (getInitParameter(AUTH_URL) != null)
			authURL = getInitParameter(AUTH_URL);
		// Makes the path context-relative for the request dispatcher, so the default
		// "j_security_check" becomes "/j_security_check".
		authURL = new StringBuffer("/").append(authURL).toString();
	    // Replaces the "SHA" default with the init parameter, which is null when the parameter is
	    // absent.
	    algorithm = getInitParameter(ENC_ALGORITHM);
	    // Boolean.valueOf yields false for a missing or non-"true" value, so SSL and password
	    // hashing stay off unless configured.
	    secure = Boolean.valueOf(getInitParameter("isSecure"));
	    encrypt = Boolean.valueOf(getInitParameter("encrypt-password"));

	    loginPage	=(String)config.get(LOGIN_PAGE);
	    kioskoUser	= getInitParameter("kioskoUser");
	    
	    if (log.isDebugEnabled()) {
	    	log.debug(new StringBuffer("Usar SSL para login? ").append(this.secure).toString());
	    	log.debug(new StringBuffer("Encriptacion del password? ").append(this.encrypt).toString());
		    log.debug(new StringBuffer("Algoritmo de encriptación: ").append(this.algorithm).toString());
		    log.debug(new StringBuffer("Modo de WebDebug? ").append(config.get(WEB_DEBUG)).toString());
		    log.debug(new StringBuffer("Pagina de Login: ").append(this.loginPage).toString());
		    log.debug(new StringBuffer("Pagina acceso Denegado: ").append(config.get(ACCESS_DENIED)).toString());
		    log.debug(new StringBuffer("Security Bean : ").append(config.get(SECURITY_BEAN)).toString());
	    }	
	    
	    if (log.isDebugEnabled()) {
	        log.debug(new StringBuffer("HTTP Port: ").append(this.httpPort).toString());
	        log.debug(new StringBuffer("HTTPS Port: ").append(this.httpsPort).toString());
	    }

	    config.put(HTTP_PORT, this.httpPort);
	    config.put(HTTPS_PORT, this.httpsPort);
	    config.put(SECURE_LOGIN, this.secure);
	    config.put(ENC_ALGORITHM, this.algorithm);
	    config.put(ENCRYPT_PASSWORD, this.encrypt);
	    config.put(KIOSKO_USER,this.kioskoUser);
	    
	    ctx.setAttribute(CONFIG, config);

	    // Set the password hashing algorithm up at startup time.
	    if (algorithm != null) {
	        // Only these six names are passed to PasswordManager, and any other value, including
	        // "SHA", leaves its algorithm unchanged here. The non-short-circuit | evaluates every
	        // comparison but gives the same result.
	        if (algorithm.equals("MD2") | algorithm.equals("MD5")
	                | algorithm.equals("SHA-1") | algorithm.equals("SHA-256")
	                | algorithm.equals("SHA-384") | algorithm.equals("SHA-512")) {
	            PasswordManager.setHashAlgorithm(algorithm);
	        }
	    }
	}
    
    @Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        execute(request, response);
    }
    
    @Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        execute(request, response);
    }
    
    /**
     * Ejecuta el login fowarding a seguridad el request y vefifica si
     * encriptan el password
     */
    public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// The redirect target is computed before the session is emptied. A non-null result leads
		// to a redirect instead of a login attempt.
		String ssl = SslRedirectUtil.getRedirectUrl(request, getServletContext(), secure);
		HttpSession session = request.getSession();
		// Eliminar todos los atributos de la http session
		Enumeration<String> httpSessionAtrs = session.getAttributeNames();
		// Every attribute of the session is dropped, so nothing stored before this login attempt
		// survives it.
		while(httpSessionAtrs.hasMoreElements()) {
			session.removeAttribute(httpSessionAtrs.nextElement());
		}
		// Redireccionar si se requiere cambio de protocolo
		if (ssl != null) {
			response.sendRedirect(response.encodeRedirectURL(ssl));
			if (log.isDebugEnabled()) {
				log.debug("Cambio de protocolo a http redireccionando al usuario");
			}
		} else {
	    	String username = request.getParameter("j_username");
	    	String password = request.getParameter("j_password");
	        String encPassword = new String();
	    	// If either parameter is missing, the user is sent to the context path plus "/" plus
	    	// loginPage. For example, "/app" and "login.jsf" give "/app/login.jsf". Here |
	    	// evaluates both null checks.
	    	if (username == null | password == null) {
	    		String nextPage = new StringBuffer(String.valueOf(request.getContextPath())).append("/").append(loginPage).toString();
	    		response.sendRedirect(response.encodeRedirectURL(nextPage));
	    		return;
	    	}
	        // Hashing happens only when it is enabled and no request attribute named "encrypt" is
	        // set. In every other case the password is forwarded as typed.
	        if (encrypt && (request.getAttribute("encrypt") == null)) {
	            if (log.isDebugEnabled()) {
	                log.debug(new StringBuffer("Password encryptado para '").append(username).append("'").toString());
	            }
	            encPassword = PasswordManager.encrypt(password);
	        } else {
	            encPassword = password;
	        }
	    	
	        log.info(new StringBuffer("Login for ").append(username).append(" redirecting..").toString());
	    	
	        // Forward to the container's authentication URL
	        if (ssl == null) {
	            redirectToAuth(request, response, username, encPassword);
	        }
		}
    }
    
    private void redirectToAuth(HttpServletRequest request, HttpServletResponse response, String username, String encPassword) throws IOException, ServletException {
        if (log.isDebugEnabled()) {
            log.debug(new StringBuffer("Validando al usuario '").append(username).append("'").toString());
        }
    	    	    	
        // forwarded inside the server: the credentials never travel in a URL
        String actionCall = new StringBuffer(authURL)
        	.append("?j_username=").append(URLEncoder.encode(username, "UTF-8"))
        	.append("&j_password=").append(URLEncoder.encode(encPassword, "UTF-8")).toString();
        
        // The cookie carries the username for 30*60 = 1800 seconds. It is added before the forward
        // so it is part of the response.
        Cookie c=new Cookie(USER_REQUEST,username);
    	c.setMaxAge(30*60);
    	response.setContentType("text/html");
        response.addCookie(c);
        request.getRequestDispatcher(actionCall).forward(request, response);
    }
}
