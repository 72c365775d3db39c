package com.norvatro.services.notification.persistence;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.notification.Notification;
import com.norvatro.services.notification.NotificationDistributionMethod;

import java.util.List;

/**
 * Purpose: A DAO which is responsible for persisting notifications which are generated while a subscriber is offline.
 * <p/>
 * Description: A DAO which is responsible for persisting notifications which are generated while a subscriber is
 * offline.
 */
public interface NotificationPersistenceDao
{
   /**
    * Stored notifications are keyed by distribution method class and user.
    */
   public void insert(Class<? extends NotificationDistributionMethod> method, List<Notification> notifications,
         List<User> subscribers);

   public List<Notification> get(Class<? extends NotificationDistributionMethod> method, User user);

   public void delete(Class<? extends NotificationDistributionMethod> method, User user);

   /**
    * Unlike the other delete, this covers every distribution method of the user.
    */
   public void delete(User user);

   public void clean();

}
