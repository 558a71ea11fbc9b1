/*
 * Contract for timing statistics: record intervals with or without data, reset, read totals,
 * maximum and counts, and reach parent, data and name.
 */
package cl.selvelio.monitor.tree;

public interface Stats
{
  public void recordTiming(long start, long end);

  public void recordTimingWithData(long start, long end, Object data);

  public void reset();

  public int getTotalTime();

  public int getMaxTime();

  public int getCount();

  public int getDataCount();

  public Object getData();

  public Stats getParent();

  public String getName();
}
