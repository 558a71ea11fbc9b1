/*
 * Checks SCNCache and ExceptionLogger. SCNCache creates and pools objects by class name and
 * invokes their methods by reflection. ExceptionLogger is a log4j Logger that records the
 * exception inside an ExecuteException rather than the wrapper itself.
 */
package cl.selvelio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cl.selvelio.example.ClienteModel;
import cl.selvelio.exceptions.ExecuteException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class CachesAndLoggersTest {

	@Test
	public void newObjectsAreFreshAndThePoolHoldsOnlyInstances() throws Exception {
		String clase = ClienteModel.class.getName();
		Object primero = SCNCache.newObject(clase);
		// newObject gives a fresh instance on every call, while getObject returns the pooled
		// instance, the same one each time.
		assertNotSame(primero, SCNCache.getObject(clase));
		assertNotSame(SCNCache.newObject(clase), SCNCache.newObject(clase));
		assertSame(SCNCache.getObject(clase), SCNCache.getObject(clase));
		// Invoking by class name works on the pooled instance; afterwards every pooled entry is a
		// ClienteModel.
		SCNCache.invokeOnObject(clase, "getNombre", null);
		for (Iterator it = SCNCache.getPooledObjects(); it.hasNext();) {
			assertTrue(it.next() instanceof ClienteModel);
		}
		StringBuffer sb = new StringBuffer();
		SCNCache.invoke(sb, "append", new Object[] { "a" });
		// invoke finds append for each argument's runtime type, so a String and a StringBuffer
		// both append, giving "ab".
		SCNCache.invoke(sb, "append", new Object[] { new StringBuffer("b") });
		assertEquals("ab", sb.toString());
	}

	@Test
	public void theWrappedExceptionIsLogged() {
		// The factory makes this logger an anonymous subclass of ExceptionLogger so that it can be
		// cast below; the factory is only consulted if no logger of this name exists yet.
		Logger logger = Logger.getLogger("prueba.exceptionLogger", new LoggerFactory() {
			public Logger makeNewLoggerInstance(String name) {
				return new ExceptionLogger(name) {};
			}
		});
		logger.setLevel(Level.ALL);
		// Turning additivity off keeps the events away from parent appenders, and the test's own
		// appender collects them into the list.
		logger.setAdditivity(false);
		final List<LoggingEvent> events = new ArrayList<LoggingEvent>();
		logger.addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				events.add(event);
			}
			public void close() {
			}
			public boolean requiresLayout() {
				return false;
			}
		});
		IllegalStateException causa = new IllegalStateException("causa");
		logger.error("uno", new ExecuteException(causa));
		((ExceptionLogger) logger).logThrowable("dos", new ExecuteException(causa));
		((ExceptionLogger) logger).logMessage("tres");
		assertEquals(3, events.size());
		// Both error and logThrowable record the wrapped cause, not the ExecuteException around
		// it.
		assertSame(causa, events.get(0).getThrowableInformation().getThrowable());
		assertSame(causa, events.get(1).getThrowableInformation().getThrowable());
		assertEquals("tres", events.get(2).getMessage());
	}
}
