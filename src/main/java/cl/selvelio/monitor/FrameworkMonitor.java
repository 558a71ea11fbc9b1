/*
 * Collects framework statistics in static fields, so every instance adds to and reports the same
 * data: a count of executed beans, pool snapshots per datasource URL, and timing trees for collect
 * calls. Every update first calls getEnabled. It reads the profiling control attribute from this
 * instance's context, or else from the one ServicioControlNegocioAbstract holds. It resets all
 * statistics when the control turns to stop. When no context or attribute is found, the static
 * enabled flag decides.
 */
package cl.selvelio.monitor;

import cl.selvelio.jcore.ServicioControlNegocioAbstract;
import cl.selvelio.monitor.tree.OperationNode;
import cl.selvelio.monitor.tree.Stats;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletContext;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * Monitor del framework, que SCNFactory y las cargas obtienen por su nombre. Todas sus
 * instancias comparten las mismas estadisticas: los beans ejecutados, las revisiones de cada
 * datasource y los recolectores (collect) por recurso y tipo. Con un contexto web solo cuenta
 * mientras el control de profiling ("ore.profile.control") esta en start; stop las reinicia.
 */
public class FrameworkMonitor extends AbstractMonitor implements IFrameworkMonitor {

	/**
	 * Guards the static counters and lastControl, which getEnabled replaces on reset.
	 */
	private static final Object lock = new Object();
	private static MonitorCounter beans = new MonitorCounter("selvelio.framework.monitor");
	private static Map dataSources = new TreeMap();
	private static OperationNode collectors = new OperationNode(null, "collectors");
	private static boolean enabled = true;
	private static boolean sqlMonEnable = false;
	/**
	 * Last control read, so a reset happens on the change to stop and not on every read while it
	 * stays stopped.
	 */
	private static String lastControl = null;

	private ServletContext servletContext;

	public FrameworkMonitor() {
		runtime = Runtime.getRuntime();
	}

	public void setServletContext(ServletContext ctx) {
		this.servletContext = ctx;
	}

	private String control() {
		ServletContext ctx = servletContext != null ? servletContext : ServicioControlNegocioAbstract.getContext();
		return ctx == null ? null : (String) ctx.getAttribute("ore.profile.control");
	}

	public boolean getEnabled() {
		String control = control();
		synchronized (lock) {
			// Example: controls read as start, stop, stop, start reset only at the first stop;
			// null followed by stop also resets.
			if ("stop".equals(control) && !"stop".equals(lastControl)) {
				beans = new MonitorCounter(beans.getName());
				dataSources = new TreeMap();
				collectors = new OperationNode(null, "collectors");
			}
			lastControl = control;
		}
		// Any control value other than null or start, such as stop, turns counting off.
		return control == null ? enabled : "start".equals(control);
	}

	public void putEnabled(boolean b) {
		// Static, so it affects all instances, but only when no control attribute is found.
		enabled = b;
	}

	public boolean isSqlMonEnable() {
		return sqlMonEnable;
	}

	public void setSqlMonEnable(boolean status) {
		sqlMonEnable = status;
	}

	public void updateStatistics() {
		if (getEnabled()) {
			synchronized (lock) {
				beans.incrementEntries();
			}
		}
	}

	public void updateDsStatistics(BasicDataSource ds) {
		if (getEnabled()) {
			synchronized (lock) {
				Object[] previous = (Object[]) dataSources.get(ds.getUrl());
				// Counts pool samples per URL: the first call stores 1, the next 2. The other
				// three values are replaced with the latest snapshot.
				long checks = previous == null ? 1 : ((Long) previous[0]).longValue() + 1;
				dataSources.put(ds.getUrl(), new Object[] { new Long(checks), new Integer(ds.getNumActive()),
						new Integer(ds.getNumIdle()), new Integer(ds.getMaxActive()) });
			}
		}
	}

	/**
	 * Mide desde ahora hasta su stop; lo agregado con add es el dato de la medicion.
	 */
	public IMonitor collect(String resource, String type) {
		final Stats stats = collectors.getResource(resource).getChild(type);
		final long start = now();
		return new IMonitor() {
			private double amount = 0;
			private boolean removed = false;

			// Records only if remove was not called and monitoring is on at stop time; the amount
			// is the sum of add calls, so add(2) and add(3.5) record 5.5. Each stop call records
			// again.
			public void stop() {
				if (!removed && getEnabled()) {
					stats.recordTimingWithData(start, now(), new Double(amount));
				}
			}

			public void remove() {
				removed = true;
			}

			public void add(double value) {
				amount += value;
			}
		};
	}

	public String getStringData() {
		// Called for its side effect: a pending change to stop resets the statistics before they
		// are printed.
		getEnabled();
		StringBuffer data = new StringBuffer("Monitor Selvelio [control=").append(control()).append("]\n");
		synchronized (lock) {
			data.append("beans ejecutados=").append(beans.getEntries()).append("\n");
			for (Iterator it = dataSources.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				Object[] ds = (Object[]) entry.getValue();
				// Array layout from updateDsStatistics: checks, active, idle, max active.
				data.append("datasource ").append(entry.getKey()).append(" revisiones=").append(ds[0])
						.append(" activas=").append(ds[1]).append(" inactivas=").append(ds[2])
						.append(" maxActivas=").append(ds[3]).append("\n");
			}
		}
		return data.toString();
	}
}
