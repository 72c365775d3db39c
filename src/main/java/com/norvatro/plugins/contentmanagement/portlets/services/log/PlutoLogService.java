package com.norvatro.plugins.contentmanagement.portlets.services.log;

import org.apache.pluto.services.log.LogService;
import org.apache.pluto.services.log.Logger;

/**
 * The portlet container's log service: writes the container's messages to the server's log4j
 * categories of the same names.
 */
public class PlutoLogService implements LogService {

    public Logger getLogger(String component) {
        return new Log4jLogger(org.apache.log4j.Logger.getLogger(component));
    }

    public Logger getLogger(Class klass) {
        return new Log4jLogger(org.apache.log4j.Logger.getLogger(klass));
    }

    private static class Log4jLogger implements Logger {

        private final org.apache.log4j.Logger logger;

        Log4jLogger(org.apache.log4j.Logger logger) {
            this.logger = logger;
        }

        public boolean isDebugEnabled() {
            return logger.isDebugEnabled();
        }

        public boolean isInfoEnabled() {
            return logger.isInfoEnabled();
        }

        public boolean isWarnEnabled() {
            return logger.isEnabledFor(org.apache.log4j.Level.WARN);
        }

        public boolean isErrorEnabled() {
            return logger.isEnabledFor(org.apache.log4j.Level.ERROR);
        }

        public void debug(String message) {
            logger.debug(message);
        }

        public void debug(String message, Throwable t) {
            logger.debug(message, t);
        }

        public void info(String message) {
            logger.info(message);
        }

        public void warn(String message) {
            logger.warn(message);
        }

        public void error(String message) {
            logger.error(message);
        }

        public void error(String message, Throwable t) {
            logger.error(message, t);
        }

        public void error(Throwable t) {
            logger.error(t.getMessage(), t);
        }
    }
}
