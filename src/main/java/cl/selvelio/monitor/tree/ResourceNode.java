/*
 * Stats node for one named resource, with the resource name as its data; per-key "request"
 * children are created on first lookup and then reused, under the node's lock.
 */
package cl.selvelio.monitor.tree;

import java.util.HashMap;
import java.util.Map;

public class ResourceNode extends BasicStats
  implements KeyedNode
{
  private Map children = new HashMap();

  public ResourceNode(String name, Stats parent)
  {
    super(name, "resource", parent);
  }

  public synchronized Stats getChild(Object key)
  {
    Stats child = (Stats)this.children.get(key);
    if (child == null)
    {
      child = new BasicStats(key, "request", this);
      this.children.put(key, child);
    }
    return child;
  }
}
