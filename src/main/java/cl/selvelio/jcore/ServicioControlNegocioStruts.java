/*
 * Request-based singleton entry point for Struts-style callers. Each method passes the caller's
 * request and response in session mode, so the user is read from that request's session. The
 * constructor has no fallback and needs the static servletContext set beforehand through
 * setContext.
 */
package cl.selvelio.jcore;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.WebApplicationContext;

public class ServicioControlNegocioStruts extends ServicioControlNegocioAbstract {
    private static final long serialVersionUID = -7231926254497526247L;
    protected static ServicioControlNegocioStruts instance;

    private ServicioControlNegocioStruts() {
        // Unlike ServicioControlNegocio, this constructor does not set loginPage. Unless the other
        // class set it first, a request with no logged user and web debug off fails with
        // errors.fatal instead of being redirected.
        selvelioConfig = (HashMap) servletContext.getAttribute(CONFIG);
        scnFactory = (SCNFactory) ((WebApplicationContext) servletContext.getAttribute(SELVELIO_CONTEXT)).getBean(SELVELIO_FACTORY);
    }

    /**
     * Lazy singleton built once under the class lock; building it overwrites the static
     * selvelioConfig and factory shared with ServicioControlNegocio.
     */
    public static synchronized ServicioControlNegocioStruts getInstance() {
        if (instance == null) {
            instance = new ServicioControlNegocioStruts();
        }
        return instance;
    }

    public Object mainExec(HttpServletRequest req, HttpServletResponse res, String beanName, IModel model) throws Exception {
        return mainExec(req, res, beanName, model, MAIN_SERVICE);
    }

    public Object mainExec(HttpServletRequest req, HttpServletResponse res, String beanName, IModel model, String method) throws Exception {
        // The token is null because session mode never reads it.
        return super.execMainMode(beanName, model, method, sessionMode, null, req, res);
    }

    public Object newMainExec(HttpServletRequest req, HttpServletResponse res, String beanName, IModel model) throws Exception {
        return newMainExec(req, res, beanName, model, MAIN_SERVICE);
    }

    public Object newMainExec(HttpServletRequest req, HttpServletResponse res, String beanName, IModel model, String method) throws Exception {
        return super.execMainMode(beanName, model, method, sessionMode, null, req, res);
    }

    public Object execBeanWotx(HttpServletRequest req, HttpServletResponse res, String beanName, IModel model) throws Exception {
        return execBeanWotx(req, res, beanName, model, MAIN_SERVICE);
    }

    public Object execBeanWotx(HttpServletRequest req, HttpServletResponse res, String beanName, IModel model, String method) throws Exception {
        return super.execWotxMode(beanName, model, method, sessionMode, null, req, res);
    }
}
