/*
 * Creates a tree node from data and a name; AbstractMonitor uses it for operation nodes.
 */
package cl.selvelio.monitor.tree;

public interface NodeFactory
{
  public TreeNode createNode(Object data, String name);
}
