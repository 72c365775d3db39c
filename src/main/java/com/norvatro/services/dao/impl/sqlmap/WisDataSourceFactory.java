package com.norvatro.services.dao.impl.sqlmap;

import com.ibatis.common.jdbc.logging.ConnectionLogProxy;
import com.ibatis.common.logging.Log;
import com.ibatis.common.logging.LogFactory;
import com.ibatis.sqlmap.engine.datasource.DataSourceFactory;
import com.norvatro.services.dao.JdbcConnectorDataSource;

import java.sql.Connection;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * This class returns a data source for the datasource name configured for SqlMaps.
 */
public class WisDataSourceFactory implements DataSourceFactory {

    /**
     * The class logger.
     */
    private static final Logger logger = Logger.getLogger(WisDataSourceFactory.class);

    /**
     * The key pointing to the datasource name.
     */
    private static final String DATASOURCE_NAME_KEY = "DataSource";

    /**
     * The datasource.
     */
    private DataSource datasource;

    /**
     * Initializes the factory.
     *
     * @param props The properties; must contain the datasource name.
     */
    public void initialize(Map props) {
        // A null map or a missing "DataSource" key fails configuration at initialisation rather
        // than at the first connection; the exception carries no message.
        if ((props != null) && props.containsKey(DATASOURCE_NAME_KEY)) {
            // The value must be a String; anything else fails the cast.
            datasource = new SqlMapDataSource((String)props.get(DATASOURCE_NAME_KEY));
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Returns the datasource.
     *
     * @return The datasource to use.
     */
    public DataSource getDataSource() {
        // Null until initialize has succeeded.
        return datasource;
    }

    /**
     *
     * This class is used to log connections
     */
    private static class SqlMapDataSource extends JdbcConnectorDataSource {
        /**
         * The log instance for the connection.
         */
        private static final Log connectionLog = LogFactory.getLog(Connection.class);

        /**
         * Creates a new instance.
         *
         * @param datasourceName The name of the datasource.
         */
        public SqlMapDataSource(String datasourceName) {
            super(datasourceName);
        }

        /**
         * Gets a connection from the datasource, wrapping it if debugging is enabled.
         *
         * @return The connection
         */
        @Override
        public Connection getConnection() {
            Connection result = super.getConnection();
            // Checked on every connection, so a change to the iBATIS Connection log level affects
            // only connections handed out afterwards; otherwise the connection is returned
            // unwrapped.
            if (connectionLog.isDebugEnabled()) {
                result = ConnectionLogProxy.newInstance(result);
            }
            return result;
        }
    }

}
