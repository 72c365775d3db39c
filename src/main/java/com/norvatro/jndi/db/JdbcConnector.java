package com.norvatro.jndi.db;

import com.norvatro.jndi.transaction.TransactionManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Category;

/**
 * Utility class to access {@link Connection}s.
 * 
 * Usage:
 *  - Call {@link #configure()} to configure the JdbcConnector
 *  - Use {@link #acquireConnection()} or {@link #acquireConnection(String)} to get a connection
 *  - Always call {@link #disposeConnection(Connection)} to release the connection.
 *    
 * @see #configure()
 * @see #acquireConnection()
 * @see #acquireConnection(String)
 * @see #disposeConnection(Connection)
 * @see DataSource
 */
public class JdbcConnector {
	
	/** The default JDBC-context */
	public static final String DEFAULT_CONTEXT_NAME = "java:comp/env/jdbc";
	
	/** The default datasourse-name */
	public static final String DEFAULT_DATASOURCE_NAME = "default";
	
	/** The {@link Category} for this class */
	private static final Category logger = Category.getInstance(JdbcConnector.class);
	
	/** The context <code>JdbcConnector</code> was configured to use */
	private static Context context;
	
	/** The lock that needs to be acquired to access the context */
	private static final Object contextLock = new Object();
	
	/** The datasources as <String,DataSource> */
	private static Map<String, DataSource> datasources;
	
	/** The thread specific connections */
	private static ThreadLocal<ThreadConnections> threadConnections;
	
	/**
	 * Only static members are used; no instances are ever created.
	 */
	private JdbcConnector() {
	}

	/**
	 * Assert that <code>JdbcConnector</code> is configured.
	 * 
	 * @throws IllegalStateException if <code>JdbcConnector</code> is not configured.
	 */
	private static void assertConfigured() throws IllegalStateException {
		// context is assigned last in configure, so a non-null context means datasources and
		// threadConnections are already set.
		if (context == null) {
			throw new IllegalStateException("JdbcConnector is not configured");
		}
	}

	/**
	 * Configure <code>JdbcConnector</code> to use the default context: {@link #DEFAULT_CONTEXT_NAME}.
	 * 
	 * @throws NamingException
	 * @throws IllegalStateException if <code>JdbcConnector</code> is already configured.
	 * @see #configure(String)
	 * @see #DEFAULT_CONTEXT_NAME
	 */
	public static synchronized void configure() throws NamingException {
		configure(DEFAULT_CONTEXT_NAME);
	}
	
	/**
	 * Configure <code>JdbcConnector</code>.
	 * 
	 * @param jdbcContext the path of the JDBC-context to configure <code>JdbcConnector</code> with
	 * @throws NamingException if a naming exception is encountered
	 * @throws IllegalStateException if <code>JdbcConnector</code> is already configured. 
	 */
	public static synchronized void configure(String jdbcContext) throws NamingException {
		// A second configure without unload is refused. unload sets context back to null, so
		// configure can run again.
		if (context != null) {
			throw new IllegalStateException("JdbcConnector is already configured");
		}
		
		logger.info("Configuring JdbcConnector using context " + jdbcContext);
		
		// The restricted method list is built once and kept until unload. Whether transaction
		// methods are restricted depends on TransactionManager availability at the first configure
		// after load or unload.
		Guard.configureRestrictedMethods();
		
		// The lookup runs before any field is set, so a NamingException leaves the connector
		// unconfigured and configure can be retried.
		Context context = (Context) (new InitialContext()).lookup(jdbcContext);
		JdbcConnector.datasources = new HashMap<String, DataSource>();
		JdbcConnector.threadConnections = new InitialThreadLocal();
		// Set last because assertConfigured tests only this field.
		JdbcConnector.context = context;
	}
	
	/**
	 * Unload <code>JdbcConnector</code>.
	 *  
	 * JdbcConnector can be configured again after unloading.
	 * 
	 * @see #configure()
	 */
	public static synchronized void unload() {
		if (context != null) {
			logger.info("Unloading JdbcConnector");
			
			threadConnections = null;
			context = null;
			datasources = null;
			
			// Cleared so the next configure rebuilds the list from the TransactionManager state at
			// that time.
			Guard.RESTRICTED_METHODS = null;
		}
	}
	
	/**
	 * Looks up a datasource and saves it for later use.
	 * 
	 * @param datasourceName
	 * @throws DatasourceLookupException 
	 * @see #datasources
	 */
	private static DataSource lookupDatasource(String datasourceName) throws DatasourceLookupException {
		DataSource datasource;
		// The cache check and the put happen under one lock, so threads asking for the same name
		// trigger only one JNDI lookup.
		synchronized (contextLock) {
			if (datasources.containsKey(datasourceName)) {
				datasource = datasources.get(datasourceName);
			} else {
				try {
					datasource = (DataSource)context.lookup(datasourceName);
					
					// A failed lookup, whether null or a NamingException, caches nothing, so the
					// next call tries JNDI again.
					if (datasource == null) {
						throw new DatasourceLookupException("Datasource " + datasourceName + " could not be found");
					}
				} catch (NamingException e) {
					throw new DatasourceLookupException(e);
				}
				
				datasources.put(datasourceName, datasource);
			}
		}

		return datasource;
	}
	
	/**
	 * Acquire a database connection.
	 * 
	 * This method will use {@link #DEFAULT_DATASOURCE_NAME} as the datasource to retrieve
	 * the <code>Connection</code>.
	 * 
	 * @return a fresh connection
	 * @throws ConnectionAcquisitionException if obtaining a connection failed.
	 * @see #acquireConnection(String)
	 */
	public static Connection acquireConnection() {
		return acquireConnection(DEFAULT_DATASOURCE_NAME);
	}
	
	/**
	 * Acquire a database connection using the specified datasoure.
	 * 
	 * If the calling thread already has a connection for the specified datasource, this method
	 * will return the connection that is already acquired.
	 * Use this functionality to reuse previously obtained connections.
	 * 
	 * This method will always return a connection that is bound to the calling thread and prevents
	 * other thread from using that connection.
	 * You should therefore always call {@link #disposeConnection} so the connection can be reused.
	 * 
	 * If a transaction manager is available a new transaction is begun.
	 * 
	 * @return a fresh connection
	 * @throws DatasourceLookupException if the specified datasource could not be looked up
	 * @throws ConnectionAcquisitionException if obtaining a connection failed.
	 * @see #acquireConnection()
	 */
	public static Connection acquireConnection(String datasourceName) {
		JdbcConnector.assertConfigured();
		
		Connection connection;
		// Created per thread on first use by InitialThreadLocal, so it is never null while
		// configured.
		ThreadConnections currentConnections = getThreadConnections();
		
		if (currentConnections.contains(datasourceName)) {
			// if the thread has a connection for this datasource: return that connection
			connection = currentConnections.get(datasourceName);
			// Reuse counts as a nested acquire. Each one needs a matching releaseConnection before
			// the connection is disposed.
			getGuard(connection).nesting++;
		} else {
			// acquire a new connection from the datasource
			DataSource datasource = lookupDatasource(datasourceName);
			
			try {
				// The transaction begins before the connection is taken and is rolled back below
				// if taking it fails. A failed acquire therefore leaves no open transaction.
				if (TransactionManager.isAvailable()) {
					TransactionManager.begin();
				}
				
				// Calls to getConnection on the same DataSource are serialized across threads.
				synchronized (datasource) {
					connection = datasource.getConnection();
				}
				
				if (logger.isDebugEnabled()) {
					logger.debug("Acquired new connection from datasource " + datasourceName);
				}
			} catch (SQLException e) {
				if (TransactionManager.isAvailable()) {
					TransactionManager.rollback();
				}
				
				ConnectionAcquisitionException inner = new ConnectionAcquisitionException(e);
				logger.error(inner.getMessage(), inner);
				// Unchecked, since the method declares no exceptions.
				throw inner;
			}
			
			// encapsulate the connection so thread-ownership can be enforced
			connection = guard(connection, datasourceName);
			
			// save the connection as this thread's connection
			currentConnections.register(connection);
		}
		
		// Both branches return the guarded proxy, never the raw connection.
		return connection;
	}
	
	/**
	 * Releases one level of nesting. Nesting starts at 0, and the post-decrement compares the old
	 * value. After two acquires nesting is 1, so the first release only drops it to 0 and the
	 * second sees 0 and disposes.
	 */
	public static void releaseConnection(Connection connection) {
		if (connection == null)
			throw new IllegalArgumentException("Argument connection cannot be null");
		
		// Throws if the connection is not a proxy made by guard.
		Guard guard = JdbcConnector.getGuard(connection);
		
		// owner is null only after disposal.
		if (guard.owner == null)
			throw new IllegalStateException("Connection is already disposed");
		
		if (!Thread.currentThread().equals(guard.owner)) {
			throw new ThreadNotOwnerException();
		}
		
		if (guard.nesting-- == 0) {
			disposeConnection(connection);
		}
	}
	
	/**
	 * Dispose a database connection.
	 * 
	 * If the connection was obtained using {@link #acquireConnection(String)} and the connection
	 * is not disposed yet, the actual database connection will be closed 
	 * @param connection
	 * @throws IllegalStateException if the connection was already disposed. 
	 * @throws ThreadNotOwnerException if you try to dispose a connection, which is owned by another thread.
	 * @see #acquireConnection(String)
	 */
	public static void disposeConnection(Connection connection) {
		// null is ignored here, whereas releaseConnection rejects it.
		if (connection == null)
			return;
		
		Connection unshielded;
		// A guarded connection is disposed whatever its nesting count, so any nested acquirers
		// lose it too.
		if (connection instanceof Guard.GuardMarker) {
			Guard guard = JdbcConnector.getGuard(connection);
			
			if (guard.owner == null)
				throw new IllegalStateException("Connection is already disposed");
			
			if (!Thread.currentThread().equals(guard.owner)) {
				throw new ThreadNotOwnerException();
			}
			
			// invalidate owner to indicate the connection was disposed 
			guard.invalidateOwner();
			
			// unregister the connection in the thread
			getThreadConnections().unregister(connection);
		
			// keep the real connection so it can be closed
			unshielded = guard.connection;
			
			// disconnect the real connection from the guard so it
			// can be garbage collected
			guard.invalidateConnection();
		} else {
			// A raw connection, such as the one passed from Guard.finalize, skips the owner checks
			// and is closed directly.
			unshielded = connection;
		}
		
		// Closing the raw connection bypasses the proxy, so this works even when close is in the
		// restricted list.
		try {
			if (!unshielded.isClosed()) {
				if (logger.isDebugEnabled()) {
					logger.debug("Closing physical connection");
				}
				unshielded.close();
			}
		} catch (SQLException e) {
			// A failed close is only logged, so the transaction below is still ended.
			logger.warn("Failed to dispose connection", e);
		}

		// if transaction management is available: commit or rollback
		if (TransactionManager.isAvailable()) {
			// The transaction ends after the connection is closed. It commits unless marked
			// rollback-only.
			if (TransactionManager.isRollbackOnly()) {
				TransactionManager.rollback();
			} else {
				TransactionManager.commit();
			}
		}
	}
	
	/**
	 * Disposes every connection the current thread still holds, regardless of nesting. Does
	 * nothing when unconfigured.
	 */
	public static void disposeConnections() {
		if (context != null) {
			// The map is null if this thread never registered a connection.
			Map<String, Connection> connections = getThreadConnections().connections;
			
			if (connections != null) {
				// iterate over a copy, disposing a connection removes it from the map
				Iterator<Connection> iter = new ArrayList<Connection>(connections.values()).iterator();
				
				if (iter.hasNext()) {
					logger.warn("Forced dispose of open connections");
				}
				
				// Each failure is swallowed so one bad connection does not stop disposal of the
				// rest.
				while (iter.hasNext()) {
					try {
						disposeConnection(iter.next());
					} catch (Throwable e) {
						// nothing to do
					}
				}
			}
		}
	}
	
	
	/**
	 * Guard the given connection.
	 * 
	 * @param connection the raw connection
	 * @param datasourceName
	 * @return the guarded connection
	 * @throws IllegalStateException if connection is already guarded
	 */
	static Connection guard(Connection connection, String datasourceName) {
		// Refuses to wrap a proxy again, so getGuard always reaches the handler holding the raw
		// connection.
		if (connection instanceof Guard.GuardMarker) {
			throw new IllegalStateException("Connection is already guarded");
		}
		
		// The proxy implements GuardMarker as well as Connection, which is what the instanceof
		// checks elsewhere test for.
		return (Connection) Proxy.newProxyInstance(
				Guard.class.getClassLoader(),
				Guard.CONNECTION_INTERFACES,
				new Guard(connection, datasourceName)
				);
	}
	
	/**
	 * Get the corresping guard for the given connection.
	 * 
	 * @param connection
	 * @see #guard(Connection, String)
	 */
	static Guard getGuard(Connection connection) {
		// Proxy.getInvocationHandler throws IllegalArgumentException for a non-proxy, and the cast
		// fails for a proxy with another handler.
		return (Guard) Proxy.getInvocationHandler(connection);
	}

	/**
	 * Provides the ability to dispose a connection correctly.
	 */
	static class Guard implements InvocationHandler {
		
		/** The Connection-interfaces this guard provides proxies for */
		private static final Class[] CONNECTION_INTERFACES = { Connection.class, GuardMarker.class };
		
		/** List of restricted methods that should not be called on a guarded connection */
		static List<Method> RESTRICTED_METHODS;
		
		/** The Connection this guard is guarding */
		private Connection connection;
		
		/** The datasource the connection was obtained using */
		private String datasourceName;
		
		/** The thread that owns the connection */
		private Thread owner;
		
		/** number of nested {@link #acquireConnection()} invocations for this connection */
		private int nesting;
		
		/**
		 * Create a new connection guard.
		 * @param connection
		 * @param datasourceName
		 */
		public Guard(Connection connection, String datasourceName) {
			if (logger.isDebugEnabled()) {
				logger.debug("Guarding connection " + connection);
			}
			
			this.connection = connection;
			this.datasourceName = datasourceName;
			// The thread that calls guard becomes the owner. Only that thread can use, release or
			// dispose the connection.
			this.owner = Thread.currentThread();
			this.nesting = 0;
		}
		
		/**
		 * Configure restricted methods: methods which are not allowed to be called on a Connection.
		 * 
		 * <b>Note:</b> if transactionmanager is available transaction related functionality is also disabled.
		 */
		public static void configureRestrictedMethods() { 
			if (RESTRICTED_METHODS != null) {
				return;
			}
			
			try {
				RESTRICTED_METHODS = new ArrayList<Method>();
				RESTRICTED_METHODS.add(Connection.class.getMethod("releaseSavepoint", Savepoint.class));
				RESTRICTED_METHODS.add(Connection.class.getMethod("setHoldability", int.class));
				RESTRICTED_METHODS.add(Connection.class.getMethod("setReadOnly", boolean.class));
				RESTRICTED_METHODS.add(Connection.class.getMethod("setSavepoint"));
				RESTRICTED_METHODS.add(Connection.class.getMethod("setSavepoint", String.class));
				RESTRICTED_METHODS.add(Connection.class.getMethod("setTypeMap", Map.class));
				
				if (TransactionManager.isAvailable()) {
					if (logger.isDebugEnabled()) {
						logger.debug("Transactionmanager available, restrict transaction-functionality");
					}
					// With a transaction manager present, close, commit, rollback, auto-commit and
					// isolation go through JdbcConnector and TransactionManager only.
					RESTRICTED_METHODS.add(Connection.class.getMethod("close", (Class[]) null));
					RESTRICTED_METHODS.add(Connection.class.getMethod("commit", (Class[]) null));
					RESTRICTED_METHODS.add(Connection.class.getMethod("rollback", (Class[]) null));
					RESTRICTED_METHODS.add(Connection.class.getMethod("rollback", Savepoint.class));
					RESTRICTED_METHODS.add(Connection.class.getMethod("setAutoCommit", boolean.class));
					RESTRICTED_METHODS.add(Connection.class.getMethod("setTransactionIsolation", int.class));
				}
			} catch (Exception e) {
				throw new RuntimeException("Failed to configure restricted methods", e);
			}
		}
		
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// After disposal owner is null, so every call on the proxy, from any thread, throws
			// here.
			if (!Thread.currentThread().equals(owner)) {
				throw new ThreadNotOwnerException();
			}
			
			// Proxy Method objects are those of the Connection interface, so they match the
			// entries taken from Connection.class.
			if (RESTRICTED_METHODS.contains(method)) {
				throw new RestrictedOperationException(method);
			}
			
			try {
				return method.invoke(connection, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
		
		public void invalidateOwner() {
			this.owner = null;
		}

		public void invalidateConnection() {
			this.connection = null;
		}
		
		@Override
		protected void finalize() throws Throwable {
			// connection is still set only when the proxy was never disposed. The raw connection
			// goes through the unguarded branch of disposeConnection.
			if (connection != null) {
				// don't forget to dispose connection
				disposeConnection(connection);
			}
			invalidateOwner();
			
			super.finalize();
		}

		/**
		 * Marker that identifies Connection-proxies that use the Jdbc Guard.
		 */
		static interface GuardMarker {
		}
	}
	
	/**
	 * Utility class for keeping track of the connections a thread has acquired.
	 */
	static class ThreadConnections {
		/** The connections as <String,Connection> */
		private Map<String, Connection> connections;
	
		/**
		 * Indicates whether this thread has a connection for the given datasource.
		 *  
		 * @param datasourceName
		 * @return <code>true</code> if a connection for the datasource is registered
		 */
		public boolean contains(String datasourceName) {
			// No map means no connection was ever registered on this thread.
			return connections != null && connections.containsKey(datasourceName);
		}
		
		/**
		 * Obtain the open connection for the given datasource.
		 * 
		 * @param datasourceName
		 * @return the connection for the given datasource or <code>null</code>
		 * @see #contains(String)
		 */
		public Connection get(String datasourceName) {
			if (connections == null) {
				return null;
			}
			return this.connections.get(datasourceName);
		}

		/**
		 * Register an open connection.
		 * 
		 * @param connection the connection to register, must be guarded 
		 * @throws IllegalStateException if the datasource of the given connection already has an open connection
		 * @see JdbcConnector#guard(Connection, String)
		 */
		public void register(Connection connection) {
			Guard guard = getGuard(connection);
			
			// One connection per datasource per thread. acquireConnection checks contains first,
			// so it does not trigger this.
			if (this.contains(guard.datasourceName)) {
				throw new IllegalStateException("This thread already has a connection for datasource " + guard.datasourceName);
			}
			
			// The map is created lazily on the first register.
			if (this.connections == null) {
				this.connections = new HashMap<String, Connection>();
			}
			
			this.connections.put(guard.datasourceName, connection);
		}

		/**
		 * Unregister a connection.
		 * 
		 * @param connection the connection to unregister, must be guarded
		 * @see JdbcConnector#guard(Connection, String)
		 */
		public void unregister(Connection connection) {
			Guard guard = getGuard(connection);
			// Assumes an earlier register, since the map exists only after one.
			this.connections.remove(guard.datasourceName);
		}
	}
	
	/**
	 * Get the <i>ThreadConnections</i> for the current thread. 
	 * 
	 * @return the connections of the current thread
	 * @see #threadConnections
	 */
	static ThreadConnections getThreadConnections() {
		// threadConnections is null when unconfigured or after unload, so callers must check
		// configuration first.
		return threadConnections.get();
	}
	
	/**
	 * Allows an initial <i>ThreadConnection</i> to be created if a thread requests one.
	 */
	static class InitialThreadLocal extends ThreadLocal<ThreadConnections> {
		
		@Override
		protected ThreadConnections initialValue() {
			// Each thread gets its own empty tracker on its first get.
			return new ThreadConnections();
		}
	}
}
