package com.norvatro.jdc.resultset;

import com.norvatro.jdc.JDCException;

/**
 * The Class JDCResultSetException.
 */
public class JDCResultSetException extends JDCException {

	/**
	 * Instantiates a new JDCResultSetException.
	 * 
	 * @param msg
	 */
	public JDCResultSetException(String msg) {
		// As a JDCException it is unchecked, and handlers for JDCException catch it too.
		super(msg);
	}

	/**
	 * Instantiates a new JDCResultSetException.
	 * 
	 * @param msg
	 * @param ex
	 */
	public JDCResultSetException(String msg, Exception ex) {
		super(msg, ex);
	}
}
