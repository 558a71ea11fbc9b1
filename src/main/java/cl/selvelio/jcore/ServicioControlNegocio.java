/*
 * Faces-facing singleton entry point. It loads the shared config and the factory bean from the
 * servlet context once, then forwards each call to the base class in faces mode with no token,
 * request or response. The user is therefore taken from the current FacesContext session when one
 * exists.
 */
package cl.selvelio.jcore;

import cl.selvelio.utils.ViewUtil;

import java.math.BigDecimal;
import java.util.HashMap;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.converters.BigDecimalConverter;
import org.springframework.web.context.WebApplicationContext;

/**
 * Bean centralizador de los distintos puntos de entrada al modelo de negocios.
 */
public class ServicioControlNegocio extends ServicioControlNegocioAbstract {

    private static final long serialVersionUID = -6040848033222193461L;
    protected static ServicioControlNegocio instance;

    /**
     * Private, so getInstance is the only way in. When no servlet context was set, it is fetched
     * from the view; the login and access-denied pages are read from its "selvelioConfig"
     * attribute.
     */
    private ServicioControlNegocio() {
        if (servletContext == null) {
            servletContext = ViewUtil.getServletContext();
        }
        // CONFIG must hold a HashMap and SELVELIO_CONTEXT must hold a WebApplicationContext with
        // the factory bean. Otherwise the casts or lookups throw and no instance is kept.
        loginPage = (String) ((HashMap) servletContext.getAttribute(CONFIG)).get(LOGIN_PAGE);
        accessDeniedPage = (String) ((HashMap) servletContext.getAttribute(CONFIG)).get(ACCESS_DENIED);
        selvelioConfig = (HashMap) servletContext.getAttribute(CONFIG);
        scnFactory = (SCNFactory) ((WebApplicationContext) servletContext.getAttribute(SELVELIO_CONTEXT)).getBean(SELVELIO_FACTORY);
        // The null default makes beanutils turn unconvertible BigDecimal input into null instead
        // of throwing. The registration is global to ConvertUtils, so it affects every conversion
        // that runs after this point.
        BigDecimalConverter dec = new BigDecimalConverter(null);
        ConvertUtils.register(dec, BigDecimal.class);
    }

    public static ServicioControlNegocio getInstance() {
        if (instance == null) {
            instance = new ServicioControlNegocio();
        }
        return instance;
    }

    public Object mainExec(String beanName, IModel model) throws Exception {
        // Each overload pair defaults the method to MAIN_SERVICE. mainExec, newMainExec and
        // execBeanWotx lead to the factory's normal, new-transaction and no-transaction calls.
        return mainExec(beanName, model, MAIN_SERVICE);
    }

    public Object mainExec(String beanName, IModel model, String method) throws Exception {
        return super.execMainMode(beanName, model, method, facesMode, null, null, null);
    }

    public Object newMainExec(String beanName, IModel model) throws Exception {
        return newMainExec(beanName, model, MAIN_SERVICE);
    }

    public Object newMainExec(String beanName, IModel model, String method) throws Exception {
        return super.execNewMode(beanName, model, method, facesMode, null, null, null);
    }

    public Object execBeanWotx(String beanName, IModel model) throws Exception {
        return execBeanWotx(beanName, model, MAIN_SERVICE);
    }

    public Object execBeanWotx(String beanName, IModel model, String method) throws Exception {
        return super.execWotxMode(beanName, model, method, facesMode, null, null, null);
    }
}
