/*
 * Builds each node as a parentless, depth-0 OperationNode with the given data and name.
 */
package cl.selvelio.monitor.tree;

public class DefaultNodeFactory
  implements NodeFactory
{
  public TreeNode createNode(Object data, String name)
  {
    return new OperationNode(data, name);
  }
}
