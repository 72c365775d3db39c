/*
 * Declares the life cycle of an office connection: connecting and disconnecting, enabling or
 * disabling it, and waiting up to a given number of milliseconds for termination.
 */
package com.norvatro.assistant.config.office.openoffice.conn;

import com.norvatro.assistant.offices.openoffice.api.OpenOfficeInstall;

public interface IConnection {

    void connect() throws Exception;

    void disconnect();

    boolean isConnected();

    boolean disableConnection();

    void enableConnection();

    boolean isConnectionEnabled();

    boolean isTerminating();

    boolean awaitTerminatingDone(long millis);

    OpenOfficeInstall getApplication();
}
