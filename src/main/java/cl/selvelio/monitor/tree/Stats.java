package cl.selvelio.monitor.tree;

/**
 * Times are milliseconds narrowed to int; getParent walks toward the tree root.
 */
public abstract interface Stats
{
  public abstract void recordTiming(long start, long end);

  public abstract void recordTimingWithData(long start, long end, Object data);

  public abstract void reset();

  public abstract int getTotalTime();

  public abstract int getMaxTime();

  public abstract int getCount();

  public abstract int getDataCount();

  public abstract Object getData();

  public abstract Stats getParent();

  public abstract String getName();
}
