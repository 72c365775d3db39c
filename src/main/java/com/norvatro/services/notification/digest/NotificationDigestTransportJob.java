package com.norvatro.services.notification.digest;

import com.norvatro.services.notification.Notification;
import com.norvatro.services.notification.NotificationTransportJob;
import com.norvatro.services.notification.subscription.NotificationMethodSubscription;

import java.util.List;

/**
 * Thin wrapper that provides necessary polymorphism for calling the digest 
 * variant of transport method.
 */
public class NotificationDigestTransportJob extends NotificationTransportJob
{
    /**
     * Accepting only digesting methods means the cast in run() holds for jobs built through this
     * constructor.
     */
    public NotificationDigestTransportJob(
        DigestingNotificationDistributionMethod<Notification> method,
        List<Notification> notifications,
        NotificationMethodSubscription subscription)
    {
        super(method, notifications, subscription);
    }

    /**
     * Same logging and exception handling as the superclass, but it calls digestTransport instead
     * of transport.
     */
    @Override
    public void run()
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Transporting digest...");
        }
        
        // Exceptions are swallowed, as in the superclass, so one failing digest does not reach the
        // scheduler.
        try
        {
            ((DigestingNotificationDistributionMethod) method).digestTransport(
                notifications, subscription.getSubscriber(), subscription.getSettings());
        }
        catch (Exception e)
        {
            // don't pass the exception up to the scheduler, just log it
            logger.error("Method " + method.getClass().getName() +
                " failed to distribute notifications", e);
        }
    }
}
