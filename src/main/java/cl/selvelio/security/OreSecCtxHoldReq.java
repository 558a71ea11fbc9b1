/*
 * An Acegi request wrapper that adds security-context-aware request methods, passing the request
 * and port resolver straight to its superclass.
 */
package cl.selvelio.security;

import javax.servlet.http.HttpServletRequest;

import org.acegisecurity.util.PortResolver;
import org.acegisecurity.wrapper.SecurityContextHolderAwareRequestWrapper;

public class OreSecCtxHoldReq extends SecurityContextHolderAwareRequestWrapper{

	public OreSecCtxHoldReq(HttpServletRequest request, PortResolver pr) {
		super(request, pr);
	}

}
