package com.norvatro.assistant.remote.instancemanager;

import com.norvatro.assistant.common.WorkplaceContext;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.services.ServiceLocator;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Client part of the single instance detection mechanism.
 * This class wraps the instance of the {@link SICommClient}.
 */
public class SingleInstanceClient {

    private static final Logger logger = Logger.getLogger(SingleInstanceClient.class);
    private LocalizedDialogHelper localizedDialogHelper = ServiceLocator
            .getService(LocalizedDialogHelper.class);

    private final SingleInstanceManager manager;
    private final ClientCallback callback;
    private SICommClient client;

    /**
     * Creates a new {@code SingleInstanceClient}, which will enforce a
     * single instance of the application.
     * Construction varies depending on whether or not it has been detected
     * that another instance of the application is running.
     *
     * @param manager the single instance manager, used to get the locked property.
     * @param callback the callback which gets notified on certain events.
     */
    public SingleInstanceClient(SingleInstanceManager manager, ClientCallback callback) {
        this.manager = manager;
        this.callback = callback;

        int port = manager.getSingleInstancePort();

        if (logger.isDebugEnabled()) {
            logger.debug("Starting SI Client, connect to port: " + port);
        }

        if (port != -1) {
            try {
                this.client = new SICommClient(port);
            } catch (IOException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }

    /**
     * Tries to acquire the single instance lock.
     * Depending on the nature of the already running instance, various
     * actions are taken.
     */
    public void ensureSingleInstance() {
        SingleInstanceLock lock;
        DialogHelper.OptionReturnType answer;
        try {
            lock = manager.getLock();
            if (!lock.acquire()) {
                if (client == null) {
                    throw new IllegalStateException("client not started, no communication possible.");
                }
                String thatIdentifier = client.getWorkplaceIdentifier();
                if (thatIdentifier.equals(WorkplaceContext.getWorkplaceIdentifier())) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Running instance has the same workplaceidentifier.");
                    }

                    if (client.isInWizard()) {
                        logger.info("Running instance is in wizard, do nothing.");
                    } else {
                        // execute shutdown request as requested
                        if ("true".equals(System.getProperty("com.norvatro.assistant.si.shutdown"))) {
                            logger.info("Shut down running instance as requested per system property.");
                            client.shutDown();
                            // try again
                            this.ensureSingleInstance();
                            return;
                        }

                        if (client.isOnline()) {
                            logger.info("Running instance is online");
                        } else {
                            logger.info("Running instance is not online, tell it to go online and silently exit this instance.");
                            client.logOn();
                        }
                    }

                    callback.exit();
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Running instance has another workplace-identifier. Ask if it should be shut down.");
                    }
                    answer = localizedDialogHelper.showConfirmation("singleInstance.shutdownQuestion.title",
                            "singleInstance.shutdownQuestion.body",
                            DialogHelper.MessageType.QUESTION, DialogHelper.OptionType.YES_NO);

                    if (answer == DialogHelper.OptionReturnType.YES_OK) {
                        logger.info("Shutting down running instance.");
                        client.shutDown();
                        // try again
                        this.ensureSingleInstance();
                    } else {
                        logger.info("Shutting down this instance.");
                        callback.exit();
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e, e);
            callback.exitWithError(e);
        } finally {
            if (client != null) {
                client.close();
            }
        }
    }
}
