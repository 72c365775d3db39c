/*
 * A task returning a T without checked exceptions, which UserContext.doAs runs under another user.
 */
package com.norvatro.services.context;


public interface UserAction<T>
{

    public T run();

}
