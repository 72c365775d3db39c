/*
 * Hands out JDBC connections from JdbcConnector under one datasource name fixed at construction,
 * each wrapped in a dynamic proxy. getConnection acquires a connection by that name and wraps it
 * in a CloseHandler. The handler turns close() on the proxy into a release back to the connector
 * and passes every other call straight through. Callers therefore always hold the proxy, never the
 * connector's own connection object.
 */
package com.norvatro.services.dao;

import com.norvatro.jndi.db.JdbcConnector;

import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * A DataSource backed by JdbcConnector. Only getConnection() is supported; every other method
 * throws UnsupportedOperationException.
 */
public class JdbcConnectorDataSource implements DataSource {
    
    static final Logger logger = Logger.getLogger(JdbcConnectorDataSource.class);

    /**
     * Passed unchanged to JdbcConnector.acquireConnection on every getConnection call; it is not
     * checked here.
     */
    private String datasourceName;

    public JdbcConnectorDataSource(String datasourceName) {
        this.datasourceName = datasourceName;
    }

    public int getLoginTimeout() {
        throw new UnsupportedOperationException();
    }

    public void setLoginTimeout(int seconds) {
        throw new UnsupportedOperationException();
    }

    public PrintWriter getLogWriter() {
        throw new UnsupportedOperationException();
    }

    public void setLogWriter(PrintWriter out) {
        throw new UnsupportedOperationException();
    }

    public Connection getConnection() {
        Connection connection = JdbcConnector.acquireConnection(datasourceName);
        if (logger.isDebugEnabled()) {
            logger.debug("Attaching closehandler to connection " + connection);
        }
        // The proxy routes close() to JdbcConnector.releaseConnection, so the connection is handed
        // back to the connector rather than closed.
        connection = (Connection) Proxy.newProxyInstance(CloseHandler.class.getClassLoader(), CloseHandler.CONNECTION_INTERFACES, new CloseHandler(connection));
        // The proxy implements only Connection and the marker, so casting it to a driver-specific
        // connection class fails.
        return connection;
    }

    public Connection getConnection(String username, String password) {
        throw new UnsupportedOperationException();
    }

    public java.util.logging.Logger getParentLogger() {
        throw new UnsupportedOperationException();
    }

    public <T> T unwrap(Class<T> iface) {
        throw new UnsupportedOperationException();
    }

    public boolean isWrapperFor(Class<?> iface) {
        throw new UnsupportedOperationException();
    }

    private static class CloseHandler implements InvocationHandler {

        private static final Logger logger = Logger.getLogger(CloseHandler.class);

        /**
         * Proxies implement the marker as well as Connection, so a wrapped connection can be told
         * apart with instanceof.
         */
        static final Class[] CONNECTION_INTERFACES = new Class[] { Connection.class, CloseHandlerMarker.class } ;

        /**
         * The connection this proxy forwards to; it is set once and never replaced.
         */
        private Connection connection;

        public CloseHandler(Connection connection) {
            this.connection = connection;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Only the no-argument close() is redirected; every other call, including isClosed(),
            // goes to the underlying connection.
            if (method.getName().equals("close") && method.getParameterTypes().length == 0) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Connection.close() called directly, redirecting to JdbcConnector.releaseConnection()");
                }
                // The handler keeps no closed flag, so each close() on the proxy calls
                // releaseConnection again.
                JdbcConnector.releaseConnection(connection);
                return null;
            } else {
                try {
                    // Method.invoke accepts the null args array that a proxy receives for
                    // no-argument methods.
                    return method.invoke(connection, args);
                } catch (InvocationTargetException e) {
                    // Rethrowing the cause lets callers see the original SQLException; otherwise
                    // the proxy would wrap the checked reflection exception in
                    // UndeclaredThrowableException.
                    throw e.getCause();
                }
            }
        }
        
        interface CloseHandlerMarker {
        }

    }

}
