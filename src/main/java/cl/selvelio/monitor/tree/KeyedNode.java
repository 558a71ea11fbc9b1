/*
 * Statistics node that also hands out child statistics looked up by key.
 */
package cl.selvelio.monitor.tree;

public interface KeyedNode extends Stats
{
  public Stats getChild(Object key);
}
