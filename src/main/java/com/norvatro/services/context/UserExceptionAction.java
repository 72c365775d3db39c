/*
 * A task returning a T that may throw any exception; UserContext.doAs runs it with a swapped user
 * context and restores the original context afterwards.
 */
package com.norvatro.services.context;


public interface UserExceptionAction<T>
{

    public T run() throws Exception;

}
