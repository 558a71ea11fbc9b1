package cl.selvelio.jcore;

import org.springframework.aop.framework.ProxyFactory;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.context.ApplicationContext;
import org.springframework.remoting.rmi.RmiClientInterceptor;

public class OreProxyBean extends RmiClientInterceptor implements FactoryBean {

	private Object proxy;
	private String ipAddress;
	private String registryPort;
	private boolean initialized=false;
	private ApplicationContext context;

	/**
	 * @return Returns the ipAddress.
	 */
	public String getIpAddress() {
		return ipAddress;
	}
	/**
	 * @param port The registry port to set.
	 */
	public void setRegistryPort( String port ) {
		this.registryPort = port;
		this.setServiceUrl("rmi://"+ipAddress+":"+port+"/GlbBeanManager");
	}	
	
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
		this.setServiceUrl("rmi://"+ipAddress+(registryPort == null ? "" : ":"+registryPort)+"/GlbBeanManager");
		this.setServiceInterface(IGlbBeanManager.class);
	}
	
	/* (non-Javadoc)
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	public void afterPropertiesSet() {
		
	}
	
	/* (non-Javadoc)
	 * @see org.springframework.beans.factory.FactoryBean#getObject()
	 */
	public Object getObject(){
		init();
		return proxy;
	}

	public Class getObjectType() {
		// Null until setIpAddress has set the service interface.
		return getServiceInterface();
	}
	/* (non-Javadoc)
	 * @see org.springframework.beans.factory.FactoryBean#isSingleton()
	 */
	public boolean isSingleton() {
		return true;
	}	
	
	public void init(){
		if (!initialized){
			super.afterPropertiesSet();
			if (getServiceInterface()==null) {
				throw new IllegalArgumentException("serviceInterface is required");
			}
			// The proxy sends each interface call to this interceptor, which performs the remote
			// invocation.
			this.proxy =  ProxyFactory.getProxy(this.getServiceInterface(), this);
			initialized =true;
		}
	}
	
	public Object getProxy() {
		return proxy;
	}
	

}
