/*
 * Creates a new OooConnection for each request; nothing is cached, so every call yields a separate
 * connection with its own shutdown hook.
 */
package com.norvatro.ooo.conn.impl;

import com.norvatro.assistant.config.office.openoffice.conn.IConnectionFactory;
import com.norvatro.assistant.config.office.openoffice.conn.IOOoConnection;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeInstall;

public class ConnectionFactory implements IConnectionFactory {

    @Override
    public IOOoConnection createConnection(OpenOfficeInstall install) {
        return new OooConnection(install);
    }

}
