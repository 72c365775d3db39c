/*
 * Stand-in for jcifs.spnego.AuthenticationException of jcifs-ext (the SPNEGO extension of jCIFS),
 * which no Maven repository serves. The project's Kerberos/SPNEGO client
 * (com.norvatro.security.authentication.krb) throws it when a token cannot be created.
 */
package jcifs.spnego;

/**
 * Thrown when a SPNEGO or Kerberos authentication step fails.
 */
public class AuthenticationException extends Exception {

	public AuthenticationException(String message, Throwable cause) {
		super(message, cause);
	}

}
