/*
 * Base for connections to an office install that forward each IConnection call to a delegate the
 * subclass creates. init must be run after construction to create that delegate. Until it runs,
 * isConnected and isConnectionEnabled report false, and the other forwarding methods have no
 * delegate to call. getRemoteInstance makes sure a connector class loader exists for the install
 * and caches it in a static map shared by all instances, keyed by install. It then instantiates
 * the named class through that loader; getConnectionFactory uses it for the fixed factory class.
 */
package com.norvatro.assistant.config.office.openoffice;

import com.norvatro.assistant.config.office.openoffice.conn.ConnectorClassLoaderFactory;
import com.norvatro.assistant.config.office.openoffice.conn.IConnection;
import com.norvatro.assistant.config.office.openoffice.conn.IConnectionFactory;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeInstall;
import com.norvatro.util.classloaders.GroupInMemoryClassLoader;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class AbstractOooConnection implements IConnection
{
    private static final Logger logger = Logger.getLogger(AbstractOooConnection.class);

    /**
     * Loaded by name through the install's connector class loader, not the caller's loader.
     */
    protected static final String FACTORY_IMPL = "com.norvatro.ooo.conn.impl.ConnectionFactory";

    /**
     * One loader per install, shared by all connection instances. Entries are added here and never
     * removed. Lookups rely on OpenOfficeInstall's equals and hashCode.
     */
    private static Map<OpenOfficeInstall, GroupInMemoryClassLoader> connectorLoaders = null;

    protected final OpenOfficeInstall install;

    private IConnection delegate;

    static
    {
        connectorLoaders = new HashMap<OpenOfficeInstall, GroupInMemoryClassLoader>();
    }

    public AbstractOooConnection(OpenOfficeInstall install) throws Exception
    {
        this.install = install;
    }

    /**
     * The base constructor does not call this, so the delegate stays null until a subclass or
     * caller runs it.
     */
    protected void init() throws Exception
    {
        delegate = createDelegate();
    }

    public boolean isTerminating()
    {
        return delegate.isTerminating();
    }

    public void connect() throws Exception
    {
        delegate.connect();
    }

    public void disconnect()
    {
        delegate.disconnect();
    }

    public boolean isConnected()
    {
        return delegate != null && delegate.isConnected();
    }

    public void enableConnection()
    {
        delegate.enableConnection();
    }

    public boolean disableConnection()
    {
        return delegate.disableConnection();
    }

    public boolean isConnectionEnabled()
    {
        return delegate != null && delegate.isConnectionEnabled();
    }

    /**
     * Called by init. Its checked exceptions match getRemoteInstance, so implementations can load
     * connector classes through it.
     */
    protected abstract IConnection createDelegate()
        throws ClassNotFoundException, InstantiationException,
        IllegalAccessException;

    /**
     * Builds the loader for this install on first use and stores it. Later calls, from this
     * instance or any other for the same install, only log.
     */
    private void ensureClassLoader() throws Exception
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Ensure classloader.");
        }

        GroupInMemoryClassLoader classLoader = connectorLoaders.get(install);
        if (classLoader == null)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("Load classes.");
            }

            classLoader =
                new ConnectorClassLoaderFactory().createClassLoader(install);

            connectorLoaders.put(install, classLoader);

            if (logger.isDebugEnabled())
            {
                logger.debug("New classloader: " + classLoader);
            }
        }
        else
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("Classes already loaded.");
            }
        }
    }

    /**
     * A loader-creation failure is rethrown unchecked, because the declared exceptions cover only
     * the class-loading steps. theInterface only fixes the return type. The instance is created
     * with its no-argument constructor from the install's loader.
     */
    public <T> T getRemoteInstance(String implementationName,
        Class<T> theInterface)
        throws ClassNotFoundException, InstantiationException,
               IllegalAccessException
    {
        try
        {
            ensureClassLoader();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e.getMessage(), e);
        }

        if (logger.isDebugEnabled())
        {
            logger.debug("Request class: " + implementationName);
        }

        return (T) getClassLoader().loadClass(implementationName).newInstance();
    }

    protected IConnectionFactory getConnectionFactory()
        throws ClassNotFoundException, InstantiationException,
               IllegalAccessException
    {
        return getRemoteInstance(FACTORY_IMPL, IConnectionFactory.class);
    }

    /**
     * Throws IllegalStateException if no loader has been built yet for this install;
     * getRemoteInstance builds one first.
     */
    protected GroupInMemoryClassLoader getClassLoader()
    {
        GroupInMemoryClassLoader connectorLoader =
            connectorLoaders.get(install);

        if (connectorLoader == null)
        {
            throw new IllegalStateException("Classloader not constructed.");
        }

        if (logger.isDebugEnabled())
        {
            logger.debug("Return classloader: " + connectorLoader);
        }

        return connectorLoader;
    }
}
