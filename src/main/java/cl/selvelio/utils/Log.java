/*
 * Wraps one log4j Logger, chosen by class or by name through the static getLog factories, and
 * forwards each message to it at the matching level. Methods taking a Throwable first swap an
 * ExecuteException for the exception returned by its getException, so the inner error is what gets
 * logged. Debug and info check the level before doing any work, while warn, error and fatal
 * forward directly. The showStack and getStack methods render a stack trace into a string and
 * either log it at error level or return it.
 */
package cl.selvelio.utils;

import cl.selvelio.exceptions.ExecuteException;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Logger;

/**
* Wrapper para el uso directo de Log4j de manera de permitir el soporte
* simplificado de netos log, exceptions, aserciones y otros.
*
*/
public class Log
{
	/**
	 * Assigned only inside the getLog factories, so every method relies on an instance obtained
	 * through them.
	 */
	private Logger logger;
	/**
	 * getLog
	 * Obtiene referencia a una instancia de log
	 * @param clazz Class
	 * @return Log
	 */
	public static Log getLog(Class clazz)
	{
		Log log = new Log();
		log.logger = Logger.getLogger(clazz);
		return log;
	}

	// Devuelve la excepcion envuelta, que el llamador registra en lugar del envoltorio
	private Throwable unwrapException(Throwable t)
	{
		// Any other Throwable, including null, is returned unchanged.
		if(t instanceof ExecuteException)
			t = ((ExecuteException)t).getException();
		return t;
	}

	/**
	 * getLog
	 * Obtiene referencia a una instancia de log
	 * @param name String
	 * @return Log
	 */
	public static Log getLog(String name)
	{
		Log log = new Log();
		log.logger = Logger.getLogger(name);
		return log;
	}

	public void debug(Object msg, Throwable t)
	{
		if(logger.isDebugEnabled())
		{
			// The unwrapping sits inside the level check, so it is skipped when debug is off.
			t = unwrapException(t);
			logger.debug(msg, t);
		}
	}

	public void debug(Object msg)
	{
		if(logger.isDebugEnabled())
			logger.debug(msg);
	}

	public boolean isDebugEnabled()
	{
		return logger.isDebugEnabled();
	}

	public void error(Object msg, Throwable t)
	{
		t = unwrapException(t);
		logger.error(msg, t);
	}

	public void error(Object msg)
	{
		logger.error(msg);
	}

	public void fatal(Object msg, Throwable t)
	{
		t = unwrapException(t);
		logger.fatal(msg, t);
	}

	public void fatal(Object msg)
	{
		logger.fatal(msg);
	}

	public void info(Object msg, Throwable t)
	{
		if(logger.isInfoEnabled())
		{
			t = unwrapException(t);
			logger.info(msg, t);
		}
	}

	public boolean isInfoEnabled()
	{
		return logger.isInfoEnabled();
	}

	public void info(Object msg)
	{
		if(logger.isInfoEnabled())
			logger.info(msg);
	}

	public void info(boolean msg)
	{
		// The boolean is logged as the text "true" or "false".
		if(logger.isInfoEnabled())
			if(msg)
				logger.info("true");
			else
				logger.info("false");
	}

	public void info(int msg)
	{
		if(logger.isInfoEnabled())
			logger.info(Integer.toString(msg));
	}

	public void info(long msg)
	{
		if(logger.isInfoEnabled())
			logger.info(Long.toString(msg));
	}

	/**
	 * Logs an empty message when info is enabled.
	 */
	public void info()
	{
		if(logger.isInfoEnabled())
			logger.info("");
	}

	public void warn(Object msg, Throwable t)
	{
		t = unwrapException(t);
		logger.warn(msg, t);
	}

	public void warn(Object msg)
	{
		logger.warn(msg);
	}

	public void showStack(Exception ee)
	{
		// A null String literal together with an Exception resolves to the Exception overload, so
		// an ExecuteException is still unwrapped here.
		showStack(null, ee);
	}

	public void showStack(String compName, Exception ee)
	{
		Exception e = ee;
		if(e instanceof ExecuteException)
			e = ((ExecuteException)e).getException();

		StringWriter buff = new StringWriter(1000);
		PrintWriter out = new PrintWriter(buff, true);
		e.printStackTrace(out);
		// With compName "Svc" the message reads "Svc--> [trace]", and without it only "[trace]".
		if(compName != null)
			logger.error(compName + "--> [" + buff.toString() + "]");
		else
			logger.error("[" + buff.toString() + "]");
	}

	/**
	 * This Throwable overload does not unwrap ExecuteException.
	 */
	public void showStack(String compName, Throwable e)
	{
		StringWriter buff = new StringWriter(1000);
		PrintWriter out = new PrintWriter(buff, true);
		e.printStackTrace(out);
		if(compName != null)
			logger.error(compName + "--> [" + buff.toString() + "]");
		else
			logger.error("[" + buff.toString() + "]");
	}

	public String getStack(Exception ee)
	{
		// A null exception yields an empty string instead of a trace.
		if(ee == null)
			return "";

		Exception e = ee;
		if(e instanceof ExecuteException)
			e = ((ExecuteException)e).getException();

		StringWriter buff = new StringWriter(1000);
		PrintWriter out = new PrintWriter(buff, true);
		e.printStackTrace(out);
		return buff.toString();
	}

}
