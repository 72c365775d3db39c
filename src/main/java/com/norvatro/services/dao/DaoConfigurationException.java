/*
 * Unchecked exception for failures while setting up the DAO layer, carrying a message, a cause or
 * both.
 */
package com.norvatro.services.dao;

public class DaoConfigurationException extends RuntimeException {

    public DaoConfigurationException(String message) {
        super(message);
    }

    public DaoConfigurationException(Throwable t) {
        super(t);
    }

    public DaoConfigurationException(String message, Throwable t) {
        super(message, t);
    }

}
