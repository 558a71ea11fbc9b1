/*
 * Exposes a service bean's enabled flag, sync mode, name and status to scheduler code.
 */
package cl.selvelio.agil.cargas;

public interface IAbstractServersBean {
    
    public abstract boolean isEnable();
    
    public boolean isSincrono();

    public String getServiceName();
    
    public void setEnable(boolean enable);      

    public void setStatus(String status);

}
