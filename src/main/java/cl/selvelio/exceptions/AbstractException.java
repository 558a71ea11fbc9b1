/*
 * Builds runtime exceptions whose id is a caller-given prefix joined by a dot to a value from
 * GUID_Generator, and whose text is kept in its own messageString field rather than in the
 * Throwable detail message. Constructors that take a cause pass it through appendCause and then
 * initCause, and each step appends a message on a new line. getMessage returns only this
 * accumulated text.
 */
package cl.selvelio.exceptions;

import cl.selvelio.utils.GUID_Generator;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;

public abstract class AbstractException extends RuntimeException {
	
	/**
	 * The field initializer runs before any constructor body, so the prefixed constructors can
	 * append this value after their prefix, e.g. "ApplicationException.<generated>".
	 */
	private String exceptionId = GUID_Generator.getGUID();
	protected String messageString = "error.noMessage";
	
	public AbstractException(String exceptionId, String message) {
		this.messageString = message;

		exceptionId += '.' + this.exceptionId;	
		this.exceptionId = exceptionId;
	}
	
	public AbstractException(Throwable cause) {
		// The cause-only constructor keeps the bare generated id and starts from an empty message,
		// so the appended cause text begins with a newline.
		this.messageString = "";
		appendCause(cause);
	}

	public AbstractException(String exceptionId, String message, Throwable cause) {
		this.messageString = message;

		exceptionId += '.' + this.exceptionId;	
		this.exceptionId = exceptionId;

		appendCause(cause);		
	}

	protected AbstractException(String exceptionId) {
		exceptionId += '.' + this.exceptionId;	
		this.exceptionId = exceptionId;
	}

	/**
	 * The id stays the bare generated value and the message stays "error.noMessage".
	 */
	protected AbstractException() {	}

	/**
	 * For the four listed wrapper types, the wrapper's own message is appended and its inner cause
	 * becomes the cause, whose message initCause then appends too. Other throwables become the
	 * cause directly, and a null cause appends nothing.
	 */
	private void appendCause(Throwable cause) {	
		if (cause instanceof InvocationTargetException || 
				cause instanceof RemoteException ||
				cause instanceof ExceptionInInitializerError ||
				cause instanceof AbstractException) {
			messageString += "\n" + cause.getMessage();
			initCause(cause.getCause());
		} else {
			initCause(cause);
		}
	}

	public String getExceptionId() {
		return exceptionId;
	} 

	/**
	 * Overridden so that any cause set later also extends messageString; super.initCause still
	 * allows the cause to be set only once.
	 */
	public synchronized Throwable initCause(Throwable cause) {	
		Throwable e = super.initCause(cause);
		if (cause != null) {
			messageString += "\n" + cause.getMessage();
		}
		return e;
	}

	public String getMessage() {
		return messageString; 
	}
}
