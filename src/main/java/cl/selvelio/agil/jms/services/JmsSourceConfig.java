/*
 * Holds the JNDI settings for connecting to a JMS provider, plus a few provider-level names. Each
 * JNDI setter stores its value in a field and also puts it into the properties table under the
 * matching javax.naming.Context key. ConfigSources.getJmsContext passes that table to new
 * InitialContext, so only setters that were called contribute entries. configJMS, type and
 * deadLetter stay outside the table, and ConfigSources copies configJMS into its jmsServer field.
 */
package cl.selvelio.agil.jms.services;

import cl.selvelio.utils.Log;

import java.util.Hashtable;

import javax.naming.Context;

public class JmsSourceConfig{
	protected static Log log = Log.getLog("JmsSourceConfig");
	// propiedades JNDI usadas para crear el contexto inicial
	protected Hashtable properties = new Hashtable();
	/**
	 * Read by ConfigSources.setJmsSrcConfig as the server name; it is not part of the JNDI
	 * environment.
	 */
	protected String configJMS;
	protected String type;
	protected String deadLetter;
	
	protected String initialContextFactory;
	protected String urlPkgPrefixes;
	protected String providerUrl;
	protected String applet;
	protected String authoritative;
	protected String batchsize;
	protected String dnsUrl;
	protected String language;
	protected String objectFactories;
	protected String referral;
	protected String securityAuthentication;
	protected String securityCredentials;
	protected String securityProtocol;
	protected String stateFactory;
	public JmsSourceConfig() {
		super();
	}
	
	/**
	 * Returns the field itself, so changes a caller makes show up in every InitialContext built
	 * from it later.
	 */
	public Hashtable getProperties() {
		return properties;
	}
	
	public String getConfigJMS() {
		return configJMS;
	}
	public void setConfigJMS(String configJMS) {
		this.configJMS = configJMS;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public String getDeadLetter() {
		return deadLetter;
	}
	public void setDeadLetter(String deadLetter) {
		this.deadLetter = deadLetter;
	}
	
	/**
	 * Prints configJMS under the label type=, then each table entry as ,key=value in the
	 * Hashtable's iteration order, which need not match the order the setters ran, then the
	 * dead-letter name. Example: configJMS S with only a provider URL X set gives
	 * JmsSourceConfig[type=S,java.naming.provider.url=X,DeadLetterQueue=null].
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer("JmsSourceConfig[");
		buf.append("type=");
		buf.append(this.configJMS);
		for(Object key :this.properties.keySet()){
			// Each value is a String, because every setter puts its own String argument.
			String value = (String)this.properties.get(key);
			buf.append(',');
			buf.append(key);
			buf.append('=');
			buf.append(value);
		}
		buf.append(",DeadLetterQueue=");
		buf.append(this.deadLetter);
		buf.append("]");
		return buf.toString();
	}

	public String getApplet() {
		return applet;
	}
	
	public void setApplet(String applet) {
		this.applet = applet;
		// Hashtable rejects null values, so passing null to this setter or any other JNDI setter
		// throws NullPointerException after the field has already been assigned.
		properties.put(Context.APPLET,applet);
	}
	
	public String getAuthoritative() {
		return authoritative;
	}
	
	public void setAuthoritative(String authoritative) {
		this.authoritative = authoritative;
		properties.put(Context.AUTHORITATIVE,authoritative);
	}
	
	public String getBatchsize() {
		return batchsize;
	}
	
	public void setBatchsize(String batchsize) {
		this.batchsize = batchsize;
		properties.put(Context.BATCHSIZE,batchsize);
	}
	
	public String getDnsUrl() {
		return dnsUrl;
	}
	
	public void setDnsUrl(String dnsUrl) {
		this.dnsUrl = dnsUrl;
		properties.put(Context.DNS_URL,dnsUrl);
	}
	
	public String getInitialContextFactory() {
		return initialContextFactory;
	}
	
	public void setInitialContextFactory(String initialContextFactory) {
		this.initialContextFactory = initialContextFactory;
		// Names the factory class that InitialContext instantiates. Without it, JNDI falls back to
		// system properties or a jndi.properties resource.
		properties.put(Context.INITIAL_CONTEXT_FACTORY,initialContextFactory);
	}
	
	public String getLanguage() {
		return language;
	}
	
	public void setLanguage(String language) {
		this.language = language;
		properties.put(Context.LANGUAGE,language);
	}
	
	public String getObjectFactories() {
		return objectFactories;
	}
	
	public void setObjectFactories(String factories) {
		this.objectFactories = factories;
		// Under Context.OBJECT_FACTORIES, JNDI expects a colon-separated list of factory class
		// names.
		properties.put(Context.OBJECT_FACTORIES,factories);
	}
	
	public String getProviderUrl() {
		return providerUrl;
	}
	
	public void setProviderUrl(String providerUrl) {
		this.providerUrl = providerUrl;
		// The address of the naming service that the InitialContext connects to.
		properties.put(Context.PROVIDER_URL,providerUrl);
	}
	
	public String getReferral() {
		return referral;
	}
	
	public void setReferral(String referral) {
		this.referral = referral;
		properties.put(Context.REFERRAL,referral);
	}
	
	public String getSecurityAuthentication() {
		return securityAuthentication;
	}
	
	public void setSecurityAuthentication(String securityAuthentication) {
		this.securityAuthentication = securityAuthentication;
		properties.put(Context.SECURITY_AUTHENTICATION,securityAuthentication);
	}
	
	public String getSecurityCredentials() {
		return securityCredentials;
	}
	
	public void setSecurityCredentials(String securityCredentials) {
		this.securityCredentials = securityCredentials;
		properties.put(Context.SECURITY_CREDENTIALS,securityCredentials);
	}
	
	public String getSecurityProtocol() {
		return securityProtocol;
	}
	
	public void setSecurityProtocol(String securityProtocol) {
		this.securityProtocol = securityProtocol;
		properties.put(Context.SECURITY_PROTOCOL,securityProtocol);
	}
	
	public String getStateFactory() {
		return stateFactory;
	}
	
	public void setStateFactory(String stateFactory) {
		this.stateFactory = stateFactory;
		properties.put(Context.STATE_FACTORIES,stateFactory);
	}
	
	public String getUrlPkgPrefixes() {
		return urlPkgPrefixes;
	}
	
	public void setUrlPkgPrefixes(String urlPkgPrefixes) {
		this.urlPkgPrefixes = urlPkgPrefixes;
		// Under Context.URL_PKG_PREFIXES, JNDI expects a colon-separated list of package prefixes
		// used to find URL context factories.
		properties.put(Context.URL_PKG_PREFIXES,urlPkgPrefixes);
	}
}
