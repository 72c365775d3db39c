/*
 * Supplies Quartz with JDBC connections by handing each request to JdbcConnector, with a debug log
 * line; shutdown releases nothing here.
 */
package com.norvatro.services.scheduling;

import com.norvatro.jndi.db.JdbcConnector;

import java.sql.Connection;

import org.apache.log4j.Logger;
import org.quartz.utils.ConnectionProvider;

public class QuartzConnectionProvider implements ConnectionProvider {
    private static Logger logger = Logger.getLogger(QuartzConnectionProvider.class);

    public QuartzConnectionProvider() {
    }

    public Connection getConnection() {
        if (logger.isDebugEnabled())
            logger.debug("Acquire connection for Quartz");

        return JdbcConnector.acquireConnection();
    }

    public void shutdown() {
    }
}
