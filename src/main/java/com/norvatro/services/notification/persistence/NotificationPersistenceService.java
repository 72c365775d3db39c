package com.norvatro.services.notification.persistence;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.notification.Notification;
import com.norvatro.services.notification.NotificationDistributionMethod;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Purpose: A service which is responsible for persisting notifications which are generated while a subscriber is
 * offline.
 * <p/>
 * Description: A stateful service which is responsible for persisting notifications which are generated while a
 * subscriber is offline. The actual persistence is deferred to {@link NotificationPersistenceDao}s. A
 * {@link TimerTask} is initialized to clean the database periodically.
 */
public class NotificationPersistenceService
{
   private static final Logger logger = Logger.getLogger(NotificationPersistenceService.class);

   private Timer cleanupTimer;

   public NotificationPersistenceService()
   {
      logger.info("Notification persistence service started");

      // The timer thread is a daemon, so it does not keep the JVM alive.
      this.cleanupTimer = new Timer("NotificationPersistenceService - cleaner", true);
      cleanupTimer.schedule(new TimerTask()
      {
         @Override
         public void run()
         {
            clean();
         }
      }, 0, 86400 * 60);
   }

   /**
    * The DAO is looked up again on every call, not cached.
    */
   private static NotificationPersistenceDao getDao()
   {
      return DaoConfigurator.getDao(NotificationPersistenceDao.class);
   }

   public List<Notification> getAvailableNotifications(Class<? extends NotificationDistributionMethod> method,
         User user)
   {
      return getDao().get(method, user);
   }

   public void insertNotifications(Class<? extends NotificationDistributionMethod> method,
         List<Notification> notifications, List<User> subscribers)
   {
      if (logger.isDebugEnabled())
      {
         // Example: a size of 1 logs "notification", while 0 or 2 log "notifications".
         logger.debug("Persisting " + notifications.size() + " notification" + (notifications.size() != 1 ? "s" : "")
               + " for method [" + method + "]");
      }

      getDao().insert(method, notifications, subscribers);
   }

   public void removeAvailableNotifications(Class<? extends NotificationDistributionMethod> method, User user)
   {
      if (logger.isDebugEnabled())
      {
         logger.debug("Removing notifications of user [" + user + "] for method [" + method + "]");
      }

      getDao().delete(method, user);
   }

   public void removeAvailableNotifications(User user)
   {
      if (logger.isDebugEnabled())
      {
         logger.debug("Removing all notifications of user [" + user + "]");
      }

      getDao().delete(user);
   }

   public void clean()
   {
      if (logger.isDebugEnabled())
      {
         logger.debug("Cleaning obsolete persisted information");
      }

      getDao().clean();
   }

   public void shutdown()
   {
      logger.info("Shutting down notification persistence service");

      // Stops later cleanups. A cleanup already running is allowed to finish, and the timer cannot
      // be restarted.
      cleanupTimer.cancel();
   }

}
