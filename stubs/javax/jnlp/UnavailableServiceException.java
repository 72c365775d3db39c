/*
 * Stand-in for the JNLP API (javax.jnlp, javaws.jar of Java Web Start), which no Maven Central
 * artifact serves. Only the members the assistant uses.
 */
package javax.jnlp;

/**
 * Thrown by {@link ServiceManager#lookup(String)} when the named service is not available.
 */
public class UnavailableServiceException extends Exception {
	public UnavailableServiceException(String message) {
		super(message);
	}
}
