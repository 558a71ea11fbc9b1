package cl.selvelio.monitor.tree;

public abstract interface KeyedNode extends Stats
{
  /**
   * Returns the child stats for the key, created on first request.
   */
  public abstract Stats getChild(Object key);
}
