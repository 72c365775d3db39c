/*
 * Office connection that keeps a Builder while connected. connect runs the base bootstrap under
 * the shared lock and creates a Builder only when the result is connected. disconnect, reached
 * from the terminate listener and the shutdown hook, only drops the builder, so getBuilder returns
 * null until the next successful connect.
 */
package com.norvatro.ooo.conn.impl;

import com.norvatro.assistant.config.office.openoffice.conn.IOOoBuilder;
import com.norvatro.assistant.config.office.openoffice.conn.IOOoConnection;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeInstall;
import com.sun.star.uno.XComponentContext;

import java.lang.reflect.Constructor;

public class OooConnection extends AbstractConnection implements IOOoConnection {

 // ====================================================================================================================
    // fields
    private volatile Builder builder;


    // ====================================================================================================================
    // constructors

    public OooConnection(OpenOfficeInstall install) {
        super(install);
    }


    // ====================================================================================================================
    // methods

    @Override
    public void connect() throws Exception {
        synchronized (lock) {
            super.connect();
            if (isConnected()) {
                // Even when already connected, each call builds a fresh Builder, replacing the
                // earlier one together with its registrar.
                builder = new Builder(this);
            }
        }
    }

    @Override
    public void disconnect() {
        this.builder = null;
    }

    @Override
    public IOOoBuilder getBuilder() {
        return builder;
    }

    @Override
    public <T> T getRemoteInstance(Class<T> clazz) {
        try {
            // Looks for a public constructor taking an XComponentContext and passes getContext,
            // which may connect on demand; any reflection failure is rethrown unchecked.
            final Constructor<T> constructor = clazz.getConstructor(XComponentContext.class);
            if (constructor != null) {
                return constructor.newInstance(getContext());
            }
            return clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
