/*
 * Statistics node that also gives resource children by name, operation children by key, a node
 * name and depth.
 */
package cl.selvelio.monitor.tree;

public interface TreeNode extends Stats
{
  public KeyedNode getResource(String resourceName);

  public TreeNode getOperation(Object key);

  public String getNodeName();

  public int getDepth();
}
