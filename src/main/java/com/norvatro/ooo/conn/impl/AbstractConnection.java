/*
 * Manages one lazily bootstrapped UNO component context for an office install, serialized on a
 * single static lock object shared by all instances. connect runs Bootstrap.bootstrap on its own
 * thread, waits up to a minute, then registers a terminate listener on the desktop. isDisposed
 * probes the context by fetching its service manager on a single daemon executor thread with a 500
 * ms limit. A per-install ReentrantLock in a static map lets callers disable and re-enable
 * connecting. Termination notices start a watcher that waits for the bridge to dispose, and a
 * shutdown hook interrupts bootstrap and pipe threads before calling disconnect.
 */
package com.norvatro.ooo.conn.impl;

import com.norvatro.assistant.config.office.openoffice.conn.IConnection;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeInstall;
import com.norvatro.ooo.util.uno.UnoHelper;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.comp.helper.BootstrapException;
import com.sun.star.frame.XTerminateListener;
import com.sun.star.lang.DisposedException;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public abstract class AbstractConnection implements IConnection {

    private final static Logger logger = Logger.getLogger(AbstractConnection.class);

    /**
     * One ReentrantLock per install, created lazily by disableConnection and read or changed only
     * inside the shared lock; a held lock means connecting to that install is disabled.
     */
    private static final HashMap<OpenOfficeInstall, Lock> connectionLocks = new HashMap<OpenOfficeInstall, Lock>();
    private static class ConnectionLock {}
    /**
     * Monitor shared by every instance, so connecting, disposal probes and enable or disable calls
     * for different installs all serialize on this one object.
     */
    public static final ConnectionLock lock = new ConnectionLock();

    /**
     * Counter for naming executor threads; it is only advanced inside the thread factory below.
     */
    private static int nextDisposalCheckId = 0;

    private ExecutorService executor;


    protected final OpenOfficeInstall install;

    private XComponentContext context;

    /**
     * Set by the terminate listener when the office announces shutdown; awaitTerminatingDone
     * clears it once the bridge has disposed.
     */
    boolean terminating;

    /**
     * While true, isDisposed reports true without probing and awaitDisposal returns at once;
     * connect clears it for a fresh context, and awaitDisposal sets it again.
     */
    volatile boolean awaitDisposedFinished = true;

    private Thread bootstrapThread;
    /**
     * Set by the shutdown hook; once set, checkShutdown throws.
     */
    private boolean isInShutown = false;

    /**
     * Counter used to assign unique names to TerminationWatcher threads.
     */
    private static volatile int nextTerminationWatcherId = 0;

    private XTerminateListener terminateListener = new XTerminateListener() {
        @Override
        public void queryTermination(EventObject event) {
            logger.debug("query termination of OpenOffice.org");
        }

        @Override
        public void notifyTermination(EventObject event) {
            logger.debug("notified termination of OpenOffice.org");
            // The flag is set before the watcher starts so awaitTerminatingDone does not return at
            // once; disconnect then drops whatever the subclass keeps for the connection.
            terminating = true;
            watchTermination();
            disconnect();
            logger.trace("leave notify termination");
        }

        private void watchTermination() {
            final int id = nextTerminationWatcherId++;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Waits up to 15000 ms for the bridge to dispose on a separate named thread,
                    // so the UNO callback itself returns without blocking.
                    awaitTerminatingDone(15000);
                }
            }, "OpenOfficeTerminationWatcher-" + id).start();
        }

        @Override
        public void disposing(EventObject event) {
            logger.debug("disposing OO.org connection.");
        }
    };

    //=================================================================================================================
    // constructors

    public AbstractConnection(OpenOfficeInstall install) {
        this.install = install;
        recreateExecutor();
        // Each instance registers its own hook; the shutdown flag is set first, so connect,
        // enableConnection and isConnectionEnabled throw from then on.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                isInShutown = true;
                // Interrupting the bootstrapper lets BootstrapRunnable drop a context that arrives
                // late.
                if (bootstrapThread != null) {
                    // stop a bootstrap that may still be running
                    bootstrapThread.interrupt();
                }
                // TODO find better solution than that (search a smarter way)
                for (Thread th : Thread.getAllStackTraces().keySet()) {
                    if (th.getName() == null) continue;
                    final String name = th.getName();
                    // Threads whose names start with these prefixes are interrupted before
                    // disconnect runs.
                    if (name.startsWith("Pipe: CO> ") || name.startsWith("Pipe: CE> ")) {
                        th.interrupt();
                    }
                }
                disconnect();
            }
        });
    }

    //=================================================================================================================
    // methods

    private class BootstrapRunnable implements Runnable {

        /**
         * Failure captured on the bootstrap thread; rethrow raises it on the waiting thread after
         * the join.
         */
        BootstrapException e;

        @Override
        public void run() {
            try {
                final XComponentContext context = Bootstrap.bootstrap();
                // A context returned after the waiter interrupted this thread on timeout is not
                // stored, so a late bootstrap cannot install itself.
                if (!Thread.currentThread().isInterrupted()) {
                    AbstractConnection.this.context = context;
                }
            } catch (BootstrapException e) {
                this.e = e;
            }
        }

        private void rethrow() throws BootstrapException {
            if (e != null) {
                throw e;
            }
        }
    }

    /**
     * Runs on the executor so a hanging service-manager call can be abandoned after the timeout
     * instead of blocking the caller.
     */
    private Callable<XMultiComponentFactory> serviceManagerCallable = new Callable<XMultiComponentFactory>() {
        @Override
        public XMultiComponentFactory call() throws Exception {
            return context.getServiceManager();
        }
    };

    /**
     * Replaces the single probe thread, first interrupting any task still running in it; called at
     * construction and after a UnoRuntime reset.
     */
    private synchronized void recreateExecutor() {
        if (executor != null) {
            executor.shutdownNow();
        }
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Daemon threads, so a probe stuck on a dead bridge does not keep the JVM alive.
                final Thread t = new Thread(r, "AbstractConnection-DisposedCheck-" + nextDisposalCheckId++);
                t.setDaemon(true);
                t.setPriority(Thread.NORM_PRIORITY);
                return t;
            }
        });
    }

    @Override
    public OpenOfficeInstall getApplication() {
        return install;
    }

    public void connect() throws Exception {
        // Retries count down 2, 1, 0 on DisposedException, giving three attempts in all; the call
        // with -1 returns without trying or throwing.
        doConnect(2);
    }

    private void doConnect(int retries) throws Exception {
        if (retries == -1) {
            return;
        }
        logger.trace("ENTER com.norvatro.ooo.conn.impl.AbstractConnect#connect");
        try {
            // The shared lock is held through the whole bootstrap of up to a minute, so other
            // connections and probes block meanwhile; the recursive retry re-enters it on the same
            // thread.
            synchronized (lock) {
                checkShutdown();
                if (!isConnectionEnabled()) {
                    return;
                }
                if (isConnected()) {
                    return;
                }
                // Cleared before bootstrapping so later isDisposed calls probe the new context
                // rather than reporting disposed.
                awaitDisposedFinished = false;
                try {
                    final BootstrapRunnable bootstrapRunnable = new BootstrapRunnable();
                    this.bootstrapThread = new Thread(bootstrapRunnable, "OpenOfficeBootstrapper");
                    this.bootstrapThread.start();
                    logger.debug("Waiting on the bootstrap for max 60 seconds.");
                    this.bootstrapThread.join(60 * 1000); //max one minute waiting
                    logger.debug("Bootstrap finished.");
                    // A real bootstrap failure is rethrown before the timeout check; otherwise its
                    // null context would be reported as a timeout.
                    bootstrapRunnable.rethrow();
                    // A thread still alive means the 60-second join ran out; a null context also
                    // covers a bootstrap whose result was dropped after an interrupt.
                    if (this.bootstrapThread.isAlive() || this.context == null) {
                        this.bootstrapThread.interrupt();
                        throw new TimeoutException("The bootstrapper timed out.");
                    }
                    logger.debug("Bootstrap was succesfully finished.");

                    UnoHelper unoHelper = new UnoHelper(context);
                    // The listener lets an office shutdown flag this connection as terminating and
                    // start the disposal watcher.
                    unoHelper.getDesktop().addTerminateListener(terminateListener);
                } catch (BootstrapException e) {
                    throw new Exception(e.getMessage(), e);
                } catch (DisposedException e) {
                    // Waits one second and retries with one attempt fewer; the retry's own
                    // exceptions propagate to the caller.
                    Thread.sleep(1000);
                    doConnect(retries - 1);
                }
            }
        } finally {
            logger.trace("LEAVE com.norvatro.ooo.conn.impl.AbstractConnect#connect");
        }
    }

    public boolean isConnected() {
        logger.trace("ENTER com.norvatro.ooo.conn.impl.AbstractConnect#isConnected");
        try {
            // Connected means a context exists, connecting is enabled and the probe does not
            // report disposed; a probe timeout counts as connected because isDisposed then returns
            // false.
            synchronized (lock) {
                if (context == null) {
                    logger.debug("AbstractConnection#isConnected | context is null, return false");
                    return false;
                }
                logger.trace("check if connect is enabled");
                if (!isConnectionEnabled()) {
                    logger.debug("AbstractConnection#isConnected | connection is disabled, return false");
                    return false;
                }
                logger.trace("check whether the connection is disposed");
                return !isDisposed();
            }
        } finally {
            logger.trace("LEAVE com.norvatro.ooo.conn.impl.AbstractConnect#isConnected");
        }
    }

    /**
     * @return true, if connection is not being used, thus was successfully
     * disabled, false otherwise, e.g. if is being used that i.e. disabling
     * of connection is not possible.
     */
    public boolean disableConnection() {
        logger.trace("ENTER AbstractConnection::disableConnection");
        try {
            synchronized (AbstractConnection.lock) {
                if (!connectionLocks.containsKey(install)) {
                    connectionLocks.put(install, new ReentrantLock());
                }
                final Lock lock = connectionLocks.get(install);
                // tryLock on a ReentrantLock also succeeds for a thread that already holds it,
                // adding another hold, so disabling twice on one thread needs two enable calls.
                if (lock.tryLock()) {
                    logger.debug("connection lock acquired");
                    return true;
                }
                logger.debug("connection lock already locked");
                return false;
            }
        } finally {
            logger.trace("LEAVE AbstractConnection::disableConnection");
        }
    }

    /**
     * Enables the connection by releasing the connection lock of this install,
     * if one exists.
     */
    public void enableConnection() {
        logger.trace("ENTER AbstractConnection::enableConnection");
        try {
            synchronized (AbstractConnection.lock) {
                checkShutdown();
                if (!connectionLocks.containsKey(install)) {
                    // no connection lock was ever created, so nothing to do
                    logger.debug("no lock found, do nothing.");
                    return;
                } else {
                    logger.debug("lock found, unlock.");
                    final Lock lock = connectionLocks.get(install);
                    // ReentrantLock.unlock throws IllegalMonitorStateException when the current
                    // thread does not hold it, so enableConnection must run on the thread that
                    // disabled.
                    lock.unlock();
                }
            }
        } finally {
            logger.trace("LEAVE AbstractConnection::enableConnection");
        }
    }

    public boolean isTerminating() {
        return this.terminating;
    }

    public boolean awaitDisposal(long timeout) {
        logger.trace("ENTER com.norvatro.ooo.conn.impl.AbstractConnection::awaitDisposal()");
        try {
            synchronized (lock) {
                // Already waited since the last connect, so no further polling is needed.
                if (awaitDisposedFinished) {
                    return true;
                }
                long timeStarted = System.currentTimeMillis();
                // Polls every 100 ms and gives up once more than timeout ms have passed since the
                // start; with 15000 that is at most about 150 rounds, fewer when probes take up to
                // 500 ms each.
                while (!isDisposed()) {
                    if (System.currentTimeMillis() - timeStarted > timeout) {
                        logger.debug("Timeout while awaiting OpenOffice disposal");
                        return false;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged and polling continues, so this wait cannot
                        // be cut short by interruption.
                        logger.warn(e, e);
                    }
                }
                try {
                    logger.debug("Sleeping for two seconds...");
                    // An extra two seconds after disposal is seen, before the flag is set and
                    // later calls return at once.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    logger.warn(e, e);
                }
                awaitDisposedFinished = true;
                return true;
            }
        } finally {
            logger.trace("LEAVE com.norvatro.ooo.conn.impl.AbstractConnection::awaitDisposal()");
        }
    }

    public boolean isDisposed() {
        logger.trace("ENTER com.norvatro.ooo.conn.impl.AbstractConnection::isDisposed()");
        try {
            synchronized (lock) {
                if (awaitDisposedFinished) {
                    return true;
                }
                // Probe on the single executor thread: a non-null service manager means alive,
                // null means disposed.
                final Future<XMultiComponentFactory> future = executor.submit(serviceManagerCallable);
                try {
                    XMultiComponentFactory serviceManager = future.get(500, TimeUnit.MILLISECONDS);
                    if (serviceManager != null) {
                        return false;
                    } else {
                        return true;
                    }
                } catch (ExecutionException e) {
                    // The callable's own failure is unwrapped so a DisposedException reaches the
                    // outer catch and reports disposed.
                    throw (e.getCause());
                } catch (TimeoutException e) {
                    // The probe is cancelled with an interrupt, and the outer catch then treats
                    // the timeout as not disposed.
                    future.cancel(true);
                    throw e;
                }
            }
        } catch (DisposedException e) {
            return true;
        } catch (TimeoutException e) {
            // UnoRuntime with connection error this call needs always a long
            // time. TODO better detection?
        } catch (Throwable e) {
            // Any other error is logged and counts as not disposed.
            logger.error(e, e);
            return false;
        } finally {
            logger.trace("LEAVE com.norvatro.ooo.conn.impl.AbstractConnection::isDisposed()");
        }

        return false;
    }

    /**
     * Waits until the termination process is done.
     *
     * @param timeout millis to wait for the disposal of the bridge.
     * @return true if no termination is in progress, false otherwise.
     */
    public boolean awaitTerminatingDone(long timeout) {
        synchronized (lock) {
            if (!isTerminating()) {
                return true;
            }
            // If the bridge does not dispose in time, the whole UNO runtime is reset and the probe
            // thread replaced, since the old one may still be blocked on the dead bridge.
            if (!awaitDisposal(timeout)) {
                logger.error("OpenOffice is terminating, but the bridge will not dispose, reset runtime.");
                try {
                    UnoRuntime.reset();
                } catch (Exception e) {
                    logger.debug(e, e);
                }
                recreateExecutor();
                return false;
            }

            // reset terminating flag and check again, wait a little bit (timeout)
            // to avoid that the bridge will not dispose and block all following
            // calls to open office.

            if (!awaitDisposal(timeout)) {
                logger.error("OpenOffice is terminating, but the bridge will not dispose.");
                return false;
            }

            // Clearing the flag makes later calls return true at once until the next termination
            // notice.
            this.terminating = false;
            return !this.isTerminating();
        }
    }

    public boolean isConnectionEnabled() {
        logger.trace("AbstractConnection::isConnectionEnabled ENTER");
        try {
            synchronized (AbstractConnection.lock) {
                checkShutdown();
                if (!connectionLocks.containsKey(install)) {
                    // no connection lock was ever created, so return true
                    return true;
                } else {
                    final Lock lock = connectionLocks.get(install);
                    // Checks by trying the lock: success means no other thread holds it, and it is
                    // released at once so the check leaves hold counts unchanged; on the disabling
                    // thread itself it reports enabled.
                    final boolean locked = lock.tryLock();
                    if (locked) {
                        lock.unlock(); // if we were able to acquire the lock
                        // we have to release it
                    }
                    return locked;
                }
            }
        } finally {
            logger.trace("AbstractConnection::isConnectionEnabled RETURN");
        }
    }

    protected void checkShutdown() {
        // Blocks new office work once the shutdown hook has run, surfacing as
        // IllegalStateException in callers.
        if (isInShutown) {
            throw new IllegalStateException("The System is in shutdown mode.");
        }
    }

    public XComponentContext getContext() {
        synchronized (lock) {
            // Disabled installs yield null rather than an exception.
            if (!isConnectionEnabled()) {
                return null;
            }
            if (!isConnected()) {
                try {
                    // Connects on demand; because connect can return without throwing after its
                    // retries, the context returned is not guaranteed to be live.
                    connect();
                } catch (Exception e) {
                    throw new IllegalStateException("Not possible to connect.", e);
                }
            }
            return context;

        }
    }
}
