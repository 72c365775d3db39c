package com.norvatro.services.data;

/**
 * Failure to create, find or load a data record.
 */
public class DataException extends RuntimeException
{
    public DataException(String message)
    {
        super(message);
    }

    public DataException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
