/*
 * Central JMS settings bean: server name, error and thread limits, JNDI source configuration and a
 * map from identifier to per-queue settings. Spring fills the map with comma-separated key=value
 * strings, and afterPropertiesSet replaces each string with a parsed QueueSourceConfig.
 * getConfigSource therefore works only after initialization. Static sleep helpers here are used by
 * the error-handling code to pause threads.
 */
package cl.selvelio.agil.jms.services;

import java.util.HashMap;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ConfigSources implements InitializingBean, ApplicationContextAware {
	protected static Log log = LogFactory.getLog("ConfigSources");

	private String jmsServer = "";
	private int numAllowErrors = 0;
	private int threads = 0;
	private int maxDlqMsg = 0;
	private JmsSourceConfig jmsSrcConfig = null;
	private String defaultQueue = "";
	private String serviceLayer = "sincrono";
	private ApplicationContext ctx = null;
	/**
	 * Before afterPropertiesSet the values are Strings; after it they are QueueSourceConfig
	 * objects under the same keys.
	 */
	private Map config = new HashMap();
	private boolean test = false;

	/**
	 * Leaves serviceLayer empty, overriding the field initializer, until setServiceLayer runs.
	 */
	public ConfigSources() {
		super();
		this.serviceLayer = "";
	}
	
	public Map getConfig() {
		return config;
	}
	public void setConfig(Map config) {
		this.config = config;
	}

	public String getDefaultQueue() {
		return defaultQueue;
	}
	public void setDefaultQueue(String defaultQueue) {
		this.defaultQueue = defaultQueue;
	}
	public int getNumAllowErrors() {
		return numAllowErrors;
	}
	public void setNumAllowErrors(int numAllowErrors) {
		this.numAllowErrors = numAllowErrors;
	}
	public String getJmsServer() {
		return jmsServer;
	}
	public void setJmsServer(String jmsServer) {
		this.jmsServer = jmsServer;
	}

	public static void sleepSecs(int seconds) {
		// Example: sleepSecs(60) sleeps 60000 ms. Above about 2147483 seconds the int product
		// overflows to a negative value, and Thread.sleep then throws, which sleep catches and
		// logs.
		ConfigSources.sleep(1000 * seconds);
	}
	public static void sleep(int millis) {
		try {
			// An interruption or an invalid duration is logged, and the method returns early
			// instead of throwing.
			Thread.sleep(millis);
		} catch (Exception e) {
			log.error("Error:sleep ", e);
		}
	}

	/**
	 * Case-insensitive substring test: likeStr("QueueName", "name") is true.
	 */
	public boolean likeStr(String oVal, String val) {
		if (oVal.toLowerCase().indexOf(val.toLowerCase()) >= 0)
			return true;
		return false;
	}

	public JmsSourceConfig getJmsSrcConfig() {
		return jmsSrcConfig;
	}

	/**
	 * If the argument is null, the field is still set to null, and the NullPointerException from
	 * getConfigJMS is only logged as a warning.
	 */
	public void setJmsSrcConfig(JmsSourceConfig jmsSrcConfig) throws Exception {
		try {
			this.jmsSrcConfig = jmsSrcConfig;
			this.jmsServer = jmsSrcConfig.getConfigJMS();
		} catch (Exception e) {
			log.warn(e);
		}
	}

	public Context getJmsContext() throws Exception {
		return new InitialContext(this.jmsSrcConfig.getProperties());
	}

	public int getThreads() {
		return threads;
	}

	public void setThreads(int threads) {
		this.threads = threads;
	}

	public int getMaxDlqMsg() {
		return maxDlqMsg;
	}

	public void setMaxDlqMsg(int maxDlqMsg) {
		this.maxDlqMsg = maxDlqMsg;
	}

	/**
	 * Returns null for an unknown identifier.
	 */
	public QueueSourceConfig getConfigSource(String identifier) {
		return (QueueSourceConfig)this.config.get(identifier);
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		Map tempMap = new HashMap();
		// Every value must be a String, or a ClassCastException stops initialization. The parsed
		// results replace the values under the same keys.
		for(Object key :this.config.keySet()){
			tempMap.put(key, parseSourceConfig((String)this.config.get(key)));
		}
		this.config.putAll(tempMap);
	}

	private QueueSourceConfig parseSourceConfig(String values) {
		QueueSourceConfig config = new QueueSourceConfig();
		// An empty string yields a config with every field unset.
		if(values.length()==0)
			return config;
		String[] splitProp = values.split(",");
		// A string made only of commas, such as ",,", splits to an empty array and also yields an
		// empty config.
		if(splitProp.length<1)
			return config;
		// parse
		for(int i = 0; i<splitProp.length;++i){
			// Only parts with exactly one '=' count: " queueName = Q1 " gives queueName Q1 after
			// trimming, while "a=b=c" and "x" are skipped. Key matching ignores case, unknown keys
			// are ignored, and a repeated key keeps its last value.
			String[] prop = splitProp[i].split("=");
			if (prop.length==2){
				prop[0]= prop[0].trim();
				if ("classSend".equalsIgnoreCase(prop[0])){
					config.setClassSend(prop[1].trim());
				}else if ("classReceive".equalsIgnoreCase(prop[0])){
					config.setClassReceive(prop[1].trim());
				}else if ("queueName".equalsIgnoreCase(prop[0])){
					config.setQueueName(prop[1].trim());
				}else if ("methodReceive".equalsIgnoreCase(prop[0])){
					config.setMethodReceive(prop[1].trim());
				}else if ("methodSend".equalsIgnoreCase(prop[0])){
					config.setMethodSend(prop[1].trim());
				}
			}
		}		
		return config;
	}
	public String getServiceLayer() {
		return serviceLayer;
	}

	public void setServiceLayer(String serviceLayer) {
		// siempre fuerza la capa sincrona; el argumento se ignora
		this.serviceLayer = "sincrono";
	}
	@Override
	public void setApplicationContext(ApplicationContext ctx)
			throws BeansException {
		this.ctx = ctx;
	}

	public ApplicationContext getCtx() {
		return ctx;
	}

	public boolean getTest() {
		return test;
	}

	public void setTest(boolean test) {
		this.test = test;
	}
	
	
}
