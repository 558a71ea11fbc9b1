package cl.selvelio.utils;

import cl.selvelio.exceptions.ExecuteException;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Logger;

/**
 * Subclasses log4j Logger, but loggerFor and loggerNamed return plain Loggers from getLogger, not
 * ExceptionLogger instances.
 */
public class ExceptionLogger extends Logger {
    protected ExceptionLogger(String s) {
        super(s);
    }

    /**
     * Convenience function that returns a Logger
     * instance taken from the context defined by aClass
     * @param aClass
     * @return Logger
     */
    public static Logger loggerFor(Class aClass) {
        return getLogger(aClass);
    }

    private Throwable unwrapException(Throwable t) {
        Throwable exception = t;

        if (t instanceof ExecuteException) {
            // The log calls that follow receive the wrapped exception.
            exception = ((ExecuteException) t).getException();
        }
        return exception;
    }

    /**
     * Convenience function that returns a named Logger
     * instance
     * @param aName
     * @return Logger
     */
    public static Logger loggerNamed(String aName) {
        return getLogger(aName);
    }

    /**
     * Logs an object with DEBUG priority (if debug is enabled)
     */
    public void debug(Object message, Throwable t) {
        // Checked first so the unwrap step is skipped when DEBUG is off.
        if (isDebugEnabled()) { // save evaluation if no logging required
            t = unwrapException(t);
            super.debug(message, t);
        }
    }

    /**
     * Logs an object with DEBUG priority (if debug is enabled)
     */
    public void debug(Object message) {
        if (isDebugEnabled()) { // save evaluation if no logging required
            super.debug(message);
        }
    }

    /**
     * Logs an object with ERROR priority
     */
    public void error(Object message, Throwable t) {
        t = unwrapException(t);
        super.error(message, t);
    }

    /**
     * Logs an object with ERROR priority
     */
    public void error(Object message) {
        super.error(message);
    }

    /**
     * Logs an object with FATAL priority
     */
    public void fatal(Object message, Throwable t) {
        t = unwrapException(t);
        super.fatal(message, t);
    }

    /**
     * Logs an object with FATAL priority
     */
    public void fatal(Object message) {
        super.fatal(message);
    }

    /**
     * Logs an object with INFO priority (if enabled)
     */
    public void info(Object message, Throwable t) {
        if (isInfoEnabled()) { // save evaluation if no logging required
            t = unwrapException(t);
            super.info(message, t);
        }
    }

    /**
     * Logs an object with INFO priority (if enabled)
     */
    public void info(Object message) {
        if (isInfoEnabled()) { // save evaluation if no logging required
            super.info(message);
        }
    }

    // Logs the message and throwable with ERROR priority
    public void logThrowable(Object message, Throwable t) {
        t = unwrapException(t);
        super.error(message, t);
    }

    // Logs the message with INFO priority
    public void logMessage(Object message) {
        info(message);
    }

    /**
     * Logs an object with WARN priority
     */
    public void warn(Object message, Throwable t) {
        t = unwrapException(t);
        super.warn(message, t);
    }

    /**
     * Logs an object with WARN priority
     */
    public void warn(Object message) {
        super.warn(message);
    }

    /**
     * Logs with ERROR priority the stack trace of the passed Exception.
     */
    public void logException(Exception except) {
        // Passes a null message, so only the bracketed stack trace is logged.
        logWithStackTrace(null, except);
    }

    /**
     * Logs with ERROR priority a specific message along with a stack trace of the
     * passed Exception.
     */
    public void logWithStackTrace(String msg, Exception except) {
        Exception exception = except;

        // An ExecuteException is replaced by its inner exception; if that inner exception is null,
        // printStackTrace below throws NullPointerException.
        if (exception instanceof ExecuteException) {
            exception = ((ExecuteException) exception).getException();
        }

        StringWriter sw = new StringWriter(1000);
        PrintWriter pw = new PrintWriter(sw, true);

        // The PrintWriter was built with autoflush, so by the time the StringWriter is read it
        // holds the whole trace.
        exception.printStackTrace(pw);

        if (msg != null) {
            error(msg + "--> [" + sw.toString() + "]");
        } else {
            error("[" + sw.toString() + "]");
        }
    }

    /**
     * Writes the stack trace for an exception into a string and returns that
     * string.
     */
    public String stackTraceOf(Exception except) {
        // A null exception gives an empty string instead of an exception.
        if (except == null) {
            return "";
        } else {
            Exception exception = except;

            if (exception instanceof ExecuteException) {
                exception = ((ExecuteException) exception).getException();
            }

            StringWriter sw = new StringWriter(1000);
            PrintWriter pw = new PrintWriter(sw, true);

            exception.printStackTrace(pw);

            return sw.toString();
        }
    } // -- end of stackTraceOf()
}
