package com.norvatro.services.notification.impl.netsend;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.notification.Notification;
import com.norvatro.services.notification.impl.DistributionMethodSettings;

/**
 * Purpose: An implementation of {@link Notification} which sends its notification via NET SEND.
 * <p/>
 * Description: An implementation of {@link Notification} which sends its notification via NET SEND.
 */
public class NetSendNotification implements Notification<String>
{
   private static final long serialVersionUID = 9088696072766275845L;
   private String message;

   public NetSendNotification(String message)
   {
      this.message = message;
   }

   /**
    * Returns the message fixed at construction, the same for every recipient and setting,
    * including null if it was built with null.
    */
   public String getContents(User recipient, final DistributionMethodSettings settings)
   {
      return message;
   }

}
