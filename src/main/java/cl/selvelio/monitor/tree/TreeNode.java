package cl.selvelio.monitor.tree;

public abstract interface TreeNode extends Stats
{
  /**
   * Resource and operation children are created on first lookup.
   */
  public abstract KeyedNode getResource(String resourceName);

  public abstract TreeNode getOperation(Object key);

  public abstract String getNodeName();

  public abstract int getDepth();
}
