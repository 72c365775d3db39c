/*
 * Builds the server-side ProtocolHandler that answers requests sent by a second instance, mapping
 * each command name from Constants to its own handler. Every handler returns a string: an
 * identifier, a user name, "true" or "false", or null when there is nothing to report. Handlers
 * that may run before the application is ready extend AbstractStateCommand. UserNameCommand and
 * ShutDownCommand call its waitForAssistantStart, which blocks on a shared static monitor until
 * the Assistant reports itself initialized. A single static state listener wakes every waiter on
 * each state change so it can check again.
 */
package com.norvatro.assistant.remote.instancemanager;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.PresenceManager;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.common.WorkplaceContext;
import com.norvatro.assistant.osgi.OsgiLauncher;
import com.norvatro.assistant.remote.tcp.server.CommandHandler;
import com.norvatro.assistant.remote.tcp.server.ProtocolHandler;
import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.state.api.AssistantStateListenerAdapter;
import com.norvatro.assistant.state.api.StateChangeEvent;
import com.norvatro.assistant.ui.wizard.DefaultWizardLauncher;
import com.norvatro.services.ServiceLocator;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Creates the protocol handler for the single instance protocol.
 */
public class SingleInstanceProtocolFactory {

    /**
     * Each call builds fresh command objects. The static listener is registered only with the
     * state manager passed when the first state command is built, so a later call with another
     * state manager does not add it there.
     */
    public static ProtocolHandler createHandler(StateManagerWithListenerSupport stateManager) {

        ProtocolHandler protocolHandler = new ProtocolHandler();

        protocolHandler.addCommandHandler(Constants.ID, new IDCommand());
        protocolHandler.addCommandHandler(Constants.USERNAME, new UserNameCommand(stateManager));
        protocolHandler.addCommandHandler(Constants.SHUTDOWN, new ShutDownCommand(stateManager));
        protocolHandler.addCommandHandler(Constants.LOGON, new LogOnCommand(stateManager));
        protocolHandler.addCommandHandler(Constants.ONLINE, new IsOnLineCommand(stateManager));
        protocolHandler.addCommandHandler(Constants.INWIZARD, new IsInWizardCommand(stateManager));

        return protocolHandler;
    }

    private static abstract class AbstractStateCommand implements CommandHandler {

        private static final Logger logger = Logger.getLogger(AbstractStateCommand.class);

        private static Object lockObject = new Object();
        private static boolean listenerAdded = false;
        /**
         * Notifies on every state change, whatever the new state is. Waiters decide for
         * themselves, through started(), whether to keep waiting.
         */
        private static AssistantStateListener listener = new AssistantStateListenerAdapter() {
            @Override
            public void stateChange(StateChangeEvent event) {
                synchronized (AbstractStateCommand.lockObject) {
                    AbstractStateCommand.lockObject.notifyAll();
                }
            }
        };

        protected final StateManagerWithListenerSupport stateManager;

        private AbstractStateCommand(StateManagerWithListenerSupport stateManager) {
            this.stateManager = stateManager;
            // This static flag makes the first state command register the shared listener and
            // later ones skip it, so one state change gives one notifyAll.
            if (!listenerAdded) {
                stateManager.addStateChangeListener(listener);
                listenerAdded = true;
            }
        }

        private boolean started() {
            // The instance check must come first, because getInstance is only asked for
            // isInitialized once an instance is available.
            return Assistant.isInstanceAvailable() && Assistant.getInstance().isInitialized();
        }

        protected void waitForAssistantStart() {
            try {
                // This check outside the monitor lets callers skip synchronization once the
                // application is up.
                if (!started()) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Waiting for assistant to start");
                    }
                    // check again while blocking further modification to the state.
                    synchronized (AbstractStateCommand.lockObject) {
                        // The listener notifies under this same monitor, so a state change that
                        // lands after this check cannot fire until wait releases the monitor, and
                        // no wakeup is lost. The loop sends a thread back to waiting if it is
                        // woken by a change that does not mean the application has started.
                        while (!this.started()) {
                            AbstractStateCommand.lockObject.wait();
                        }
                    }
                }
            } catch (InterruptedException e) {
                // Interruption is turned into an unchecked exception, so the command ends with an
                // error instead of an answer.
                throw new RuntimeException("Interrupted while waiting for assistant start", e);
            }
        }
    }

    private static class IDCommand implements CommandHandler {

        @Override
        public String handle(String command, String arguments) {
            // Answers without waiting for start-up, so the client can compare workplace
            // identifiers while this instance is still starting.
            return WorkplaceContext.getWorkplaceIdentifier();
        }
    }

    private static class UserNameCommand extends AbstractStateCommand {

        private UserNameCommand(StateManagerWithListenerSupport stateManager) {
            super(stateManager);
        }

        @Override
        public String handle(String command, String arguments) {
            // Blocks until the application has started, and only then asks ApplicationContext for
            // the current user.
            this.waitForAssistantStart();
            return ServiceLocator.getService(ApplicationContext.class).getUser().getName();
        }
    }

    private static class IsOnLineCommand extends AbstractStateCommand {

        private IsOnLineCommand(StateManagerWithListenerSupport stateManager) {
            super(stateManager);
        }

        @Override
        public String handle(String command, String arguments) {
            // Does not wait for start-up; the current state is read as it is, so any state other
            // than ONLINE, including one during start-up, gives "false".
            boolean online = this.stateManager.getCurrentState() == AssistantStateListener.AssistantState.ONLINE;
            return Boolean.toString(online);
        }
    }

    private static class IsInWizardCommand extends AbstractStateCommand {

        private IsInWizardCommand(StateManagerWithListenerSupport stateManager) {
            super(stateManager);
        }

        @Override
        public String handle(String command, String arguments) {
            OsgiLauncher osgi = ServiceLocator.getService(OsgiLauncher.class);
            List<DefaultWizardLauncher> launchers = osgi.getServices(DefaultWizardLauncher.class);
            // The first launcher that reports the install wizard running gives "true". An empty
            // list, or no match, falls through to "false".
            for (DefaultWizardLauncher launcher : launchers) {
                if (launcher.isRunning("com.norvatro.assistant.installwizard")) {
                    return Boolean.toString(true);
                }
            }
            return Boolean.toString(false);
        }
    }

    private static class LogOnCommand extends AbstractStateCommand {

        private LogOnCommand(StateManagerWithListenerSupport stateManager) {
            super(stateManager);
        }

        @Override
        public String handle(String command, String arguments) {
            // Only an OFFLINE instance is told to go online; in any other state nothing is done,
            // and the reply is null either way.
            if (this.stateManager.getCurrentState() == AssistantStateListener.AssistantState.OFFLINE) {
                ServiceLocator.getService(PresenceManager.class).goOnline();
            }
            return null;
        }
    }

    private static class ShutDownCommand extends AbstractStateCommand {

        private ShutDownCommand(StateManagerWithListenerSupport stateManager) {
            super(stateManager);
        }

        @Override
        public String handle(String command, String arguments) {

            // Waits for start-up first, so exit is only called on an initialized Assistant
            // instance.
            this.waitForAssistantStart();

            // ensure that we have not yet been shutting down. if that is the case, the request
            // silently goes ignored.
            if (this.stateManager.getCurrentState() != AssistantStateListener.AssistantState.CLOSING) {
                Assistant.getInstance().exit();
            }
            return null;
        }
    }
}
