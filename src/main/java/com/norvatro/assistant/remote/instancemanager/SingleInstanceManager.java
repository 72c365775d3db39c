package com.norvatro.assistant.remote.instancemanager;

import com.norvatro.assistant.remote.tcp.server.ProtocolHandler;
import com.norvatro.assistant.remote.tcp.server.TCPServer;
import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.state.api.AssistantStateListenerAdapter;
import com.norvatro.assistant.state.api.StateChangeEvent;

import java.io.IOException;

/**
 * Server part of the single instance detection mechanism.
 * This class wraps the instance of the {@link com.norvatro.assistant.remote.tcp.server.TCPServer}.
 * Logic:
 * start / stop
 * lock is held:
 *     true:         get port of the other instance.
 *     false:  try to get lock.
 *     if success: start server
 *     else: do not start server (=> no SingleInstanceClient will be created by external code)
 *     save port  to lock
 */
public class SingleInstanceManager {

    private static final String SI_PORT = "si.port";

    //tcp-server which listens for connections by SingleInstanceClients.
    private TCPServer server;
    private final SingleInstanceLock lock;

    private AssistantStateListener stateListener = new AssistantStateListenerAdapter(true) {
        @Override
        public void stateChange(StateChangeEvent event) {
            if (event.getNewState() == AssistantStateListener.AssistantState.CLOSING) {
                SingleInstanceManager.this.stop();
            }

        }
    };

    public SingleInstanceManager(StateManagerWithListenerSupport stateManager) {
        ProtocolHandler protocolHandler = SingleInstanceProtocolFactory.createHandler(stateManager);
        server = new TCPServer(0, protocolHandler);
        lock = new SingleInstanceLock();

        stateManager.addStateChangeListener(stateListener);
    }

    /**
     * Saves a property to the lockfile, which is then available to all
     * other VMs trying to acquire() the lock.
     * @param port the port the server listens on.
     */
    private void setSingleInstancePort(int port) {
        lock.storePropertyInLockFile(SI_PORT, "" + port);
    }

    /**
     * Gets the port that was saved by another VMs SingleInstanceManager
     * by calling setSingleInstancePort() on their instance.
     * If {@code lock.isLockHeld()} is {@code false} or no port was stored,
     * {@code -1} is returned.
     *
     * @return the port of the remote instance, or {@code -1}.
     */
    public int getSingleInstancePort() {
        String value = null;

        if (lock.isLockHeld()) {
            value = lock.getProperty(SI_PORT);
        }

        if (value == null) {
            return -1;
        }
        else {
            return Integer.parseInt(value);
        }
    }

    /**
     * Gets the lock managed by this instance.
     * @return the single instance lock.
     */
    public SingleInstanceLock getLock() {
        return lock;
    }


    /**
     * Starts the single-instance server instance,
     * if possible.
     *
     * @throws IOException if the server could not be started.
     */
    public void start() throws IOException {
        if (!lock.holdsLock() && !this.lock.acquire()) {
            throw new IllegalStateException("could not acquire lock");
        }
        this.server.start();
        this.setSingleInstancePort(this.server.getLocalPort());
    }

    public boolean serverRunning() {
        return server.isRunning();
    }

    /**
     * Stops the server instance and releases any locks it may have acquired.
     */
    public void stop() {
        this.server.stop();
        if (this.lock.holdsLock()) {
            lock.release();
        }
    }
}
