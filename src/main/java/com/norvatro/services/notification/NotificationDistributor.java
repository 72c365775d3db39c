package com.norvatro.services.notification;

import com.norvatro.jndi.transaction.TransactionManager;
import com.norvatro.osgi.OsgiLauncher;
import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.api.RelatedWorkspaceService;
import com.norvatro.plugins.discussions.message.Message;
import com.norvatro.plugins.discussions.message.MessageImpl;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.reactions.FileReaction;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionImpl;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.PermissionRecorderTemplate;
import com.norvatro.security.Privileged;
import com.norvatro.security.SecurityContext;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.notification.api.NotificationFilter;
import com.norvatro.services.notification.digest.DigestingNotificationDistributionMethod;
import com.norvatro.services.notification.digest.NotificationDigestTransportJob;
import com.norvatro.services.notification.digest.NotificationTaskFutureRegistration;
import com.norvatro.services.notification.persistence.NotificationPersistenceService;
import com.norvatro.services.notification.subscription.NotificationMethodSubscription;
import com.norvatro.services.notification.subscription.NotificationSettingsListener;
import com.norvatro.services.notification.subscription.NotificationSubscriptionRegistry;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

import org.apache.log4j.Logger;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * The entry point for the notification subsystem.<br/>
 * Register methods and generators with the distributor,
 * and put change events on the queue.
 */
public class NotificationDistributor {
    /**
     * Our logger
     */
    private static final Logger logger = Logger.getLogger(NotificationDistributor.class);

    /**
     * Registered notification methods
     */
    List<NotificationDistributionMethod<Notification>> methods;
    /**
     * Registered notification generators. Also contains a cache of the applicable distribution methods for each generator
     */
    Map<NotificationGenerator, List<NotificationDistributionMethod<Notification>>> generators;

    /**
     * Persistence system for notification data
     */
    NotificationPersistenceService persistence;

    /**
     * Subscription registry containing information of which types of notifications different users have subscribed to
     */
    NotificationSubscriptionRegistry subscriptions;

    /**
     * Scheduler distributing notifications to clients
     */
    ScheduledExecutorService scheduler;

    /**
     * Registry of scheduled NotificationTransportTasks
     */
    NotificationTaskFutureRegistration transportTaskFutures;
    /**
     * Registry of scheduled NotificationDigestTasks
     */
    private NotificationTaskFutureRegistration digestTaskFutures;

    /**
     * Loaded notification filters
     */
    private List<NotificationFilter> filters = new CopyOnWriteArrayList<NotificationFilter>();

    /**
     * Customizer responsible for keeping the filters list updated
     */
    private ServiceTrackerCustomizer filterTrackerCustomizer = new ServiceTrackerCustomizer() {
        public Object addingService(ServiceReference serviceReference) {
            // The object returned here is what the tracker later passes to removedService, so
            // removal finds the same instance.
            NotificationFilter filter = (NotificationFilter)ServiceLocator.getService(OsgiLauncher.class).getSystemBundle().getBundleContext().getService(serviceReference);
            filters.add(filter);
            return filter;
        }

        public void modifiedService(ServiceReference serviceReference, Object service) {
            //No action, service properties are not checked
        }

        public void removedService(ServiceReference serviceReference, Object service) {
            if(logger.isDebugEnabled())
                Thread.dumpStack();
            filters.remove(service);
            ServiceLocator.getService(OsgiLauncher.class).getSystemBundle().getBundleContext().ungetService(serviceReference);
        }
    };

    /**
     * Service tracker picking up Notification Filters from the OSGi services
     */
    private ServiceTracker filterTracker;

    /**
     * Subscribe to subscription changes to sync the digest methods schedules with their respective scheduled tasks
     */
    public NotificationDistributor() {
        methods = new ArrayList<NotificationDistributionMethod<Notification>>();
        generators = new HashMap<NotificationGenerator, List<NotificationDistributionMethod<Notification>>>();
        persistence = new NotificationPersistenceService();
        subscriptions = new NotificationSubscriptionRegistry();
        // The listener reads methods, transportTaskFutures and digestTaskFutures when it fires,
        // not when it is added. Those fields being assigned further down only holds while no
        // settings change arrives during construction.
        subscriptions.addChangeListener(new NotificationSettingsListener() {
            public void settingsChanged(Class<? extends NotificationDistributionMethod> methodClass, User changedUser) {
                if(logger.isDebugEnabled())
                    logger.debug("Notification settings changed for user ["+changedUser+"]");

                for(final NotificationDistributionMethod<Notification> method : methods) {
                    // Classes are compared exactly, so a subclass of methodClass is not affected.
                    if(method.getClass() != methodClass)
                        continue;    //not the current method

                    // Pending transports are cancelled only on disable. Digest tasks are always
                    // cancelled below and restarted, so a changed schedule takes effect.
                    final boolean methodEnabled = subscriptions.isEnabled(methodClass, changedUser);

                    if(!methodEnabled)
                        transportTaskFutures.cancel(method, changedUser);

                    if(DigestingNotificationDistributionMethod.class.isAssignableFrom(methodClass)) {
                        digestTaskFutures.cancel(method, changedUser);

                        // Enabling restarts the digest with the current settings. Disabling
                        // discards the user's stored notifications of this method, because no digest
                        // will collect them.
                        if(methodEnabled)
                            startDigestTask((DigestingNotificationDistributionMethod)method, new NotificationMethodSubscription(changedUser, method.wrapSettings(subscriptions.getSettings(methodClass, changedUser))));
                        else
                            persistence.removeAvailableNotifications(((DigestingNotificationDistributionMethod)method).getClass(), changedUser);
                    }

                    // Only the first registered method of that class is updated.
                    break;  //we're done
                }
            }
        });

        // A single thread runs processing jobs, digest runs and transport jobs, so they never run
        // concurrently with each other.
        scheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "NotificationDistributor - transporter");
            }
        });

        // Separate registries let user and settings changes cancel transports and digests
        // independently.
        transportTaskFutures = new NotificationTaskFutureRegistration("transport");
        digestTaskFutures = new NotificationTaskFutureRegistration("digest");

        filterTracker = ServiceLocator.getService(OsgiServiceRegistration.class).createServiceTracker(NotificationFilter.class, filterTrackerCustomizer);
    }

    /**
     * Registers a new Notification distribution method to the distributor.<br/>
     * Methods must be registered BEFORE generators, they are used in the generator distribution method registration checks.
     *
     * @param method Method implementation
     * @throws IllegalArgumentException if method is null
     * @throws IllegalStateException if a generator is already registered, or the same method already has been registered
     */
    public synchronized void registerDistributionMethod(NotificationDistributionMethod method) {
        if(method == null)
            throw new IllegalArgumentException("Argument method cannot be null");

        // Generators cache their matching methods when they register, so a method added later
        // would never be used by them.
        if(generators.size() > 0)
            throw new IllegalStateException("There are already generators registered");

        if(methods.contains(method))
            throw new IllegalStateException("Specified distribution method is already registered");

        methods.add(method);
    }

    /**
     * Starts distribution tasks for the registered digest-style distribution methods
     */
    public synchronized void startDigestDistribution() {
        // Each existing digest subscription of each digesting method gets its own scheduled task.
        for(NotificationDistributionMethod notificationDistributionMethod : methods) {
            if(notificationDistributionMethod instanceof DigestingNotificationDistributionMethod) {
                if(logger.isDebugEnabled())
                logger.debug("Gathering digest subscribers for method [" + notificationDistributionMethod + "]");
                final DigestingNotificationDistributionMethod digestMethod = (DigestingNotificationDistributionMethod)notificationDistributionMethod;
                final List<NotificationMethodSubscription> subscriptions = this.subscriptions.getSubscriptions(notificationDistributionMethod);
                if(logger.isDebugEnabled())
                    logger.debug(subscriptions.size() + " digest subscribers gathered");

                for(final NotificationMethodSubscription subscription : subscriptions) {
                    startDigestTask(digestMethod, subscription);
                }
            }
        }
    }

    /**
     * Starts a digest task for the specified method and subscription.<br/>
     * If the digesting method does not have any kind of timed digest enabled, or the subscription does not have
     * that particular type of digest scheduled, nothing will be scheduled.
     *
     * @param method Method
     * @param subscription Subscription
     */
    private void startDigestTask(final DigestingNotificationDistributionMethod<Notification> method, final NotificationMethodSubscription subscription) {
        // Nothing is scheduled when digesting is off for these settings.
        if(method.isDigestingEnabled(subscription.getSettings())) {
            //create the getAll-and-send-task
            final Runnable task = new Runnable() {
                public void run() {
                    List<Notification> available;

                    //For the amount of time it takes to retrieve and delete all available notifications of this type for this subscriber,
                    //block all other notification retrieval jobs
                    synchronized(NotificationPersistenceService.class) {
                        // Reading and removing under one class lock keeps two digest runs that
                        // lock the same class from both picking up the same notifications.
                        available = persistence.getAvailableNotifications(method.getClass(), subscription.getSubscriber());
                        // Removal is skipped when nothing is pending, saving a persistence call.
                        if(available.size() > 0)
                            persistence.removeAvailableNotifications(method.getClass(), subscription.getSubscriber());
                    }

                    if(available.size() > 0) {
                        // The digest run only collects; sending is a separate job on the same
                        // scheduler. It is registered under the subscriber so that disabling the
                        // method or deactivating the user can cancel it.
                        transportTaskFutures.register(scheduler.submit(
                                new NotificationDigestTransportJob(method, available, subscription)), method, subscription.getSubscriber());
                    }
                }
            };

            //Ask the digest method for a schedule
            final Future future = method.schedule(task, scheduler, subscription.getSettings());
            // schedule may return null, in which case there is nothing to register or cancel
            // later.
            if(future != null)
                digestTaskFutures.register(future, method, subscription.getSubscriber());
        }
    }

    /**
     * Registers an event generator with the distributor.<br/>
     * What methods this generator will distribute messages for will be calculated and cached, so if setting services
     * or registering distribution methods after this generator has been registered, an exception will be thrown.
     *
     * @param generator Generator
     * @throws IllegalArgumentException if generator is null
     * @throws IllegalStateException if the same generator is already registered
     */
    public synchronized void registerGenerator(NotificationGenerator<? extends Notification> generator) {
        if(generator == null)
            throw new IllegalArgumentException("Argument generator cannot be null");

        if(generators.containsKey(generator))
            throw new IllegalStateException("Specified generator is already registered");

        final List<NotificationDistributionMethod<Notification>> generatorMethods = new ArrayList<NotificationDistributionMethod<Notification>>();
        for(NotificationDistributionMethod<Notification> method : methods) {
            // A method applies when its notification type is the generator's type or a supertype
            // of it. For example, a method typed on Notification serves every generator.
            if(NotificationTypeExtraction.extractNotificationType(method).
                    isAssignableFrom(NotificationTypeExtraction.extractNotificationType(generator))) {
                if(logger.isDebugEnabled())
                    logger.debug("Generator " + generator.getClass().getName() + " will distribute using " + method.getClass().getSimpleName());
                generatorMethods.add(method);
            }
        }

        // A generator with no matching method is not stored, so handleEvent never calls it.
        if(generatorMethods.size() > 0) {
            generators.put(generator, generatorMethods);
        }
        else
            logger.info("Generator "+generator.getClass().getName()+" will not distribute notifications, no suitable distribution methods found");
    }

    /**
     * Returns the subscription registry. Suitable for manipulating subscription data.
     *
     * @return Registry
     */
    public NotificationSubscriptionRegistry getSubscriptionRegistry() {
        return subscriptions;
    }

    /**
     * Handles changes to a user.<br/>
     * If a user becomes disabled, all notification data related to the user will be removed, and all scheduled
     * tasks for user will be cancelled.
     *
     * @param user User
     * @throws VetoException if removing the notification subscription data fails
     */
    public void handleUserModification(User user) throws VetoException {
        // Deactivation clears stored notifications and cancels tasks but keeps subscriptions,
        // unlike handleUserDeletion.
        if(user.isActive())
            return; //nothing to do here

        try {
            persistence.removeAvailableNotifications(user);
            transportTaskFutures.cancel(user);
            digestTaskFutures.cancel(user);
        }
        catch(Exception e) {
            // Any failure, including one from cancellation, becomes a VetoException so the user
            // change can be vetoed.
            throw new VetoException(KeywordConstants.EXCEPTION_FAILED_TO_REMOVE_NOTIFICATION_INFORMATION.getLocalized(), e);
        }
    }

    /**
     * Handles removal of a user.<br/>
     * All notification data for the user will be removed, and any pending tasks for the user will be cancelled.
     *
     * @param user User
     * @throws VetoException if removing the notification subscription data fails
     */
    public void handleUserDeletion(User user) throws VetoException {
        try {
            persistence.removeAvailableNotifications(user);
            // Deletion also removes subscription settings, which deactivation keeps.
            subscriptions.removeSubscriptions(user);

            transportTaskFutures.cancel(user);
            digestTaskFutures.cancel(user);
        }
        catch(Exception e) {
            throw new VetoException(KeywordConstants.EXCEPTION_FAILED_TO_REMOVE_NOTIFICATION_INFORMATION.getLocalized(), e);
        }
    }

    /**
     * Shuts the distributor down, stopping the scheduler, the persistence service and the filter tracker
     */
    public void shutdown() {
        logger.info("Shutting down notification distributor transporter");
        // shutdown accepts no new tasks but does not wait for submitted ones.
        scheduler.shutdown();
        persistence.shutdown();

        ServiceLocator.getService(OsgiServiceRegistration.class).stopServiceTracker(filterTracker);
        filters.clear();
    }

    /**
     * Handles a change event.<br/>
     * The ChangeObject gets forwarded to all generators, all the notifications returned by the generators gets forwarded
     * to the applicable distribution methods, and from there the distribution methods may start transport tasks.
     *
     * @param change Change
     */
    public void handleEvent(final ChangeObject<Object> change) {
        if(logger.isDebugEnabled())
            logger.debug("Handling "+change.getObservableType().name() + "-event on "+change.getChangedObject());

        // Generation records permission checks, and the event captures the current user's context.
        // A change made in the system security context is therefore rejected with an exception
        // rather than dropped.
        if(SecurityContext.isSystem())
            throw new IllegalStateException("Cannot handle event when in system security context");

        // Filters run before any workspace lookup or generator, and one DENY ends handling.
        if(deniedByFilter(change))
            return;

        Workspace relatedWorkspace = null;
        try {
            // Only files, file versions, file reactions and forum messages resolve to a workspace;
            // any other object gives null and produces no notifications. A lookup failure is
            // logged and drops the event without reaching the caller.
            relatedWorkspace = determineRelatedWorkspace(change.getChangedObject());

            if(relatedWorkspace == null) {
                if(logger.isDebugEnabled())
                    logger.debug("Filtered change ["+change+"]");
                return;
            }
        } catch(Exception e) {
            logger.error("Failed to determine related workspace of "+change.getChangedObject(), e);
            return;
        }

        // let notification generators generate notifications
        final NotificationGenerationResults results = generateNotifications(change);

        // With no notifications, no event is built and nothing is scheduled.
        if(!results.isEmpty()) {
            //Notifications generated, time to submit some distribution jobs
            final NotificationEvent event = new NotificationEvent(change, relatedWorkspace, RequestContext.getCurrent().getUserContext());
            final NotificationSubscriptionProcessingJob processingJob = new NotificationSubscriptionProcessingJob(this, event, results);

            if(TransactionManager.isRunning()) {
                // The job is scheduled only after the transaction commits, so a rolled-back change
                // never notifies anyone and the job sees the committed state. Without a
                // transaction it is queued at once.
                TransactionManager.registerSynchronization(new NotificationJobSynchronization() {
                    protected void schedule() {
                        scheduler.execute(processingJob);
                    }
                });
            }
            else
                scheduler.execute(processingJob);
        }
        else if(logger.isDebugEnabled())
            logger.debug("No notifications were generated");
    }

    /**
     * Generates notification objects for the given change
     * @param change Change object
     * @return notifications, categorized by generator
     */
    private NotificationGenerationResults generateNotifications(final ChangeObject<Object> change) {
        // let notification generators generate notifications
        final NotificationGenerationResults results = new NotificationGenerationResultsImpl();

        for(Map.Entry<NotificationGenerator, List<NotificationDistributionMethod<Notification>>> generatorEntry : generators.entrySet()) {
            final NotificationGenerator<Notification> generator = generatorEntry.getKey();
                try {
                    // intercept all permissions checked by the user to filter out users who can not see the notification
                    final PermissionRecorderTemplate recorder = new PermissionRecorderTemplate(true);
                    final List<Notification> notifications = recorder.execute(new Callable<List<Notification>>() {
                        public List<Notification> call() throws Exception {
                            return generator.generate(change);
                        }
                    });

                    // Null and empty lists both count as no contribution, and such generators get
                    // no entry in the results.
                    if(notifications != null && !notifications.isEmpty()) {
                        if(logger.isDebugEnabled())
                            logger.debug("Generator " + generator.getClass().getName() + " contributed "+notifications.size()+" notification"+(notifications.size() == 1 ? "" : "s")+", required permission pairs: "+recorder.getRecordedPermissions());
                        results.put(generator, new NotificationGenerationResult(notifications, recorder.getRecordedPermissions()));
                    }
                    else
                        if(logger.isDebugEnabled())
                        logger.debug("Generator " + generator.getClass().getName() + " did not contribute notifications");
                } catch (Exception e) {
                    // A failing generator is logged and skipped, and the others still contribute.
                    logger.warn(generator.getClass().getName() + " failed to generate notifications", e);
                }
        }
        return results;
    }

    /**
     * Asks all loaded filters whether the change should be suppressed. Filters throwing exceptions are ignored.
     *
     * @param change Change
     * @return true if any filter denied the change
     */
    @Privileged
    private boolean deniedByFilter(ChangeObject<Object> change) {
        // Iterating a copy keeps tracker callbacks that change the list from disturbing the loop.
        for(NotificationFilter filter : new ArrayList<NotificationFilter>(filters)) {
            try {
                if(filter.filter(change) == NotificationFilter.FilterResult.DENY) {
                    if(logger.isDebugEnabled())
                        logger.debug("Change ["+change+"] denied by filter "+filter);
                    return true;
                }
            }
            catch(Exception e) {
                // A filter that throws counts as not denying.
                logger.warn("Filter "+filter+" threw exception, filter will be ignored", e);
            }
        }
        return false;
    }

    /**
     * Returns Workspace related to the changed object, or null if the object is not a file, file version,
     * file reaction or message, or no workspace could be related to it.
     *
     * @param o Any potentially observed object
     * @return Workspace, or null if no workspace is related to the changed object
     * @throws Exception if Workspace does not exists, or related Workspace could not in some other way be determined
     */
    @Privileged
    private Workspace determineRelatedWorkspace(Object o) throws Exception {
        Workspace workspace = null;
        // All three file-related kinds resolve through the related-workspace service by their
        // file.
        if(o instanceof IFile || o instanceof IFileContentVersion || o instanceof FileReactionImpl) {
            IFile file = null;
            if(o instanceof IFile)
                file = (IFile) o;
            else if(o instanceof IFileContentVersion)
                file = ((IFileContentVersion)o).getFile();
            else if(o instanceof FileReactionImpl)
                file = ((FileReaction)o).getFile();
            final RelatedWorkspaceService workspaceService = ServiceLocator.getService(RelatedWorkspaceService.class);
            workspace = workspaceService.getRelatedWorkspace(file);
        }
        else if(o instanceof MessageImpl) {
            // Messages resolve through the forum mount of their topic.
            workspace = WorkspaceFactoryImpl.getForumMountProvider().getForumMount(((Message)o).getTopic(),true).getWorkspace();
        }

        return workspace;
    }

    private static class NotificationGenerationResultsImpl extends HashMap<NotificationGenerator, NotificationGenerationResult> implements NotificationGenerationResults{}
}
