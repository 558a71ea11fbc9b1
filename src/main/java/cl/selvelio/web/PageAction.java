/*
 * Callbacks a page controller implements for loading, post actions, and the pre/post-action flags.
 */
package cl.selvelio.web;

public interface PageAction {
	public void postAction();
	public void loadPage();
	public void loadEndPage();
	public boolean isPostAction();
	public void setPostAction(boolean postAction);
	public boolean isPreAction();
	public void setPreAction(boolean preAction);
}
