package com.norvatro.services.dao.impl.sqlmap;

import com.ibatis.dao.client.DaoException;

/**
 * Thrown by the sqlmap callbacks (type handlers, row handlers) when a value cannot be written to or
 * read from a column. It is unchecked, so it also leaves callbacks whose methods declare no
 * exception, and callers of the DAOs catch it as any other {@link DaoException}.
 */
public class CallbackException extends DaoException {

    public CallbackException(String message) {
        super(message);
    }

    public CallbackException(Throwable cause) {
        super(cause);
    }

    public CallbackException(String message, Throwable cause) {
        super(message, cause);
    }

}
