/*
 * Gives business objects a per-class view of a shared cache store, plus a way to invalidate it
 * through application events. afterPropertiesSet looks up the cacheStoreCenter bean into a static
 * field shared by every subclass, so no cache method works until some instance has been
 * initialized. Every key is prefixed with the class's short name and a dot, which keeps entries of
 * different classes apart. refeshData publishes an SRNRefreshEvent, and each instance whose short
 * name matches the event's name, ignoring case, drops all its entries; an SRNRefreshAllEvent makes
 * every instance drop its own.
 */
package cl.selvelio.jcore;

import cl.selvelio.jcore.cache.CacheStoreCenter;
import cl.selvelio.jcore.cache.events.SRNRefreshAllEvent;
import cl.selvelio.jcore.cache.events.SRNRefreshEvent;
import cl.selvelio.utils.StringUtil;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.util.Assert;

public abstract class ObjetoNegocioSRN extends ObjetoNegocioAbstract  implements ApplicationListener{

	//cache store
	private static CacheStoreCenter cacheCenter;
	private boolean normativaPackage = false;
    
	public void afterPropertiesSet() throws Exception {

		super.afterPropertiesSet();
		
		cacheCenter = (CacheStoreCenter)getBean("cacheStoreCenter");
		Assert.notNull(cacheCenter,"Servicio de Cache debe estar configurado");
		
		// Computed only here, so isPackageNormativa answers false until initialization has run.
		normativaPackage = StringUtil.isInPackage(this.getClass(), "normativa") || StringUtil.isInPackage(this.getClass(), "normativas") ;
		
	}

	public String getShortClassName() {
		return StringUtil.getShortName(this.getClass());
	}  
	public String getShortClassName(Class clazz) {
		return StringUtil.getShortName(clazz);
	}  
    
    /**
     * Strings and BigDecimals are keyed by their text, so BigDecimal 1.50 and 1.5 are different
     * keys. Any other object is keyed by its hashCode, so Integer 42 becomes the prefix plus
     * ".42", and unequal objects with equal hash codes share one entry. A null key throws
     * NullPointerException.
     */
    private String cacheKey(Object key){

    	if (key instanceof String) {
    		return qualifyKey(key.toString());

    	} else if (key instanceof BigDecimal){
    		return qualifyKey(key.toString());

    	} 
    	return qualifyKey(String.valueOf(key.hashCode()));
    	
    }
        
    private String qualifyKey(String key){
    	StringBuffer buffer = new StringBuffer(getShortClassName());
		buffer.append(".").append(key);
		return buffer.toString();
    }
    
    /*
     * 
     * CACHING CONTROL
     * 
     */   

    
    /**
     * Obtiene un objeto de cache segun un key
     * @param key
     * @return objeto en caso de que exista sino null
     */
    public Object getFromCache(String key){
		return cacheCenter.retrieveSRNObject(qualifyKey(key));
    }


    /**
     * Obtiene un objeto de cache segun un key
     * @param key
     * @return objeto en caso de que exista sino null
     */
    public Object getFromCache(Object key){
    	return cacheCenter.retrieveSRNObject(cacheKey(key));
    }
    
    /**
     * Static, and reads the shared cacheCenter, so it throws NullPointerException before any
     * instance has run afterPropertiesSet.
     */
    public static List getKeys(){
		
    	return cacheCenter.getKeys();
    		
	}
    
    public int getNumElements(){

    	return cacheCenter.getNumElements();
    	
    }

    
    public void putObjectToCache(Object entry, String key){
    	
    	cacheCenter.createSRNObject(qualifyKey(key),entry);

    }
    
    public void putObjectToCache(Object entry, Object key){
    	
    	cacheCenter.createSRNObject(cacheKey(key),entry);
    	
    }
    
    
    public void removeAllMyObjects(){
    	
    	// Hands the store the prefix followed by ".*"; what that form removes is decided by
    	// CacheStoreCenter.
    	String key = new StringBuffer(getShortClassName(this.getClass())).append(".*").toString();
    	cacheCenter.removeSRNObject(key);

    }

    public void removeMyObjects(String keyBean){

    	String key = qualifyKey(keyBean);
		cacheCenter.removeSRNObject(key);

	}
    
    
    /***
     * Refeshing and Caching elements
     */
    public void refeshData(){
    	refeshData(null);
    }
    /**
     * A non-null keyBean is treated as another class's short name, so only instances with that
     * short name clear their entries.
     */
    public void refeshData(String keyBean){
    	if (keyBean==null){
    		publishEvent(new SRNRefreshEvent(getShortClassName(this.getClass())));	
    	} else {

    		publishEvent(new SRNRefreshEvent(keyBean));
    	}
    }

	/* (non-Javadoc)
	 * @see org.springframework.context.ApplicationListener#onApplicationEvent(org.springframework.context.ApplicationEvent)
	 */
	public void onApplicationEvent(ApplicationEvent event) {
		
		if (event instanceof SRNRefreshEvent) {
			refreshIfMine(((SRNRefreshEvent)event).getShortClassName());
		}
		
		if (event instanceof SRNRefreshAllEvent) {
			refreshIfMine(getShortClassName(this.getClass()));
		}
		
	}

	private void refreshIfMine(String shortClassName){

		if (shortClassName != null && shortClassName.equalsIgnoreCase(getShortClassName(this.getClass()))){
			StringBuffer buff = new StringBuffer("Refreshing Normativas [");
			buff.append(shortClassName).append("]");
			log.warn(buff.toString());
			this.removeAllMyObjects();
		}


	}
	
	/**
	 * Indica si un Objeto de Negocio provienen del paquete de normativa
	 * @return verdadero si el objeto tiene como paquete "normativa" o "normativas" o falso por otra parte
	 */
	public boolean isPackageNormativa() {
		return normativaPackage;
	}    
}
