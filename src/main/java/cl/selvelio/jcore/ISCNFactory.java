/*
 * Executes a named bean against a model, either with an explicit method name or without one. The
 * new* variants back ObjetoNegocioAbstract.newMainExec, and getGlbBean exposes the GlbBeanManager.
 */
package cl.selvelio.jcore;

public interface ISCNFactory {
		
		public Object execBean(String beanName,IModel model,String method);
		
		public Object execBean(String beanName,IModel model);
    
    public Object newExecBean(String beanName,IModel model,String method);
    
    public Object newExecBean(String beanName,IModel model);
    
    public GlbBeanManager getGlbBean();
}
