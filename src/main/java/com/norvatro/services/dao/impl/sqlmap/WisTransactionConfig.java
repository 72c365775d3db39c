package com.norvatro.services.dao.impl.sqlmap;

import com.ibatis.sqlmap.engine.transaction.BaseTransactionConfig;
import com.ibatis.sqlmap.engine.transaction.Transaction;
import com.ibatis.sqlmap.engine.transaction.TransactionException;
import com.norvatro.jndi.transaction.TransactionManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * This class manages transaction configuration for
 * container transactions.
 *
 */
public class WisTransactionConfig extends BaseTransactionConfig {

    /**
     * The datasource.
     */
    private DataSource datasource;

    /**
     * Creates a new <code>WisTransactionConfig</code> instance.
     */
    public WisTransactionConfig() {
    }

    /**
     * Initializes the configuration.
     *
     * @param props The properties for the configuration.
     */
    public void initialize(Properties props) {
    }

    /**
     * Returns the data source.
     *
     * @return The data source.
     */
    public DataSource getDataSource() {
        // Null until setDataSource is called; newTransaction passes it on as is.
        return datasource;
    }

    /**
     * Sets the data source.
     *
     * @param datasource The data source.
     */
    public void setDataSource(DataSource datasource) {
        this.datasource = datasource;
    }

    /**
     * Sets the properties.
     *
     * @param props The properties.
     */
    public void setProperties(Properties props) {
    }

    /**
     * Starts a new transaction.
     *
     * @param transactionIsolation The transaction isolation level.  Not used.
     */
    public Transaction newTransaction(int transactionIsolation) {
        // The isolation level is ignored; each call returns a new transaction with no connection
        // and no container transaction begun yet.
        return new WisTransaction(datasource);
    }

    /**
     *
     * Implements an iBatis Transaction that delegates the transaction handling
     * to the container's transaction manager.
     */
    private static class WisTransaction implements Transaction {

        /**
         * The datasource.
         */
        private DataSource datasource;

        /**
         * The connection.
         */
        private Connection connection;

        /**
         * Indicates whether the transaction has started.
         */
        private boolean transStarted = false;

        /**
         * Indicates whether this instance began (owns) the container transaction.
         */
        private boolean transOwner = false;

        /**
         * Creates a new instance.
         *
         * @param datasource The datasource.
         */
        public WisTransaction(DataSource datasource) {
            this.datasource = datasource;
        }

        /**
         * Commits current transaction changes. The connection is closed and
         * the commit is left to the container's transaction manager.
         *
         * @throws SQLException           If closing the connection failed
         * @throws TransactionException If the transaction manager failed to commit
         */
        public void commit() throws SQLException, TransactionException {
            // The connection is closed and cleared before committing, so a later getConnection
            // begins a new container transaction.
            if (connection != null) {
                connection.close();
                connection = null;
            }

            // Only a transaction begun by getConnection is committed; if none was begun, commit
            // just closes the connection.
            if (transStarted) {
                try {
                    TransactionManager.commit();
                } catch (com.norvatro.jndi.transaction.TransactionException ex) {
                    // Container failures are rethrown as the iBATIS TransactionException, wrapping
                    // the original.
                    throw new TransactionException(ex);
                }
            }
        }

        /**
         * Rolls back current transaction changes. The connection is closed; the
         * transaction is rolled back if owned, otherwise marked for rollback only.
         *
         * @throws SQLException           If closing the connection failed
         * @throws TransactionException If the transaction manager failed to roll back
         */
        public void rollback() throws SQLException, TransactionException {
            if (connection != null) {
                connection.close();
                connection = null;
            }

            if (transStarted) {
                try {
                    // Only the owner rolls back; a participant marks the transaction rollback-only
                    // and leaves ending it to the owner.
                    if (transOwner) {
                        TransactionManager.rollback();
                    } else {
                        TransactionManager.setRollbackOnly();
                    }
                } catch (com.norvatro.jndi.transaction.TransactionException ex) {
                    throw new TransactionException(ex);
                }
            }
        }

        /**
         * Closes a transaction and
         * properly cleans up and free any resources.
         *
         * @throws SQLException If closing the connection failed
         */
        public void close() throws SQLException {
            // Closes the connection without clearing it or ending the container transaction;
            // commit or rollback must do that.
            if (connection != null) {
                connection.close();
            }
        }

        /**
         * Acquires a Connection from the datasource, beginning a container
         * transaction when no connection has been obtained yet.
         *
         * @return The connection.
         * @throws SQLException If Connection can't be obtained.
         * @throws TransactionException If the transaction could not be begun
         */
        public Connection getConnection() throws SQLException, TransactionException {
            if (connection == null) {
                try {
                    // begin reports whether this call started the container transaction, which
                    // later decides between rollback and setRollbackOnly.
                    transOwner = TransactionManager.begin();
                    transStarted = true;
                } catch (com.norvatro.jndi.transaction.TransactionException ex) {
                    throw new TransactionException(ex);
                }

                // transStarted is already set, so if this throws, rollback still ends the
                // transaction begun above.
                connection = datasource.getConnection();
            }

            return connection;
        }

    }

}
