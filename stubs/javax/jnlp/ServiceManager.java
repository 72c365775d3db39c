/*
 * Stand-in for the JNLP API (javax.jnlp, javaws.jar of Java Web Start), which no Maven Central
 * artifact serves. Only the members the assistant uses.
 */
package javax.jnlp;

/**
 * Entry point to the JNLP services. They exist only in an application that a JNLP client (Java
 * Web Start) started; this stand-in is never such a client, so every lookup fails as the real
 * ServiceManager does outside Web Start.
 */
public final class ServiceManager {
	private ServiceManager() {
	}

	public static Object lookup(String name) throws UnavailableServiceException {
		throw new UnavailableServiceException("uninitialized: not started by a JNLP client, no " + name);
	}
}
