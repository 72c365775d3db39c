/*
 * Stores one batch of notifications for a distribution method and a subscriber list through
 * NotificationPersistenceService. The constructor only captures references, and the insert happens
 * when run is called. run locks on the NotificationPersistenceService class object, so concurrent
 * jobs insert one at a time.
 */
package com.norvatro.services.notification.persistence;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.notification.Notification;
import com.norvatro.services.notification.NotificationDistributionMethod;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Purpose: Background job for persisting {@link Notification messages}.
 */
public class NotificationPersistenceJob implements Runnable
{
   private static final Logger logger = Logger.getLogger(NotificationPersistenceJob.class);

   private Class<? extends NotificationDistributionMethod> methodClass;
   private List<Notification> notifications;
   private List<User> subscribers;
   private NotificationPersistenceService persistenceService;

   public NotificationPersistenceJob(Class<? extends NotificationDistributionMethod> methodClass,
         List<Notification> notifications, List<User> subscribers, NotificationPersistenceService persistenceService)
   {
      // The lists are stored as given, not copied, so changes made by the caller before run are
      // seen by the insert.
      this.methodClass = methodClass;
      this.notifications = notifications;
      this.subscribers = subscribers;
      this.persistenceService = persistenceService;
   }

   public void run()
   {
      if (logger.isDebugEnabled())
      {
         logger.debug("Persisting...");
         logger.debug("Waiting to acquire lock...");
      }

      // The lock is the class object, not the held service instance, so jobs run one at a time
      // across all service instances.
      synchronized (NotificationPersistenceService.class)
      {
         if (logger.isDebugEnabled())
         {
            logger.debug("Acquired lock...");
         }

         persistenceService.insertNotifications(methodClass, notifications, subscribers);
      }
   }

}
