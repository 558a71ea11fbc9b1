/*
 * Eager singleton monitor: a static initializer builds the one instance with the JVM runtime, a
 * new counter set and a 5 MB low-memory threshold, and getInstance hands it out.
 * getMonitoredEntries returns an iterator from SCNCache.
 */
package cl.selvelio.monitor;

import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import cl.selvelio.utils.SCNCache;

public class EjbMonitor extends AbstractMonitor {

  protected static Log ejbLog = LogFactory.getLog("SelvelioEjbMonitor");
  protected boolean enabled = false;
  private static EjbMonitor instance = null;
  
  static {
	    try {
	      if (ejbLog.isDebugEnabled()) {
	    	  ejbLog.debug("Configure SelvelioWebMonitor");
	      }
	      // If construction throws, the error is logged and instance stays null, so getInstance
	      // returns null.
	      instance = new EjbMonitor();
	    }  catch (Exception e) {
	    	ejbLog.error("Error getting JVM parameters", e);
	    }
  }

  private EjbMonitor() {
	  super();
	    counters = new MonitorCounter("selvelio.web.monitor");
	    runtime = Runtime.getRuntime();
	    // 5 MB
	    lowMemoryThreshold = 5242880L;
  }

  public static EjbMonitor getInstance() {
    return instance;
  }
  
  public Iterator getMonitoredEntries() {
	  return SCNCache.getPooledObjects();
  }

}
