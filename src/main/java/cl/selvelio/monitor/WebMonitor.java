/*
 * Eager singleton for web-side monitoring: a static initializer builds the single instance with
 * the JVM runtime, counters named "selvelio.web.monitor" and a 5 MB low-memory threshold.
 */
package cl.selvelio.monitor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WebMonitor extends AbstractMonitor {
	
  protected static Log webLog = LogFactory.getLog("SelvelioWebMonitor");
  protected boolean enabled = false;
  private static WebMonitor instance = null;
  
  static {
	    try {
	      if (webLog.isDebugEnabled()) {
	    	  webLog.debug("Configure SelvelioWebMonitor");
	      }
	      // If construction throws, the error is logged and getInstance returns null.
	      instance = new WebMonitor();
	    }  catch (Exception e) {
	    	webLog.error("Error getting JVM parameters", e);
	    }
  }

  private WebMonitor() {
	  super();
	    counters = new MonitorCounter("selvelio.web.monitor");
	    runtime = Runtime.getRuntime();
	    // 5 MB
	    lowMemoryThreshold = 5242880L;
  }

  public static WebMonitor getInstance() {
    return instance;
  }

}
