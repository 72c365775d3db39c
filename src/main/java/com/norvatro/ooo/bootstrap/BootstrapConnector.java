package com.norvatro.ooo.bootstrap;

import com.norvatro.assistant.offices.openoffice.api.OpenOfficeInstall;
import com.sun.star.bridge.UnoUrlResolver;
import com.sun.star.bridge.XUnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.comp.helper.BootstrapException;
import com.sun.star.connection.NoConnectException;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import org.apache.log4j.Logger;

/**
 * Starts an office through its OOoServer and connects to it over a UNO URL. Subclasses build the
 * accept option and the URL for one kind of connection.
 */
public class BootstrapConnector {

	private static final Logger logger = Logger.getLogger(BootstrapConnector.class);

	/**
	 * How long the office may take to start accepting, and the pause between two attempts.
	 */
	private static final long CONNECT_TIMEOUT = 60 * 1000L;
	private static final long RETRY_PAUSE = 500L;

	private final OOoServer oooServer;

	/**
	 * @param install the install whose office program is started
	 */
	public BootstrapConnector(OpenOfficeInstall install) {
		this(new OOoServer(install.getResourceResolver().getOfficeExecutable()));
	}

	public BootstrapConnector(OOoServer oooServer) {
		this.oooServer = oooServer;
	}

	/**
	 * Starts the office so that it accepts on the given option, then resolves the URL until the
	 * office answers. If it does not answer within a minute, the started process is ended.
	 *
	 * @param oooAcceptOption the office's accept option, e.g.
	 *            "-accept=socket,host=localhost,port=8100;urp;"
	 * @param unoConnectString the matching UNO URL, e.g.
	 *            "uno:socket,host=localhost,port=8100;urp;StarOffice.ComponentContext"
	 * @return the office's component context
	 */
	public XComponentContext connect(String oooAcceptOption, String unoConnectString) throws BootstrapException {
		XUnoUrlResolver resolver;
		try {
			resolver = UnoUrlResolver.create(Bootstrap.createInitialComponentContext(null));
		} catch (Exception e) {
			throw new BootstrapException("Cannot create the local UNO context: " + e.getMessage(), e);
		}

		oooServer.start(oooAcceptOption);

		long deadline = System.currentTimeMillis() + CONNECT_TIMEOUT;
		while (true) {
			try {
				Object initialObject = resolver.resolve(unoConnectString);
				XComponentContext context = UnoRuntime.queryInterface(XComponentContext.class, initialObject);
				if (context == null) {
					throw new BootstrapException("The office at " + unoConnectString + " supplies no component context.");
				}
				return context;
			} catch (NoConnectException e) {
				// The office is not accepting yet.
				if (System.currentTimeMillis() >= deadline) {
					oooServer.kill();
					throw new BootstrapException("No connection to the office at " + unoConnectString + " within "
							+ CONNECT_TIMEOUT / 1000 + " seconds.", e);
				}
				if (logger.isDebugEnabled()) {
					logger.debug("BootstrapConnector#connect | office not accepting yet: " + e.getMessage());
				}
			} catch (BootstrapException e) {
				oooServer.kill();
				throw e;
			} catch (Exception e) {
				oooServer.kill();
				throw new BootstrapException("Cannot connect to the office at " + unoConnectString + ": " + e.getMessage(), e);
			}
			try {
				Thread.sleep(RETRY_PAUSE);
			} catch (InterruptedException e) {
				oooServer.kill();
				Thread.currentThread().interrupt();
				throw new BootstrapException("Interrupted while connecting to the office.", e);
			}
		}
	}
}
