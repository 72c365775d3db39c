/*
 * Polls the server on a background thread at a configured rate and turns each received update into
 * actions, chosen by the update's type string and run on a single-thread executor. Each builder
 * registered for a type makes one action per update, and the actions for one update run in
 * registration order. Server status listeners, added directly or tracked as OSGi services, hear
 * online after a poll succeeds and offline when a poll fails or the daemon stops. A failed poll
 * sets the state to reconnecting and starts a timer that pings the server every five seconds until
 * a ping succeeds. On success it either restarts polling or hands the return to the presence
 * manager. init must run before registration or update handling, because it creates the builder
 * map.
 */
package com.norvatro.assistant.comm;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.PresenceManager;
import com.norvatro.assistant.api.WorkplaceServerStatusListener;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.comm.download.DownloadActionBuilder;
import com.norvatro.assistant.comm.notification.NotificationActionBuilder;
import com.norvatro.assistant.comm.offline.LogOffActionBuilder;
import com.norvatro.assistant.comm.register.Registrar;
import com.norvatro.assistant.comm.workspaces.RefreshWorkspacesActionBuilder;
import com.norvatro.assistant.comm.ws.AssistantService;
import com.norvatro.assistant.comm.ws.AssistantUpdate;
import com.norvatro.assistant.comm.ws.WebServiceLocator;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.server.context.ServerContext;
import com.norvatro.assistant.http.HttpClientCreator;
import com.norvatro.assistant.osgi.OsgiLauncher;
import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.notification.DefaultMessageNotification;
import com.norvatro.assistant.ui.notification.NotificationManager;
import com.norvatro.assistant.updates.IAssistantAction;
import com.norvatro.assistant.updates.IAssistantActionBuilder;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.SwingUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.Logger;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * A daemon that handles polling the server for events. When an event is received, the daemon
 * delegates handling to actions.
 */
public class Daemon {
    private static final Logger logger = Logger.getLogger(Daemon.class);
    
    /**
     * Shared across all Daemon instances. Each thread made by the named executor factory takes the
     * current value as its name suffix and then increments it.
     */
    private static volatile int nextActionExecutorThreadId = 0;
    
    /**
     * Maps an update type string to its builders in registration order. It stays null until init,
     * so registering or handling an update before init fails with a NullPointerException.
     */
    private Map<String,List<IAssistantActionBuilder>> actionBuilders;
    private PollThread pollThread;
    /**
     * Single-threaded, so the action lists of successive updates run one after another, in the
     * order the poll thread queued them.
     */
    private ExecutorService executorService;
    /**
     * A failed poll sets this, while stop and the reconnect task read it from other threads, hence
     * volatile. Only stop clears it.
     */
    private volatile Timer reconnectTimer;
    /**
     * The thread the reconnect task runs on. The task stops the daemon itself on each run, and
     * such a stop keeps the timer.
     */
    private volatile Thread reconnectThread;
    
    private final StateManagerWithListenerSupport stateManager;
    private final PresenceManager presenceManager;
    /**
     * Last reported server status. Only serverOnline and serverOffline change it, and they notify
     * listeners only when the value actually flips.
     */
    private boolean serverOnline = false;
    
    /**
     * Copy-on-write, so notifying listeners walks a snapshot that adds and removes from OSGi
     * tracker callbacks cannot disturb.
     */
    private List<WorkplaceServerStatusListener> workplaceServerStatusListeners =
            new CopyOnWriteArrayList<WorkplaceServerStatusListener>();
    
    public Daemon(StateManagerWithListenerSupport stateManager, PresenceManager presenceManager) {
        this.stateManager = stateManager;
        this.presenceManager = presenceManager;
        // This first executor uses the default thread factory. startActionExecutor replaces it
        // with a named-thread executor only after it has been shut down, so the first start keeps
        // this one.
        executorService = Executors.newSingleThreadExecutor();
    }
    
    public void init() {
        OsgiLauncher osgiLauncher =
                ServiceLocator.getService(OsgiLauncher.class);
        // The customizer below turns each tracked WorkplaceServerStatusListener service into a
        // listener. The field is set at construction, so it already exists here.
        osgiLauncher.createServiceTracker(WorkplaceServerStatusListener.class, serverStatusTrackerCustomizer);
        
        // A new map replaces any earlier one, so builders registered before a repeated init are
        // dropped. The four built-in types get one builder each.
        actionBuilders = new HashMap<String,List<IAssistantActionBuilder>>();
        getActionBuilders("download", true).add(new DownloadActionBuilder());
        getActionBuilders("notification", true).add(new NotificationActionBuilder());
        getActionBuilders("refresh-workspaces", true).add(new RefreshWorkspacesActionBuilder());
        getActionBuilders("logoff", true).add(new LogOffActionBuilder(presenceManager));
    }
    
    /**
     * Appends even if the same builder is already listed; one update of that type then yields an
     * action from each copy.
     */
    public void registerUpdateActionBuilder(String type, IAssistantActionBuilder builder) {
        getActionBuilders(type, true).add(builder);
    }

    /**
     * If the type has exactly one builder and it matches the given builder, the whole entry is
     * dropped. Otherwise only a matching builder is removed. Updates of a dropped type are
     * then logged as unhandled.
     */
    public void unregisterUpdateActionBuilder(String type, IAssistantActionBuilder builder) {
        List<IAssistantActionBuilder> builders = getActionBuilders(type);
        if (builders != null) {
            if (builders.size() == 1 && builders.contains(builder)) {
                actionBuilders.remove(type);
            }
            else {
                builders.remove(builder);
            }
        }
    }

    private List<IAssistantActionBuilder> getActionBuilders(String type) {
        return getActionBuilders(type, false);
    }
    
    /**
     * With create false, a missing type yields null, which handleUpdates logs as unhandled. With
     * create true, an empty list is stored first so the caller can add to it.
     */
    private List<IAssistantActionBuilder> getActionBuilders(String type, boolean create) {
        List<IAssistantActionBuilder> actionBuilder = actionBuilders.get(type);
        if (actionBuilder == null && create) {
            actionBuilder = new ArrayList<IAssistantActionBuilder>();
            actionBuilders.put(type, actionBuilder);
        }
        return actionBuilder;
    }
    
    public void start() {
        if (pollThread != null) {
            throw new IllegalStateException("Poll thread is already started");
        }
        
        // The executor must accept work before the poll thread can queue actions onto it. After a
        // stop, this creates a fresh executor in place of the shut-down one.
        startActionExecutor();
        pollThread = new PollThread();
        pollThread.start();
    }

    /**
     * Order matters. Listeners hear offline first, then the poll thread is stopped and awaited,
     * then the executor stops taking work. Clearing pollThread makes a late executePoll throw
     * instead of polling. A stop from outside the reconnect task also ends reconnecting.
     */
    public void stop() {
        if (isServerOnline()) {
            serverOffline();
        }
        
        if (pollThread != null) {
            // stopThread only clears the flag and does not interrupt, so join may wait out the
            // rest of the current sleep, up to pollRate ms, plus any poll in progress.
            pollThread.stopThread();
            try {
                pollThread.join();
            }
            catch(InterruptedException e) {
                //Ignore
            }
            // Cleared only after the thread has ended, which lets start run again without
            // throwing.
            pollThread = null;
        }
        if (reconnectTimer != null && Thread.currentThread() != reconnectThread) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
        // A poll that was still running may have marked the server online again.
        if (isServerOnline()) {
            serverOffline();
        }
        stopActionExecutor();
    }
    
    private synchronized void startActionExecutor() {
        // The executor is replaced only once it has been shut down, so a live executor keeps its
        // queued work.
        if (executorService == null || executorService.isShutdown()) {
            executorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r);
                    t.setDaemon(false);
                    t.setPriority(Thread.NORM_PRIORITY);
                    t.setName("Daemon-ActionExecutor-" + nextActionExecutorThreadId++);
                    return t;
                    
                }
            });
        }
    }
    
    /**
     * shutdown lets queued action runners finish but refuses new ones. It shares the Daemon
     * monitor with executePoll, so it waits for a poll still holding it.
     */
    private synchronized void stopActionExecutor() {
        executorService.shutdown();
    }
    
    /**
     * Should not be called directly, use {@link Daemon#start()} to start
     */
    private synchronized void executePoll() {

        //Double check, the polling thread may (very unlikely) have started
        //even though we want to shutdown the service
        if (pollThread == null) {
            throw new IllegalStateException("No connection to server");
        }
        
        // While reconnecting, closing or offline, the poll is skipped, but the poll thread keeps
        // waking every pollRate ms to check again.
        if (stateManager.getCurrentState() == AssistantStateListener.AssistantState.RECONNECTING ||
                stateManager.getCurrentState() == AssistantStateListener.AssistantState.CLOSING ||
                stateManager.getCurrentState() == AssistantStateListener.AssistantState.OFFLINE) {
            return;
        }
        
        AssistantUpdate[] updates = null;
        try {
            WebServiceLocator wsLocator = Assistant.getInstance().getWebServiceLocator();
            AssistantService assistant = wsLocator.getAssistantService();
            
            // Any exception from locating the service or from the call itself is handled below as
            // a lost connection.
            updates = assistant.poll(Registrar.getUniqueToken());
            if (logger.isDebugEnabled() && updates.length > 0) {
                logger.debug("Got " + updates.length + " update(s)");
            }
        }
        catch(Exception e) {
            logger.error("Failed to poll for updates, attempting to reconnect", e);
            // Listeners hear offline before reconnecting starts.
            serverOffline();
            reconnectTimer = new Timer();
            // The ReconnectTask constructor sets the state to RECONNECTING on this thread, so
            // later polls return at the state check. Its first run is immediate, and later runs
            // follow every 5000 ms on the timer's own thread.
            reconnectTimer.schedule(new ReconnectTask(5), 0, 5000);
            return;
        }
        // The server counts as online only once a poll has succeeded.
        if (!isServerOnline()){
            serverOnline();
        }
        
        try {
            handleUpdates(updates);
        }
        catch(Exception e) {
            // Don't let an invalid update crash the polling, just log the error
            logger.error("Failed to handle updates", e);
        }
    }
    
    private List<WorkplaceServerStatusListener> getStatusListeners() {
        return this.workplaceServerStatusListeners;
    }
    
    public boolean isServerOnline() {
        return serverOnline;
    }
    
    private void serverOffline() {
        if (this.serverOnline == false) {
            return;
        }
        this.serverOnline = false;
        for (WorkplaceServerStatusListener l : getStatusListeners()) {
            l.offline();
        }
    }
    
    private void serverOnline() {
        if (this.serverOnline) {
            return;
        }
        this.serverOnline = true;
        for (WorkplaceServerStatusListener l : getStatusListeners()) {
            l.online();
        }
    }
    
    /**
     * Builders run here on the poll thread and actions run on the executor. An exception from
     * buildAction leaves the loop, so the remaining updates of the same batch are not handled and
     * only the error is logged by executePoll.
     */
    private void handleUpdates(AssistantUpdate[] updates) {
        for (AssistantUpdate update : updates) {
            String type = update.getType();
            List<IAssistantActionBuilder> builders = getActionBuilders(type);
            if (builders != null) {
                List<IAssistantAction> actions = new ArrayList<IAssistantAction>();
                for (IAssistantActionBuilder builder : builders) {
                    actions.add(builder.buildAction(update.getProperties()));
                }
                // One runner per update keeps that update's actions together, in builder order.
                executorService.execute(new ActionRunner(actions));
            }
            else {
                logger.warn("No action builder found for update type " + type);
            }
        }
    }
    
    public void addWorkplaceServerStatusListener(WorkplaceServerStatusListener l) {
        this.workplaceServerStatusListeners.add(l);
        // The new listener is told the current status at once. For example, while the server is
        // offline it receives offline immediately.
        if (this.serverOnline) {
            l.online();
        }
        else {
            l.offline();
        }
    }
    
    public void removeWorkplaceServerStatusListener(WorkplaceServerStatusListener l) {
        this.workplaceServerStatusListeners.remove(l);
    }

    /**
     * Runs one update's actions in order. An Exception from one action is logged and the next one
     * still runs.
     */
    private static class ActionRunner implements Runnable {
        private List<IAssistantAction> actions;
        
        private ActionRunner(List<IAssistantAction> actions) {
            this.actions = actions;
        }
        
        public void run() {
            for (IAssistantAction action : actions) {
                try {
                    action.perform();
                }
                catch(Exception e) {
                    logger.error("Failed to perform action " + action, e);
                }
            }
        }
    }
    
    private class PollThread extends Thread {
        private final int pollRate;
        private volatile boolean running = true;
        
        public PollThread() {
            // The rate is read from config once per thread, so a changed poll rate takes effect
            // only after the next start.
            pollRate = Config.getClientConfig().getPollRate();
        }
        
        public void stopThread() {
            running = false;
            
        }
        
        @Override
        public void run() {
            while(running) {
                try {
                    // Sleeping first means the first poll comes one full pollRate after start, not
                    // at once.
                    Thread.sleep(pollRate);
                    // Checked again after the sleep, so a stop requested during the sleep skips
                    // the poll.
                    if (running) {
                        executePoll();
                    }
                }
                catch(InterruptedException e) {}
            }
        }
    }
    
    /**
     * Every run stops the daemon and pings the server. Each failed ping counts down. With 5
     * attempts and runs at 0, 5, 10, 15 and 20 s all failing, the run at 25 s finds 0. It goes
     * offline and shows the error once. After that the counter stays negative while pinging
     * continues every 5 s until one succeeds, or until the daemon is stopped from elsewhere.
     */
    private class ReconnectTask extends TimerTask {
        private int attemptsRemaining;
        
        public ReconnectTask(int attempts) {
            this.attemptsRemaining = attempts;
            stateManager.setState(
                    AssistantStateListener.AssistantState.RECONNECTING,
                    AssistantStateListener.ActionContext.SYSTEM);
        }

        @Override
        public void run() {
            // Recorded on every run, so the stop call below can tell it comes from this thread and
            // leaves the timer running.
            reconnectThread = Thread.currentThread();
            if (logger.isDebugEnabled()) {
                logger.debug("Reconnecting...");
            }
            
            // Each run stops polling and shuts down the executor again. The first run thereby ends
            // the poll thread that scheduled this task.
            stop();
            if (attemptsRemaining == 0) {
                presenceManager.goOffline(false);
                showConnectionError();
                attemptsRemaining = -1;
            }
            
            try {
                URL url = Config
                        .getServerConfig()
                        .getServletURL(ServerContext.ServerServletId.PING);
                
                HttpClient httpClient = HttpClientCreator.createClient();
                GetMethod getMethod = new GetMethod(url.toExternalForm());
                
                httpClient.executeMethod(getMethod);
                
                String response = getMethod.getResponseBodyAsString();
                // Only the body decides, and the HTTP status is not checked. Anything but exactly
                // OK, including a missing body, counts as a failed attempt, the same as a
                // connection error.
                if (!"OK".equals(response)) {
                    throw new RuntimeException("Invalid ping response: " + response);
                }
            }
            catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Error when executing ping request", e);
                }
                attemptsRemaining--;
                return;
            }
            
            // Success ends the schedule. If the state is still offline or reconnecting, coming
            // back is handed to the presence manager. Otherwise polling restarts directly. A stop
            // from elsewhere while the ping ran has ended reconnecting already.
            if (reconnectTimer == null) {
                return;
            }
            // cancel ends all later runs, while this run carries on to the restart below.
            reconnectTimer.cancel();
            
            // Check if user is offline according to state manager
            AssistantStateListener.AssistantState assistantState = stateManager.getCurrentState();
            if (assistantState == AssistantStateListener.AssistantState.OFFLINE
                    || assistantState == AssistantStateListener.AssistantState.RECONNECTING) {
                presenceManager.goOnline(true);
            }
            else {
                // start builds a new executor and poll thread, since the stop at the top of this
                // run shut both down.
                start();
            }
        }
        
        /**
         * This method shows an error dialog when attempting to reconnect
         * with the server for a while.
         */
        private void showConnectionError() {
            SwingUtil.invokeAndWaitSilent(new Runnable() {
                public void run() {
                    ResourceBundle rb = ApplicationContext.getResourceBundle();
                    DefaultMessageNotification message =
                        new DefaultMessageNotification(
                                rb.getString("notification.online.error_header"), 
                                rb.getString("notification.online.error"), 
                                AssistantImages.AssistantImage.STOP.getImage());
                    
                    NotificationManager.getInstance().queueNotification(message);
                }
            });
        }
    }
    
    private ServiceTrackerCustomizer serverStatusTrackerCustomizer =
        new ServiceTrackerCustomizer() {
            // The service object is fetched from the bundle context and returned, so the tracker
            // hands this same object to removedService later.
            public Object addingService(ServiceReference ref) {
                OsgiLauncher osgiLauncher =
                    ServiceLocator.getService(OsgiLauncher.class);
                
                BundleContext bundleContext = osgiLauncher.getBundleContext();
                WorkplaceServerStatusListener serviceObj = 
                    (WorkplaceServerStatusListener)bundleContext.getService(ref);
                
                addWorkplaceServerStatusListener(serviceObj);
                
                return serviceObj;
            }
            
            // Changes to a tracked service's properties are ignored, and the listener stays
            // registered as before.
            public void modifiedService(ServiceReference ref, Object obj) {
                
            }
            
            public void removedService(ServiceReference ref, Object obj) {
                WorkplaceServerStatusListener serviceObj = (WorkplaceServerStatusListener)obj;
                
                removeWorkplaceServerStatusListener(serviceObj);
                OsgiLauncher osgiLauncher =
                    ServiceLocator.getService(OsgiLauncher.class);
                // Releases the reference that addingService took with getService.
                osgiLauncher.getBundleContext().ungetService(ref);
            }
    };
}
