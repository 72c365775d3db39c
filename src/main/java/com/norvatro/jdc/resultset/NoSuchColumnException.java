/*
 * Thrown by name-based column lookups; the message quotes the missing column name.
 */
package com.norvatro.jdc.resultset;

import com.norvatro.jdc.JDCException;

public class NoSuchColumnException extends JDCException {

	public NoSuchColumnException(String name) {
		super("The column '" + name + "' could not be found.");
	}

}
