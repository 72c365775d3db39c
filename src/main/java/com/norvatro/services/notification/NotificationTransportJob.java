package com.norvatro.services.notification;

import com.norvatro.services.notification.subscription.NotificationMethodSubscription;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * implementation of Runnable for executing a transport job, that is, transporting
 * notifications to a destination. This thin wrapper class is just here to 
 * provide a uniform approach to distribution for digesting and non digesting
 * distribution methods.
 */
public class NotificationTransportJob implements Runnable
{
    /**
     * Protected so NotificationDigestTransportJob logs under this same logger.
     */
    protected static final Logger logger =
        Logger.getLogger(NotificationTransportJob.class);
    
    protected NotificationDistributionMethod<Notification> method;
    
    protected List<Notification> notifications;
    
    protected NotificationMethodSubscription subscription;
    
    public NotificationTransportJob(
        NotificationDistributionMethod<Notification> method,
        List<Notification> notifications,
        NotificationMethodSubscription subscription)
    {
        super();
        this.method = method;
        this.notifications = notifications;
        this.subscription = subscription;
    }

    public void run()
    {
        if (logger.isDebugEnabled())
        {
            // The message is plural for any count but 1: 0 gives "notifications", 1 gives
            // "notification".
            logger.debug("Transporting " + notifications.size() + " notification" + 
                (notifications.size() != 1 ? "s" : "") + " for method " +
                method.getClass().getName() + "...");
        }
        
        // Failures end here in the log, so a Future for this task completes without an exception
        // even when transport failed.
        try
        {
            method.transport(notifications, subscription.getSubscriber(),
                subscription.getSettings());
        }
        catch (Exception e)
        {
            // don't pass the exception up to the scheduler, just log it
            logger.error("Method " + method.getClass().getName() +
                " failed to distribute notifications", e);
        }
    }
}
