/*
 * Adds, removes and checks an assistant object in the office's assistant registry over one
 * connection. The assistant is created once in the constructor from the connection's context. Each
 * operation looks the registry up afresh, getting null when the connection is not connected or the
 * registry singleton cannot be deployed. Registry calls run under the shared connection lock.
 */
package com.norvatro.ooo.conn.impl;

import com.norvatro.assistant.config.office.openoffice.conn.IOOoAssistantRegistrar;
import com.norvatro.ooo.assistant.XAssistant;
import com.norvatro.ooo.assistant.XAssistantImpl;
import com.norvatro.ooo.assistant.XAssistantRegistry;
import com.norvatro.ooo.assistant.theAssistantRegistry;
import com.sun.star.lang.DisposedException;
import com.sun.star.uno.DeploymentException;
import com.sun.star.uno.XComponentContext;

import org.apache.log4j.Logger;

public class OOoAssistantRegistrar implements IOOoAssistantRegistrar {

    private final static Logger logger = Logger.getLogger(OOoAssistantRegistrar.class);

    private XAssistant assistant;

    private final OooConnection connection;

    public OOoAssistantRegistrar(OooConnection connection) {
        this.connection = connection;
        synchronized (AbstractConnection.lock) {
            // Created under the shared lock because getContext may connect on demand.
            assistant = new XAssistantImpl(connection.getContext());
        }
    }

    @Override
    public void deregister() {
        if (logger.isDebugEnabled()) {
            logger.debug("Deregister Assistant at OpenOffice.org install");
        }
        synchronized (AbstractConnection.lock) {
            final XAssistantRegistry registry = getRegistry();
            // Deregistering with no reachable registry is a silent no-op, whereas register throws
            // in that case.
            if (registry != null) {
                registry.removeAssistant(assistant);
            }
        }
    }

    @Override
    public boolean isRegistered() {
        try {
            synchronized (AbstractConnection.lock) {
                final XAssistantRegistry registry = getRegistry();
                if (registry != null) {
                    try {
                        return registry.isRegistered(assistant);
                    } catch (DisposedException e) {
                        // a disposed connection counts as not registered
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // Any other failure, including a connect error raised by getContext, is logged and
            // reported as not registered.
            logger.warn("error retrieving registry", e);
        }
        return false;
    }

    public void register() {
        if (logger.isDebugEnabled()) {
            logger.debug("Register Assistant at OpenOffice.org install");
        }
        synchronized (AbstractConnection.lock) {
            final XAssistantRegistry registry = getRegistry();
            if (registry == null) {
                throw new IllegalStateException("No registry available");
            }
            registry.addAssistant(assistant);
        }
    }

    public boolean isRegistryAvailable() {
        return getRegistry() != null;
    }

    private XAssistantRegistry getRegistry() {
        // Answers null rather than connecting, since getContext alone would bootstrap on demand.
        if (!connection.isConnected()) {
            return null;
        }
        try {
            synchronized (AbstractConnection.lock) {
                XComponentContext context = connection.getContext();
                return theAssistantRegistry.get(context);
            }
        } catch (DeploymentException e) {
            if (logger.isDebugEnabled()) {
                logger.debug(e.getMessage(), e);
            }
            return null;
        }
    }

}
