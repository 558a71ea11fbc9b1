package cl.selvelio.web;

import cl.selvelio.exceptions.AbstractException;
import cl.selvelio.exceptions.BusinessException;
import cl.selvelio.exceptions.ISimpleException;
import cl.selvelio.jcore.IConstants;
import cl.selvelio.jcore.IModel;
import cl.selvelio.jcore.ServicioControlNegocio;
import cl.selvelio.security.IUserModel;
import cl.selvelio.utils.GUID_Generator;
import cl.selvelio.utils.Log;
import cl.selvelio.utils.ViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.adf.view.faces.component.core.nav.CoreCommandButton;

import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.springframework.beans.BeanUtils;

/**
 * Clase Base para el manejo de Controller en Selvelio
 */
public abstract class BaseController implements PageAction, IConstants, Serializable{

	public final transient Log log = Log.getLog(getClass());

	public ServicioControlNegocio scn = null;
	
	private SecurityButtonController cmd;
	
	/**
	 * These component bindings are transient, so they come back null after the controller is
	 * deserialized until the setters run again.
	 */
	private transient CoreCommandButton commDelete;
	private transient CoreCommandButton commCreate;
	private transient CoreCommandButton commRetrieve;
	private transient CoreCommandButton commUpdate;
		
	private boolean webDebug;
	private boolean preAction = false;
	private boolean postAction = false;
	private boolean securityAction = false;
	protected String mappingDir = "";
	protected String rootDir = "";
	

	/**
	 * Constructor base para obtener los metodos del Servicio de Control.
	 */
	public BaseController(){

		// Any exception here is only logged, and it skips every later step. For example, a missing
		// WEB_DEBUG entry makes getParamConfig return null and the unboxing throws, so mappingDir,
		// rootDir and cmd keep their initial values.
		try{
			scn = ServicioControlNegocio.getInstance();
			
			webDebug = ((Boolean) getParamConfig(WEB_DEBUG)).booleanValue();

			mappingDir = getProperty(MAPPINGDIR);

			rootDir = getProperty(ROOTDIR);
	
			cmd = new SecurityButtonController();
			
			log.debug(new StringBuffer("contruct bean ").append(this).toString());
		}catch (Exception e){
			log.error(e.toString());
		}

	}

	/**
	 * Obtiene el indicador si web se encuentra en Web Debug 
	 * @return Returns the webDebug Web Debug .
	 */
	public boolean isWebDebug() {
		return this.webDebug;
	}

	/**
	 * permite obtener configuración del sistema
	 * @param name identificador del parametro solicitado
	 * @return objeto solicitado
	 */
	public Object getParamConfig(String name){
		return getConfiguration().get(name);
	}

	/**
	 * Permite obtener un objeto registrado en las variables de JSF
	 * @param elVar nombre del objeto
	 * @return objeto solicitado
	 */
	public Object getElMessage(String elVar){
		return ViewUtil.eval(elVar);
	}

	/**
	 * Permite obtener un parametro del request de la página Web
	 * @param key nombre del parametro de la página
	 * @return obejto solicitado
	 */
	public String getParameter(String key) {
		return getRequest().getParameter(key);
	}

	/**
	 * Obtiene un mensaje del message Resources
	 * @param key Key del mensaje
	 * @return Mensaje recuperado
	 */
	public String getText(String key) {
			return ViewUtil.getText(key);
	}

	/**
	 * Obtiene un mensaje del message Resources con parametros
	 * @param key Key del mensaje
	 * @param arg parametros del mensaje
	 * @return Mensaje recuperado
	 */
	public String getText(String key, Object arg) {
		return ViewUtil.getText(key, arg);
	}

	/**
	 * Agrega un mensaje en el session a nivel de informacion
	 * @param key Key del mensaje
	 * @param arg parametros del mensaje
	 */
	public void addMessage(String key, Object arg) {
		// A missing list is created here. The setAttribute call below stores a new list and also
		// re-stores an existing one.
		List smessage = (List) getSession().getAttribute("messages");
		if (smessage == null) {
			smessage = new ArrayList();
		}
		// Identical texts are kept once, so the same key with the same argument adds only one
		// message.
		addUnique(smessage, getText(key, arg));
		getSession().setAttribute("messages", smessage);
	}

	/**
	 * Agrega un mensaje en el session a nivel de informacion
	 * @param key Key del mensaje
	 */
	public void addMessage(String key) {
		addMessage(key, null);
	}

	/**
	 * Agrega un error en el session
	 * @param key Key del mensaje
	 * @param arg parametros del mensaje
	 */
	public void addError(String key, Object arg) {
		addError(key, arg, null);
	}

	/**
	 * Agrega un error en el session
	 * @param key Key del mensaje
	 * @param arg parametros del mensaje
	 * @param guid guid para el mensaje de error
	 */
	public void addError(String key, Object arg, String guid) {
		List serror = (List) getSession().getAttribute("errors");
		if (serror == null) {
			serror = new ArrayList();
		}
		// With a guid the text becomes "uidError-><guid> <message>". For example, guid A7 and
		// message "Falla" give "uidError->A7 Falla". Each guid differs, so addUnique never merges
		// these entries.
		if(guid!=null){
			addUnique(serror, new StringBuffer("uidError->").append(guid).append(" ").append(getText(key, arg)).toString());
		}else
			addUnique(serror, getText(key, arg));

		getSession().setAttribute("errors", serror);
	}

	/**
	 * Agregar error único a lista si no esta agregado anteriormente
	 * @param list lista donde se almacenaran los errores del session
	 * @param value mensaje de error
	 */
	private void addUnique(List list,String value){

		// List.contains uses equals, so only an exact string match counts as a duplicate.
		if(list.contains(value)){
			return;
		}
		list.add(value);
	}

	/**
	 * Agrega un error en el session
	 * @param key Key del mensaje
	 */
	public void addError(String key) {
		addError(key, null, null);
	}

	/**
	 * Permite saber sin hay errores en sesión
	 * @return true sessión tiene mensajes de error
	 */
	public boolean hasErrors() {
		// This is true as soon as the attribute exists, even if the stored list is empty.
		if (getSession().getAttribute("errors") != null) {
			return true;
		}
		return false;
	}

	/**
	 * Obtiene el Request de la página
	 * @return Request actual de la página
	 */
	public HttpServletRequest getRequest() {
		return ViewUtil.getRequest();
	}

	/**
	 * Obtiene la Sesión de la página
	 * @return Session actual de la página
	 */
	public HttpSession getSession() {
		return getRequest().getSession();
	}

	/**
	 * Obtiene el Response de la página
	 * @return Request actual de la página
	 */
	public HttpServletResponse getResponse() {		
		return ViewUtil.getResponse();
	}

	/**
	 * Obtiene el Servlet Context de la página
	 * @return Servlet Context actual de la página
	 */
	public ServletContext getServletContext(){
		return ViewUtil.getServletContext();
	}

	/**
	 * Obtiene la Configuración de la aplicación
	 * @return Configuración de la aplicación
	 */
	public Map getConfiguration() {
		// The stored attribute must be a HashMap, or the cast fails. When it is missing, each call
		// returns a new empty map, so anything put into it is lost and getParamConfig yields null.
		Map config = (HashMap) getServletContext().getAttribute(CONFIG);
		if (config == null) {
			return new HashMap();
		}

		return config;
	}

	/**
	 * Obtiene una propiedad configurada en el sistema
	 * @return propiedad configurada en el sistema
	 */
	public String getProperty(String key) {
		// Returns null when the attribute is missing. A non-String attribute fails the cast.
		return (String) getServletContext().getAttribute(key);
	}

	/**
	 * Propaga una Exception a la capa de la pagina WEB
	 * @param ex Excepcion propagada
	 */
	public void formatExceptionErr(Exception ex) {
			
				// Business errors reach the page by message key and are not logged. Other
				// exceptions are logged under an id that also appears in the message, so a user
				// report can be matched to the log.
				if (ex instanceof BusinessException) {
	
					if (ex instanceof ISimpleException) {
	
						// Each ActionMessage becomes one session error. When getErrores returns
						// null, nothing is added at all.
						ActionMessages actionMessages = ((ISimpleException) ex)
							.getErrores();
	
						if (actionMessages != null) {
	
							Iterator iter = actionMessages.get();
							while (iter.hasNext()) {
	
								ActionMessage mess = (ActionMessage) iter.next();
	
								addError(mess.getKey(), mess.getValues());
	
							}
							return;
						}
	
					} else {
						BusinessException be = (BusinessException) ex;
						addError(be.getKey(), be.getArgs());
					}
	
				} else {
	
					if (ex instanceof AbstractException) {
						AbstractException ma = (AbstractException) ex;
						
						// The exception id serves both as the guid shown to the user and as the
						// log prefix.
						addError("errors.application", ma.getMessage(), ma.getExceptionId());
						log.error( new StringBuffer(String.valueOf(ma.getExceptionId()))
							.append("--> [")
							.append(ex.getMessage())
							.append("]")
							.toString());
					}else{
						// A fresh GUID links the message to the stack trace logged under the same
						// code.
						String code = GUID_Generator.getGUID();
						addError("errors.unexpected",ex.getMessage(),code);
						log.showStack(code, ex);
					}
					
	
				}

	}

	/**
	 * Salva un objeto en SessionScope
	 * @param key identificador del objeto a almacenar
	 * @param value Objeto para almacenar en SessionScope
	 */
	public void saveSessionObject(String key, Object value){

			getSession().setAttribute(key, value);
	}

	/**
	 * Elimina un objeto SessionScope
	 * @param key identificador del objeto a almacenar
	 */
	public void removeSessionObject(String key){

			getSession().removeAttribute(key);
	}

	/**
	 * Recupera un objeto de SessionScope
	 * @param key identificador del objeto a recuperar
	 * @return objeto
	 */
	public Object retrieveSessionObject(String key){

			return getSession().getAttribute(key);
	}

	/**
	 * Agrega un componente para los botones de las pantallas
	 * @param component Componente a Agregar
	 */
	public void addComponent(UIComponent component) {

		cmd.register(component);
	}

	public CoreCommandButton getCommCreate() {
		return commCreate;
	}

	/**
	 * The fixed id is set before the button is registered. A null button throws here.
	 */
	public void setCommCreate(CoreCommandButton commCreate) {
		commCreate.setId(COMM_CREATE);
		addComponent(commCreate);
		this.commCreate = commCreate;
	}

	public CoreCommandButton getCommDelete() {
		return commDelete;
	}

	public void setCommDelete(CoreCommandButton commDelete) {
		commDelete.setId(COMM_DELETE);
		// Only delete asks for confirmation, using the confirmYesNo bundle key.
		addConfirmDialog(commDelete,confirmYesNo);
		addComponent(commDelete);
		this.commDelete = commDelete;
	}

	public CoreCommandButton getCommRetrieve() {
		return commRetrieve;
	}

	public void setCommRetrieve(CoreCommandButton commRetrieve) {
		commRetrieve.setId(COMM_RETRIEVE);
		addComponent(commRetrieve);
		this.commRetrieve = commRetrieve;
	}

	public CoreCommandButton getCommUpdate() {
		return commUpdate;
	}

	public void setCommUpdate(CoreCommandButton commUpdate) {
		commUpdate.setId(COMM_UPDATE);
		addComponent(commUpdate);
		this.commUpdate = commUpdate;
	}

	/**
	 * Agrega ventana de confirmación del submit de la página
	 * @param comp Componente Jsf para validar el evento
	 * @param bundle key del mensaje en bundle
	 */
	public void addConfirmDialog(UIComponent comp, String bundle) {

		// This replaces any existing onclick. The confirm() result is returned, so choosing Cancel
		// stops the submit.
		comp.getAttributes().put("onclick", new StringBuffer(
				"return confirm(\"").append(ViewUtil.getBundle().getString(
				bundle)).append("\")").toString());

	}

	/**
	 * retorna un managed bean solicitado
	 * @param element nombre del Manage Bean
	 * @return objeto solicitado
	 */
	public Object getManagedBean(String element) {
		return ViewUtil.getManagedBean(element);
	}

	/**
	 * Page lifecycle hooks are left empty so subclasses override only the ones they need.
	 */
	public void loadPage() {
	
	}

	public void loadEndPage() {
		
	}
	
	public void postAction() {
	
	}

	/**
	 * Revisa si el proceso tiene una acción después de insertar un registro
	 * @return Indicador con acción después de insertar un registro
	 */
	public boolean isPostAction() {
		return postAction;
	}

	/**
	 * Establece el poster acción de a carga de la página
	 * @param postAction poster acción de a carga de la página
	 */
	public void setPostAction(boolean postAction) {
		this.postAction = postAction;
	}

	/**
	 * Revisa si el proceso tiene una acción previa antes de insertar un registro
	 * @return Indicador con acción previa antes de insertar un registro
	 */
	public boolean isPreAction() {
		return preAction;
	}

	/**
	 * Establece la acción previa de a carga de la página
	 * @param preAction acción previa de a carga de la página
	 */
	public void setPreAction(boolean preAction) {
		this.preAction = preAction;
	}

	/**
	 * Revisa si el proceso tiene una acción de seguridad para el proceso especifico
	 * @return Indicador con acción de seguridad para un proceso especifico
	 */
	public boolean isSecurityAction() {
		return this.securityAction;
	}

	public void setSecurityAction(boolean securityAction) {
		this.securityAction = securityAction;
	}
		
	/**
	 * Ejecuta reflexion para un bean managed por spring
	 * @param beanName nombre del managed bean
	 * @param model modelo que se invocara al bean
	 * @return objeto con el resultado de invocación
	 */
	public Object mainExec(String beanName, IModel model){
		return mainExec(beanName, model, MAIN_SERVICE);
	}
	
	
	/**
	 * Ejecuta reflexion para un bean managed por spring
	 * @param beanName nombre del managed bean
	 * @param model modelo que se invocara al bean
	 * @param methodName nombre de metodo que se invocara
	 * @return objeto con el resultado de invocación
	 */public Object mainExec(String beanName, IModel model, String methodName){

		// Errors are not rethrown. They become session errors and null is returned, so callers
		// must use hasErrors() to tell a failure from a null result.
		try {
			return scn.mainExec(beanName, model, methodName);
		} catch (Exception e) {
			formatExceptionErr(e);
		} 

		return null;
	}

	
	/**
	 * Obtiene el Manejador de usuario de la session
	 * @return IUserModel manejador de usuario de session
	 */
	public IUserModel getUserManager(){
		// Null when no user is stored in the session under USER_KEY.
		return (IUserModel)getSession().getAttribute(USER_KEY);
	}

	/**
	 * Obtiene la ruta fisica del los archivos de sistemas desplegados
	 * @return Ruta fisica del los archivos de sistemas desplegados
	 */
	public String getRealRootPath(){
		
		if(getServletContext() != null){
			// getRealPath returns null when the container cannot map the path to the file system,
			// for example when running from an unexpanded archive.
			return getServletContext().getRealPath(".");
		}else return null;
	}

	/**
	 * copia propiedades de un modelo a otro
	 * @param source modelo fuente
	 * @param dest modelo destino
	 */
	public void copyModelProps(IModel source, IModel dest) {
		try {
			// reset is skipped because its setter clears editType on dest, and log is skipped too.
			// A failure is only logged, so dest may be left partly copied.
			BeanUtils.copyProperties(source, dest, new String[] { "reset", "log" });

		} catch (Exception e) {
			log.error("Error copiando propiedades de modelos", e);
		}
	}
}
