/*
 * OpenOffice connector that forwards its connection operations to an IOOoConnection built by a
 * connection factory for the install. The constructor passes the install to the superclass, has
 * the OSGi launcher create a service tracker for OpenOfficeExtensionProvider, and then calls init.
 * createDelegate is the superclass hook that produces the connection; it stores the result in the
 * delegate field that the forwarding methods use.
 */
package com.norvatro.assistant.config.office.openoffice;

import com.norvatro.assistant.config.office.openoffice.conn.IConnection;
import com.norvatro.assistant.config.office.openoffice.conn.IOOoBuilder;
import com.norvatro.assistant.config.office.openoffice.conn.IOOoConnection;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeConnector;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeExtensionProvider;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeInstall;
import com.norvatro.assistant.osgi.OsgiLauncher;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.classloaders.GroupInMemoryClassLoader;

import org.apache.log4j.Logger;

public class OooConnection extends AbstractOooConnection implements IOOoConnection, OpenOfficeConnector{
	private static final Logger logger= Logger.getLogger(OooConnection.class);
	private static final String CONNECTION_IMPL_NAME= "com.norvatro.ooo.conn.impl.OooConnection";

	/**
	 * Set only in createDelegate; every forwarding method reads it.
	 */
	private IOOoConnection delegate;

	public OooConnection (OpenOfficeInstall install) throws Exception{
		super(install);
		OsgiLauncher launcher= ServiceLocator.getService(OsgiLauncher.class);
        launcher.createServiceTracker(OpenOfficeExtensionProvider.class);
		init();
	}

	public OpenOfficeInstall getApplication(){
		return delegate.getApplication();
	}

	@Override
	protected IConnection createDelegate() throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		// Assigns the field and returns the same object, so the superclass and this class work on
		// one connection.
		return this.delegate= getConnectionFactory().createConnection(install);
	}

	public IOOoBuilder getBuilder() {
		return delegate.getBuilder();
	}

	@Override
	public boolean isConnected() {
		if(logger.isTraceEnabled()){
			logger.trace("entering com.norvatro.assistant.config.office.openoffice.OooConnection#isConnected");
		}
		// The leaving message sits in finally, so it is logged even when the delegate throws.
		try{
			return delegate.isConnected();
		}finally{
			logger.trace("leaving com.norvatro.assistant.config.office.openoffice.OooConnection#isConnected");
		}
	}

	@Override
	public void disconnect() {
		delegate.disconnect();
	}



	@Override
	public void connect() throws Exception {
		delegate.connect();
	}

	public boolean awaitTerminatingDone(long timeout) {
		return delegate.awaitTerminatingDone(timeout);
	}

	/**
	 * Exposes the superclass's class loader through the OpenOfficeConnector method name.
	 */
	public GroupInMemoryClassLoader getConnectorClassLoader() {
		return getClassLoader();
	}

	public <T> T getRemoteInstance(Class<T> clazz){
		return delegate.getRemoteInstance(clazz);
	}

}
