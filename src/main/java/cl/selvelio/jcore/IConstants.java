/*
 * Shared constants that classes such as GlbBeanManager and ObjetoNegocioAbstract implement so they
 * can use the names unqualified. They cover Spring bean names, session keys, page outcomes, button
 * ids, roles and configuration keys. Interface fields are implicitly public static final, and the
 * path values are computed from system properties once, when the interface is initialized.
 */
package cl.selvelio.jcore;

import java.io.File;

import org.springframework.web.context.WebApplicationContext;

public interface IConstants {

	String buildProp = "selvelio.build.properties";

	String jstlBundleParam = "javax.servlet.jsp.jstl.fmt.localizationContext";

	String COMPONENT_FAMILY = "javax.faces.Parameter";
	String COMPONENT_TYPE = "selvelio.BeanSave";

	String confirmYesNo = "operation.yesno";

	String componentSaveBeans = "selvelio.save.beans";

	// pages actions static (for defined outcomes)
	String CREATE = "create";
	String RETRIEVE = "retrieve";
	String UPDATE = "update";
	String DELETE = "delete";

	// static main service-control-navegation
	String MAIN_SERVICE = "mainMethod";

	// transaction status
	int NORMAL_TX = 1;
	int NEW_TX = 2;
	int WITHOUT_TX = 4;

	// common comand buttons
	String COMM_CREATE = "btnCreate";
	String COMM_RETRIEVE = "btnRetrieve";
	String COMM_UPDATE = "btnUpdate";
	String COMM_DELETE = "btnDelete";
	String HIDDEN = "hidden";
	String DISABLE = "disable";

	// injection beans spring
	String SELVELIO_FACTORY = "SCNFactory";
	/**
	 * This name and SELVELIO_FACTORY above are the bean names that
	 * ObjetoNegocioAbstract.afterPropertiesSet looks up, so renaming those Spring beans means
	 * changing these values.
	 */
	String GLOBAL_BEAN = "glbBeanManager";
	String SECURITY_BEAN = "securityManager";

	// bundle
	String BUNDLE_KEY = "Selvelio";
	
	String WEB_DEBUG = "webDebug";
	
	String LOGIN_PAGE = "loginPage";
	String ACCESS_DENIED = "accesoDenegadoPage";
	String PRINT_FORMAT = "orePrintFormat";
	String PRINT_BEAN_SAVED = "orePrintBeanSaved";
	String AUTH_URL = "authURL";
	String HTTP_PORT = "httpPort";
	String HTTPS_PORT = "httpsPort";
	String SECURE_LOGIN = "secureLogin";
	String ENC_ALGORITHM = "algorithm";
	String ENCRYPT_PASSWORD = "encryptPassword";

	// paths - dir
	String FILE_SEP = System.getProperty("file.separator");
	/**
	 * Ends with the separator so that file names can be appended directly.
	 */
	String USER_HOME = System.getProperty("user.home") + FILE_SEP;
	
	
	// session-request
	String USER_KEY = "currentUserForm";
	String USER_PAGES = "currentUserPages";
	String USER_ACTIONS = "currentActionPages";
	String USER_REQUEST = "currentRequest.UserForm";
	
	// roles
	String ADMIN_ROLE = "admin";
	String USER_ROLE = "tomcat";
	String AVAILABLE_ROLES = "availableRoles";
	
	String CONFIG = "selvelioConfig";
	
	String CACHE_READ_ONLY="cacheSelvelioReadOnly";

	// print service
	String MAPPINGDIR = "selvelioPrintMapping";
	String ROOTDIR = "selvelioPrintRoot";
	String TEMPLATEDIR = "selvelioPrintTemplate";
	
	// msg_error max rows
	
	String MAX_ROWS_ERROR="selvelio.error.maxrows";
	
	/**
	 * The same key under which Spring stores the root web application context in the servlet
	 * context.
	 */
	String SELVELIO_CONTEXT=WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE;

	String SELVELIO_MENUS = "selvelioMenus";
	/**
	 * Built with the platform file separator, so it differs between operating systems, unlike
	 * SELVELIO_MENUS_COM.
	 */
	String SELVELIO_MENUS_JS = "scripts" + File.separator + "ore_menu_items.js";
	String SELVELIO_MENUS_COM = "scripts.ore_menu.items_js";

	String ORE_PROFILE = "ore.profile.control";

	
	String KIOSKO_USER = "ore.kiosko.user";

}
