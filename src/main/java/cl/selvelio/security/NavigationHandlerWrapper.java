/*
 * Passes each navigation request unchanged to the wrapped NavigationHandler, after recording the
 * outcome and the from-action string in fields that no shown code reads.
 */
package cl.selvelio.security;

import javax.faces.application.NavigationHandler;
import javax.faces.context.FacesContext;

public class NavigationHandlerWrapper extends NavigationHandler
{
	NavigationHandler delegate;

	String lastOutcome;

	String lastViewId;

	public NavigationHandlerWrapper(NavigationHandler delegate)
	{
		super();

		this.delegate = delegate;
	}

	/**
	 * @see javax.faces.application.NavigationHandler#handleNavigation(javax.faces.context.FacesContext,
	 *      java.lang.String, java.lang.String)
	 */
	public void handleNavigation(FacesContext context, String fromAction, String outcome)
	{
		this.lastOutcome = outcome;
		// The from-action string is stored under lastViewId as it is; no view id is looked up
		// here.
		this.lastViewId = fromAction;

		this.delegate.handleNavigation(context, this.lastViewId, this.lastOutcome);
	}
}
