/*
 * Adds to a connection its builder and typed access to remote office objects.
 */
package com.norvatro.assistant.config.office.openoffice.conn;

public interface IOOoConnection extends IConnection {

    IOOoBuilder getBuilder();

    <T> T getRemoteInstance(Class<T> clazz);

}
