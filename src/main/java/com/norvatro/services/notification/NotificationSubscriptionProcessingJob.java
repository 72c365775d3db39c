/*
 * Builds, at construction, a list of deferred work items for one notification event, then runs
 * them in insertion order when run() is called. The distributor's subscriptions are first narrowed
 * to those relevant to the event. Then, for each generator result and each of that generator's
 * distribution methods that has subscriptions, every subscriber must hold all of the result's
 * required permissions. Each non-digesting subscriber gets its own transport job, with its future
 * registered for cancellation. All digesting subscribers of one method and result share a single
 * persistence job. Nothing reaches the scheduler until run().
 */
package com.norvatro.services.notification;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.Privileged;
import com.norvatro.security.SecurityUtils;
import com.norvatro.security.authentication.AuthFactory;
import com.norvatro.security.authentication.AuthToken;
import com.norvatro.security.authorization.ObjectPermissionPair;
import com.norvatro.services.notification.digest.DigestingNotificationDistributionMethod;
import com.norvatro.services.notification.persistence.NotificationPersistenceJob;
import com.norvatro.services.notification.subscription.NotificationMethodSubscription;
import com.norvatro.services.notification.subscription.NotificationSubscriptionMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Creates and schedules the transport jobs required for a given event.
 */
public class NotificationSubscriptionProcessingJob implements Runnable
{
    private static final Logger logger = Logger.getLogger(NotificationSubscriptionProcessingJob.class);

    /**
     * Supplies the subscriptions, methods, generator-to-method map, scheduler, future registry and
     * persistence; work items read it again when they run.
     */
    NotificationDistributor distributor;

    /* Work items built up front by calculateWork; run() executes them in
     * the order they were added. */
    private List<Runnable> workers;
    
    NotificationSubscriptionProcessingJob(
        NotificationDistributor distributor, NotificationEvent event,
        NotificationGenerationResults results)
    {
        this.distributor = distributor;
        this.workers = new ArrayList<Runnable>();
        // Must come after workers is assigned, because calculateWork appends to that list.
        calculateWork(event, results);
    }

    @Privileged
    private void calculateWork(NotificationEvent event,
        NotificationGenerationResults results)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("calculateWork: " + event);
        }
        
        // filter out any subscriptions irrelevant to our event
        NotificationSubscriptionMap methodSubscriptions =
            distributor.subscriptions.getSubscriptions(
                event, distributor.methods);
        
        // Returning here leaves workers empty, so run() does nothing for this event.
        if (methodSubscriptions.isEmpty())
        {
            // none interested
            return;
        }
        
        // calculate the possible notifications to be sent to the subscribers
        for (Map.Entry<NotificationGenerator, NotificationGenerationResult>
            resultEntry : results.entrySet())
        {
            NotificationGenerator generator = resultEntry.getKey();
            List<NotificationDistributionMethod<Notification>> generatorMethods =
                distributor.generators.get(generator);
            // Only methods that appear in methodSubscriptions produce work; the rest of this
            // generator's methods are skipped.
            for (final NotificationDistributionMethod method : generatorMethods)
            {
                if (methodSubscriptions.containsKey(method))
                {
                    final NotificationGenerationResult result =
                        resultEntry.getValue();
                    // Collected per method and result; the persistence worker holds this same
                    // list, so every digesting subscriber found below is handed over in one job.
                    final List<User> digestSubscribers =
                        new ArrayList<User>();
                    NEXT_SUB:
                    for (final NotificationMethodSubscription sub :
                        methodSubscriptions.get(method))
                    {
                        final User subscriber = sub.getSubscriber();
                        
                        // An empty set lets every subscriber through; otherwise a single missing
                        // pair skips the subscriber. With two pairs and only the second denied,
                        // this user gets no transport or digest job for this method.
                        if (!result.getRequiredPermissions().isEmpty())
                        {
                            AuthToken auth = AuthFactory.getAuthToken(subscriber);
                            
                            // the subscriber must hold every required permission
                            for (ObjectPermissionPair permissionPair :
                                result.getRequiredPermissions())
                            {
                                if (!SecurityUtils.hasPermission(permissionPair,
                                    auth))
                                {
                                    if (logger.isDebugEnabled())
                                    {
                                        logger.debug("Filtered subscription for user [" +
                                            subscriber + "], change [" +
                                            event.getChangeObject() +
                                            "] because user does not hold a required" +
                                            " permission pair: " + permissionPair);
                                    }
                                    
                                    continue NEXT_SUB;
                                }
                            }
                        }
                        
                        // A method that implements the digesting interface still transports at
                        // once when isDigestingEnabled is false for this subscription's settings.
                        boolean digestingMethod =
                            method instanceof DigestingNotificationDistributionMethod &&
                            ((DigestingNotificationDistributionMethod) method).
                                isDigestingEnabled(sub.getSettings());
                        
                        if (digestingMethod)
                        {
                            digestSubscribers.add(subscriber);
                        }
                        else
                        {
                            workers.add(new Runnable()
                            {
                                public void run()
                                {
                                    Runnable job =
                                        new NotificationTransportJob(
                                            method, result.getNotifications(), sub);
                                    // Recording the future under method and subscriber lets the
                                    // registry cancel the pending transport later, either for one
                                    // method or for all of a user's methods.
                                    distributor.transportTaskFutures.register(
                                        distributor.scheduler.submit(job), method, subscriber);
                                }
                            });
                        }
                    }
        
                    if (!digestSubscribers.isEmpty())
                    {
                        workers.add(new Runnable()
                        {
                            public void run()
                            {
                                Runnable job =
                                    new NotificationPersistenceJob(
                                        method.getClass(),
                                        result.getNotifications(), digestSubscribers,
                                        distributor.persistence);
                                // Submitted with execute rather than submit, so no future is
                                // recorded and this job cannot be cancelled through
                                // transportTaskFutures.
                                distributor.scheduler.execute(job);
                            }
                        });
                    }
                }
            }
        }
    }
    
    @Privileged
    public void run()
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("run: " + workers.size());
        }
        
        // Workers only hand jobs to the scheduler on the calling thread; delivery happens there.
        // The list is never cleared, so a second call would submit every job again.
        for (Runnable worker : workers)
        {
            worker.run();
        }
    }
}
