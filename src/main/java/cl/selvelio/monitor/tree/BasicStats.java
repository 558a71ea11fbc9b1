/*
 * Accumulates timings in ints: each recording adds end minus start to a total, keeps the largest,
 * and counts the call, while recordings with data are also counted apart. Data, name and parent
 * are fixed at construction, and reset clears only the counters.
 */
package cl.selvelio.monitor.tree;

public class BasicStats
  implements Stats
{
  private Object data;
  private String name;
  private Stats parent;
  private int totalTime = 0;
  private int maxTime = 0;
  private int count = 0;
  private int dataCount = 0;

  public BasicStats(Object data, String name, Stats parent)
  {
    this.data = data;
    this.name = name;
    this.parent = parent;
  }

  public BasicStats(Object data, String name)
  {
    this(data, name, null);
  }

  public void recordTiming(long start, long end)
  {
    // The difference is cast to int, so it must fit that range; start 1000 and end 1250 add 250 to
    // the total and count one call.
    int time = (int)(end - start);
    this.totalTime += time;
    this.maxTime = Math.max(time, this.maxTime);
    this.count += 1;
  }

  public void recordTimingWithData(long start, long end, Object data)
  {
    recordTiming(start, end);
    // The data argument is not stored; only dataCount grows.
    this.dataCount += 1;
  }

  public void reset()
  {
    this.totalTime = 0;
    this.maxTime = 0;
    this.count = 0;
    this.dataCount = 0;
  }

  public int getTotalTime()
  {
    return this.totalTime;
  }

  public int getMaxTime()
  {
    return this.maxTime;
  }

  public int getCount()
  {
    return this.count;
  }

  public int getDataCount()
  {
    return this.dataCount;
  }

  public Object getData()
  {
    return this.data;
  }

  public Stats getParent()
  {
    return this.parent;
  }

  public String getName()
  {
    return this.name;
  }
}
