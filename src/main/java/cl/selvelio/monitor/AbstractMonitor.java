/*
 * Base for singleton monitors that read JVM heap and processor figures from a Runtime, tally
 * entries, exits and failures in a MonitorCounter, and keep timing statistics. Subclasses must set
 * runtime, counters and lowMemoryThreshold, because the memory and counter methods dereference
 * them. Operation nodes come from the shared static node factory and are cached per key in an
 * identity map. recordInvocation times against the Stats that getStats builds through createStats.
 */
package cl.selvelio.monitor;

import cl.selvelio.exceptions.FrameworkException;
import cl.selvelio.monitor.tree.DefaultNodeFactory;
import cl.selvelio.monitor.tree.NodeFactory;
import cl.selvelio.monitor.tree.Stats;
import cl.selvelio.monitor.tree.TreeNode;

import java.util.IdentityHashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractMonitor {
	    protected Runtime runtime;
	    protected MonitorCounter counters;
	    protected long lowMemoryThreshold;
	    protected static Log log = LogFactory.getLog("SelvelioAbstractMonitor");

	    protected AbstractMonitor parent = null;
	    protected Stats rootStats;
	    protected long startTime;
	    protected Object attachment = null;
	    /**
	     * Keys are compared by reference, not equals, so two equal but distinct strings map to
	     * different nodes; getOperationNode reads and writes it under a lock on the map itself.
	     */
	    protected Map operationNodes = new IdentityHashMap();
	    /**
	     * Static, so one setting applies to every monitor; when null, getOperationNode falls back
	     * to a DefaultNodeFactory.
	     */
	    private static NodeFactory nodeFactory;
	    protected Object monitored;
		
	    public long getUsedMemory() {
			// Heap in use, for example 256 MB total minus 40 MB free gives 216 MB.
			return runtime.totalMemory() - runtime.freeMemory();
		}
		
		public void collectGarbage() {
	        log.info("Invoking garbage collection. Memory total: "
	                + getRuntime().totalMemory() + ", free: "
	                + getRuntime().freeMemory());
	        // Pending finalizers run before the collection request, and the totals logged before
	        // and after show how much was recovered.
	        getRuntime().runFinalization();
	        getRuntime().gc();
	        log.info("Garbage collection complete. Memory total: "
	                + getRuntime().totalMemory() + ", free: "
	                + getRuntime().freeMemory());
	    }

	    public boolean isMemoryLow() {
	        if (log.isDebugEnabled()) {
	            log.debug("JVM Memory total: " + getRuntime().totalMemory()
	                    + ", free: " + getRuntime().freeMemory());
	        }

	        //Heap has grown to its maximum and free memory is below the threshold
	        if (getRuntime().totalMemory() >= getMaxMemory()) {
	        	// Free memory only counts once the heap cannot grow further: with max 512 MB,
	        	// total 512 MB and 4 MB free this returns true, while total 256 MB with 1 MB free
	        	// returns false.
	        	if (getRuntime().freeMemory() < this.lowMemoryThreshold) {
	        		log.info("Memory is low!");
	        		return true;
	        	} else {
	        		return false;
	        	}
	        }
	        return false;
	    }
	    
	    public long getTotalMemory() {
	        return runtime.totalMemory();
	    }
	    
	    public long getFreeMemory() {
	        return runtime.freeMemory();
	    }

	    public int getProcessorCount() {
	        return runtime.availableProcessors();
	    }
	    
	    public long getMaxMemory() {
	        return runtime.maxMemory();
	    }
	    
	    public Runtime getRuntime() {
	    	return runtime;
	    }
		
		public long getEntryCount() throws FrameworkException {
		    return counters.getEntries();
		  }

		  public long getExitCount() throws FrameworkException {
		    return counters.getExits();
		  }

		  public long getFailureCount() throws FrameworkException {
		    return counters.getFailures();
		  }

		  public void recordEntry() throws FrameworkException {
		    counters.incrementEntries();
		  }

		  public void recordExit() throws FrameworkException {
		    counters.incrementExits();
		  }

		  public void recordFailure() throws FrameworkException {
		    counters.incrementFailures();
		  }

		  public MonitorCounter getCounters() {
		    return counters;
		  }
		 
		 /**
		  * Interning makes equal names the same String instance, which the identity map behind
		  * getOperationNode needs; class a.B and resource "run" give "a.B.run".
		  */
		 public String qualifiedName(Class component, String resource) {
			 String n = component.getName() + "." + resource;
			 return n.intern();
		 }
		 
		 public static void setNodeFactory(NodeFactory nodeFactory) {
			 AbstractMonitor.nodeFactory = nodeFactory;
		 }
		 
		 public static NodeFactory getNodeFactory() {
			 return nodeFactory;
		 }
		
		 public Stats createStats() {
			 if (getParent() != null) {
				 TreeNode parentNode = (TreeNode) getParent().getStats();
				 return null;
			 }
			 return null;
		 }

		  /**
		   * Lookup under a lock on the map; when the key is absent, a node from the node factory
		   * (the default one when none is set) is stored and returned.
		   */
		  protected TreeNode getOperationNode(Object key)
		  {
		    TreeNode result = null;
		    synchronized (this.operationNodes)
		    {
		      result = (TreeNode)this.operationNodes.get(key);
		      if (result == null)
		      {
		        // The node name is String.valueOf(key), so a null key is stored under a node named
		        // "null"; with no factory set, a new DefaultNodeFactory is made on each miss.
		        result = (nodeFactory != null ? nodeFactory : new DefaultNodeFactory()).createNode(key, String.valueOf(key));
		        this.operationNodes.put(key, result);
		      }
		    }
		    return result;
		  }

		  public long now()
		  {
		    return System.currentTimeMillis();
		  }

		  public final Object recordInvocation()
		  {
			
			    // Kept in the field so recordTimingWithAttachment can later measure from the same
			    // start.
			    this.startTime = now();
			    Object result = null;
			    Stats s = getStats();
			    if (s != null) {
			      if (getAttachment() == null) {
			        s.recordTiming(this.startTime, now());
			      } else {
			        s.recordTimingWithData(this.startTime, now(), getAttachment());
			      }
			    }
			    return result;
		  }

		  public Stats getStats()
		  {
		    // A null result is not cached, so createStats is called again on the next call.
		    if (this.rootStats == null) {
		      this.rootStats = createStats();
		    }
		    return this.rootStats;
		  }
		  
		  public AbstractMonitor getParent()
		  {
		    return this.parent;
		  }

		  public void setParent(AbstractMonitor parent)
		  {
		    this.parent = parent;
		  }
		  
		  public void setAttachment(Object attachment)
		  {
		    this.attachment = attachment;
		  }

		  public Object getAttachment() {
		    return this.attachment;
		  }

		  /**
		   * Reads rootStats directly, so stats must already have been built by an earlier getStats
		   * or recordInvocation call.
		   */
		  public void recordTimingWithAttachment(Object attachment) {
		    this.rootStats.recordTimingWithData(this.startTime, now(), attachment);
		  }
}
