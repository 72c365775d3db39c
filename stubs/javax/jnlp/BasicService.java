/*
 * Stand-in for the JNLP API (javax.jnlp, javaws.jar of Java Web Start), which no Maven Central
 * artifact serves. Only the members the assistant uses.
 */
package javax.jnlp;

import java.net.URL;

/**
 * The basic services of the JNLP client that started the application.
 */
public interface BasicService {
	/** The codebase of the application's JNLP file. */
	URL getCodeBase();

	/** Whether the application runs without a network connection to its codebase. */
	boolean isOffline();

	/** Asks the client to show the document in the desktop's browser; false if it could not. */
	boolean showDocument(URL url);

	/** Whether the client can show documents in a browser. */
	boolean isWebBrowserSupported();
}
