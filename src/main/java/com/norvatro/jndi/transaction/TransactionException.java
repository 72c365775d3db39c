/*
 * Unchecked exception that the transaction managers use to wrap JTA and JNDI failures, so callers
 * need not declare checked exceptions. The package-private message constants name the operation
 * that failed, such as begin, commit or reset.
 */
package com.norvatro.jndi.transaction;

public class TransactionException extends RuntimeException
{
    static final String BEGIN = "Could not begin transaction";
    static final String COMMIT = "Could not commit transaction";
    static final String COMMIT_ROLLBACK_ONLY = "Could not commit transaction, transaction is in rollback-only mode";
    static final String ROLLBACK = "Could not rollback transaction";
    static final String ROLLBACK_ONLY = "Could not set transaction to rollback-only mode";
    static final String RESET = "Could not reset transaction";

    public TransactionException(String message)
    {
        super(message);
    }

    public TransactionException(Throwable cause)
    {
        super(cause);
    }

    public TransactionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
