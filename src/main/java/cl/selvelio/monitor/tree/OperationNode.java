/*
 * Tree node for operations that creates child operations by key and resource nodes by name on
 * first lookup, caching both under the node's lock so that repeated lookups return the same child.
 * Depth is 0 at a root and one more than the parent otherwise, and the stats name is built from
 * the parent's depth.
 */
package cl.selvelio.monitor.tree;

import java.util.HashMap;
import java.util.Map;

public class OperationNode extends BasicStats
  implements TreeNode
{
  private Map resources = new HashMap();
  private Map childOperations = new HashMap();
  private String nodeName;
  private int depth;

  public OperationNode(Object data, TreeNode parent, String nodeName)
  {
    super(data, buildOperationName(data, parent), parent);
    if (parent == null)
      this.depth = 0;
    else {
      // A child of a root gets depth 1 and, from buildOperationName, the stats name "operation0".
      this.depth = (parent.getDepth() + 1);
    }
    this.nodeName = nodeName;
  }

  public OperationNode(Object data, String nodeName) {
    this(data, null, nodeName);
  }

  public OperationNode(Object data, TreeNode parent) {
    this(data, parent, null);
  }

  public synchronized KeyedNode getResource(String resourceName)
  {
    KeyedNode resource = (KeyedNode)this.resources.get(resourceName);
    if (resource == null)
    {
      resource = new ResourceNode(resourceName, this);
      this.resources.put(resourceName, resource);
    }
    return resource;
  }

  public synchronized TreeNode getOperation(Object key)
  {
    TreeNode op = (TreeNode)this.childOperations.get(key);
    if (op == null)
    {
      // Children made here get a null node name, because this constructor passes null.
      op = new OperationNode(key, this);
      this.childOperations.put(key, op);
    }
    return op;
  }

  private static String buildOperationName(Object data, TreeNode parent) {
    if (parent == null) {
      return "operation";
    }
    return "operation" + parent.getDepth();
  }

  public String getNodeName()
  {
    return this.nodeName;
  }

  public int getDepth()
  {
    return this.depth;
  }

  public String buildKey(Object contextClass, String ejbName)
  {
    // Uses the runtime class of the object passed, then interns so equal keys are one instance.
    String key = contextClass.getClass().getName() + "." + ejbName;
    return key.intern();
  }
}
