/*
 * Unchecked error that Registrar.register throws when the server answers a registration with fault
 * code AS001.
 */
package com.norvatro.assistant.comm.register;

public class DoubleRegisterException extends RuntimeException {
	public DoubleRegisterException() {
		super("Double registration for user");
	}
}
