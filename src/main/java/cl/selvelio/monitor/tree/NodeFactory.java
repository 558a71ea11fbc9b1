package cl.selvelio.monitor.tree;

/**
 * Set on AbstractMonitor to build root tree nodes.
 */
public abstract interface NodeFactory
{
  public abstract TreeNode createNode(Object data, String name);
}
