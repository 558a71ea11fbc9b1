package cl.selvelio.monitor;

/**
 * Reporter del monitor
 *
 *
 */
public interface IMonitor
{
    /**
     * Detiene el recolector
     */
    public void stop();

    /**
     * Remueve el recolector
     */
    public void remove();


    /**
     * Adds the amount to what this collector has gathered.
     */
    public void add(double amount);
}
