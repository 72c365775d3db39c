package com.norvatro.jdc;

/**
 * Unchecked wrapper for database failures, so callers need not declare or catch SQLException.
 */
public class JDCException extends RuntimeException {

	/**
	 * Provide acces to JDCException, initiates RuntimeException.
	 * 
	 * @param msg
	 */
	public JDCException(String msg) {
		super(msg);
	}

	/**
	 * Provide acces to JDCException.
	 * 
	 * @param ex
	 */
	public JDCException(Exception ex) {
		super(ex);
	}

	/**
	 * Provide acces to JDCException, initiates RuntimeException.
	 * 
	 * @param msg
	 * @param ex
	 */
	public JDCException(String msg, Exception ex) {
		super(msg, ex);
	}

}
