package cl.selvelio.jcore;

import cl.selvelio.exceptions.AbstractException;
import cl.selvelio.exceptions.ApplicationException;
import cl.selvelio.exceptions.BusinessException;
import cl.selvelio.exceptions.ExecuteException;
import cl.selvelio.exceptions.FrameworkException;
import cl.selvelio.monitor.tree.OperationNode;
import cl.selvelio.security.IUserModel;
import cl.selvelio.utils.Log;
import cl.selvelio.utils.ViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.dao.MessageRowsDispenser;

/**
 * Gestiona los distintos modos de ingreso al Modelo de Negocios.
 * Cada modo NewMainExec, MainExec o Wotx se combina con los modos Faces, Session y Token,
 * que determinan cómo se asigna el usuario al modelo; las excepciones se normalizan con workException.
 */
public abstract class ServicioControlNegocioAbstract implements IConstants, Serializable {

    protected static Log logger = Log.getLog("ServicoControlNegocioAbstract");
    protected static SCNFactory scnFactory;
    protected static Map selvelioConfig;
    protected static boolean initialized;
    protected static ServletContext servletContext;
    protected static String loginPage = null;
    protected static String accessDeniedPage = null;
    /**
     * Tokens map to users for token mode; nothing in this class adds entries, so token mode fails
     * until something fills the map.
     */
    protected Map tokens = new HashMap(); // <String token, IUserModel>

    /**
     * Authorization modes passed as the facesMode argument; execWithMode compares against these
     * values, and any other value skips authorization entirely.
     */
    protected static int facesMode = 2;
    protected static int sessionMode = 4;
    protected static int tokenMode = 8;
    protected MessageRowsDispenser msgDispenser = new MessageRowsDispenser();
    protected OperationNode operRoot = new OperationNode(this, null, "Servicio SCN"); //raiz

    public ServicioControlNegocioAbstract() {
    }

    public static void setContext(ServletContext servletContext) {
        ServicioControlNegocioAbstract.servletContext = servletContext;
    }

    public static ServletContext getContext() {
        return servletContext;
    }

    private IModel authorizeFacesModel(IModel model, ExternalContext extCxt) {
        return authorizeModel(model,
                (HttpSession) extCxt.getSession(false),
                (HttpServletRequest) extCxt.getRequest(),
                (HttpServletResponse) extCxt.getResponse());
    }

    /**
     * The user comes from the session's "currentUserForm". With no session or no user there, the
     * "webDebug" flag (which must be a non-null Boolean or the unboxing throws) lets the call run with no user.
     * Otherwise this redirects to the login page and returns null, or throws when no login page is
     * set. Every failure is rewrapped as "errors.fatal".
     */
    private IModel authorizeModel(IModel model, HttpSession session, HttpServletRequest req, HttpServletResponse res) {
        try {
            if (session != null && session.getAttribute(USER_KEY) != null) {
                model.setUserManager((IUserModel) session.getAttribute(USER_KEY));
                return model;
            } else if ((Boolean) selvelioConfig.get(WEB_DEBUG)) {
                model.setUserManager(null);
                return model;
            } else {
                logger.error("Usuario Invalido no puede continuar ->> ");
                if (loginPage == null) {
                    throw new BusinessException("errors.notlogged");
                } else {

                    // Example: context path "/app" with loginPage "login.jsf" gives
                    // "/app/login.jsf?fatal=true".
                    String reURL = new StringBuffer(String.valueOf(req.getContextPath())).append("/").append(loginPage).append("?").append("fatal=true").toString();
                    res.sendRedirect(res.encodeRedirectURL(reURL));
                }
            }
            return null;
        } catch (Exception ex) {
            logger.error(ex);
            throw new BusinessException("errors.fatal", ex);
        }
    }

    /**
     * Appends to a list kept in the session, creating it on first use; a null session is ignored.
     * The text comes from the application's message bundle, with or without a FacesContext.
     */
    protected void addMaxRowsWarning(HttpSession session) {
        if (session != null) {
            List l = (List) session.getAttribute("warnMessages");
            if (l == null) {
                l = new ArrayList();
                session.setAttribute("warnMessages", l);
            }
            l.add(ViewUtil.getMessageResourceString(servletContext.getInitParameter(jstlBundleParam), "errors.maxRows", null, Locale.getDefault()));
        }
    }

    protected Object execMainMode(String beanName,
            IModel model,
            String method,
            int facesMode,
            String token,
            HttpServletRequest req,
            HttpServletResponse res) throws Exception {
        return execWithMode(beanName, model, method, facesMode, token, req, res, NORMAL_TX);
    }

    protected Object execWotxMode(String beanName, IModel model, String method, int facesMode, String token, HttpServletRequest req, HttpServletResponse res) throws Exception {
        return execWithMode(beanName, model, method, facesMode, token, req, res, WITHOUT_TX);
    }

    protected Object execNewMode(String beanName,
            IModel model,
            String method,
            int facesMode,
            String token,
            HttpServletRequest req,
            HttpServletResponse res) throws Exception {
        return execWithMode(beanName, model, method, facesMode, token, req, res, NEW_TX);
    }

    /**
     * modeTx picks the factory call: NORMAL_TX is execBean, NEW_TX is newExecBean, WITHOUT_TX is
     * execBeanWotx, and any other value returns null. A null or empty method name falls back to
     * MAIN_SERVICE.
     */
    private Object execWithMode(String beanName,
            IModel model,
            String method,
            int facesMode,
            String token,
            HttpServletRequest req,
            HttpServletResponse res,
            int modeTx) throws Exception {
        Object finalObj = null;
        if (method == null || "".equals(method)) {
            method = MAIN_SERVICE;
        }
        try {
            if (facesMode == ServicioControlNegocioAbstract.facesMode) {
                // With no FacesContext the model is dispatched unchanged, with no user set.
                if (FacesContext.getCurrentInstance() != null) {
                    model = authorizeFacesModel(model, FacesContext.getCurrentInstance().getExternalContext());
                    if (model == null) return null;
                }
            } else if (facesMode == ServicioControlNegocioAbstract.sessionMode) {
                // req must not be null here; getSession() creates a session, so a call with no
                // logged user takes the no-user branch of authorizeModel.
                model = authorizeModel(model, req.getSession(), req, res);
                if (model == null) return null;
            } else if (facesMode == ServicioControlNegocioAbstract.tokenMode) {
                if (tokens.containsKey(token)) {
                    model.setUserManager((IUserModel)tokens.get(token));
                } else {
                    throw new ApplicationException("Token invalido , primero debe realizar un remoteLogin exitoso");
                }
            }
            finalObj = dispatchBean(beanName, model, method, modeTx);
            // The shared dispenser flags a row limit hit by the bean. It is cleared before it is
            // reported so the next call does not see it; token callers get an exception, while web
            // callers get a session warning and keep the result.
            if (MAX_ROWS_ERROR.equals(msgDispenser.getMessage())) {
                msgDispenser.setMessage(""); //reset para siguiente invocacion
                if (facesMode == ServicioControlNegocioAbstract.facesMode ||
                        facesMode == ServicioControlNegocioAbstract.sessionMode) {
                    addMaxRowsWarning(req != null ? req.getSession() : ViewUtil.getSession());
                } else if (facesMode == ServicioControlNegocioAbstract.tokenMode) {
                    throw new BusinessException("El resultado ha excedido el número máximo de registros configurado");
                }
            }
            return finalObj;
        } catch (Exception ex) {
            throw workException(ex);
        }
    }

    public static SCNFactory getScnFactory() {

        return scnFactory;

    }

    public static void setScnFactory(SCNFactory scnFactory) {

        ServicioControlNegocioAbstract.scnFactory = scnFactory;

    }

    /**
     * Unwraps an ExecuteException into its cause. Business errors pass through without logging,
     * other framework errors are logged with a stack trace, and anything else becomes a
     * FrameworkException whose id is logged with the original stack.
     */
    public Exception workException(Exception ex) {
        if (ex instanceof ExecuteException) {
            ex = ((ExecuteException) ex).getException();
        }
        if (ex instanceof BusinessException) {
            return ex;
        } else {
            if (ex instanceof AbstractException) {
                logger.showStack(ex);
                return ex;
            } else {
                FrameworkException orEx = new FrameworkException(ex.getMessage());
                logger.showStack(orEx.getExceptionId(), ex);
                return orEx;
            }
        }
    }

    private Object dispatchBean(String beanName, IModel model, String method, int modeTx) {
        if (modeTx == NEW_TX) {
            return scnFactory.newExecBean(beanName, model, method);
        } else if (modeTx == NORMAL_TX) {
            return scnFactory.execBean(beanName, model, method);
        } else if (modeTx == WITHOUT_TX) {
            return scnFactory.execBeanWotx(beanName, model, method);
        } else {
            return null;
        }
    }
}
