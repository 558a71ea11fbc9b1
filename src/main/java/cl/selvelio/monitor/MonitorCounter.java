/*
 * Holds three long tallies under a name; each starts at zero and grows by one per increment call,
 * with no reset.
 */
package cl.selvelio.monitor;

public class MonitorCounter {

  private long entries = 0;
  private long exits = 0;
  private long failures = 0;
  private String name = null;

  public MonitorCounter(String name) {
    this.name = name;
  }

  public long getEntries() {
    return entries;
  }

  public long getExits() {
    return exits;
  }

  public long getFailures() {
    return failures;
  }

  public void incrementEntries() {
    entries++;
  }

  public void incrementExits() {
    exits++;
  }

  public void incrementFailures() {
    failures++;
  }

  public String getName() {
    return name;
  }

}
