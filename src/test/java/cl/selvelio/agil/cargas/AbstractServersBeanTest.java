/*
 * Tests the scheduled load service cargaProgramada. A global Quartz job listener counts every
 * finished job run and wakes waiting threads, so fire() can trigger the job and block until the
 * scheduler has run it. Completed loads are counted by the FIN rows in AUDITORIA whose action
 * starts with 'lote ', and the tests compare that count before and after each run. The second test
 * changes flags on the shared service bean and puts them back in finally, so the first test still
 * sees an enabled service.
 */
package cl.selvelio.agil.cargas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cl.selvelio.SpringContext;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.listeners.JobListenerSupport;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The scheduled service cargaProgramada, run by MainCargasBean in the oreSchedulerFactory
 * scheduler: each run loads src/main/resources/cargas/clientes.txt.
 */
public class AbstractServersBeanTest {

	private static FileSystemXmlApplicationContext ctx;
	private static Scheduler scheduler;
	private static AbstractServersBean service;
	private static JdbcTemplate db;
	/**
	 * Guarded by the class monitor. It is written only by the listener and read only inside
	 * fire().
	 */
	private static int runs;

	@BeforeClass
	public static void load() throws Exception {
		ctx = SpringContext.load();
		scheduler = (Scheduler) ctx.getBean("oreSchedulerFactory");
		service = (AbstractServersBean) ctx.getBean("cargaProgramada");
		db = new JdbcTemplate((javax.sql.DataSource) ctx.getBean("dataSource"));
		// Counts the runs of every job in this scheduler, not only cargaProgramadaJob.
		scheduler.addGlobalJobListener(new JobListenerSupport() {
			public String getName() {
				return "runs";
			}

			public void jobWasExecuted(JobExecutionContext context, JobExecutionException e) {
				synchronized (AbstractServersBeanTest.class) {
					runs++;
					AbstractServersBeanTest.class.notifyAll();
				}
			}
		});
	}

	@AfterClass
	public static void close() {
		ctx.close();
	}

	private static int loads() {
		return db.queryForInt("SELECT COUNT(*) FROM AUDITORIA WHERE ACCION LIKE 'lote %' AND ETAPA = 'FIN'");
	}

	/** Fires the job now and waits until the scheduler has run it. */
	private static void fire() throws Exception {
		// Reading runs, triggering and waiting under one monitor means an increment cannot slip in
		// before the wait starts. wait releases the monitor so the listener can increment. The
		// loop waits at most three times ten seconds.
		synchronized (AbstractServersBeanTest.class) {
			int before = runs;
			scheduler.triggerJob("cargaProgramadaJob", Scheduler.DEFAULT_GROUP);
			for (int i = 0; i < 3 && runs == before; i++) {
				AbstractServersBeanTest.class.wait(10000);
			}
			assertTrue("the job ran", runs > before);
		}
	}

	@Test
	public void theJobLoadsTheFileOnThePool() throws Exception {
		int before = loads();
		fire();
		// A counted job run does not prove the FIN row is already written, so this test polls for
		// up to 100 × 100 ms.
		for (int i = 0; i < 100 && loads() == before; i++) {
			Thread.sleep(100);
		}
		assertEquals(before + 1, loads());
		assertEquals("Ferreteria Sur", db.queryForObject("SELECT NOMBRE FROM CLIENTE WHERE RUT = '77111222-3'", String.class));
		assertTrue(service.isEnable());
	}

	@Test
	public void disabledAbortedOrStoppedServicesDoNotRun() throws Exception {
		// After setSincrono(true), the test compares load counts right after fire() without
		// polling.
		service.setSincrono(true);
		try {
			int before = loads();
			service.setEnable(false);
			fire();
			service.setEnable(true);
			// abort is static, so it is reset at once to keep it from blocking any later run.
			AbstractServersBean.abort = true;
			fire();
			AbstractServersBean.abort = false;
			assertEquals(before, loads());
			StringWriter listing = new StringWriter();
			// The appender captures what disableJobs logs and stays attached to that logger
			// afterwards.
			Logger.getLogger("AbstractServersBean").addAppender(new WriterAppender(new SimpleLayout(), listing));
			AbstractServersBean.disableJobs();
			assertTrue(listing.toString(), listing.toString().contains("Trabajo: cargaProgramadaJob"));
			assertFalse(service.isEnable());
			// The job still runs and is counted by the listener, but with the service disabled the
			// load count must not change.
			fire();
			assertEquals(before, loads());
			service.setEnable(true);
			fire();
			assertEquals(before + 1, loads());
		} finally {
			service.setSincrono(false);
			service.setEnable(true);
		}
	}
}
