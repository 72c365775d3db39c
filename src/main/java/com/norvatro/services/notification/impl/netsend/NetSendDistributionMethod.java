package com.norvatro.services.notification.impl.netsend;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.data.IData;
import com.norvatro.services.notification.NotificationDistributionMethod;
import com.norvatro.services.notification.impl.DistributionMethodSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Purpose: A {@link NotificationDistributionMethod} which transports to a client's computername per NET SEND.
 * <p/>
 * Description: {@link DistributionMethod} which transports to a client's computername per NET SEND.
 */
public class NetSendDistributionMethod implements NotificationDistributionMethod<NetSendNotification>
{
   private static final Logger logger = Logger.getLogger(NetSendDistributionMethod.class);

   private String recipientName;

   public NetSendDistributionMethod(String recipientName)
   {
      this.recipientName = recipientName;
   }

   public void transport(List<NetSendNotification> notifications, User recipient,
         final DistributionMethodSettings settings)
   {
      // Each notification runs its own NET SEND; one failure is logged and the loop moves on to
      // the next.
      for (NetSendNotification notification : notifications)
      {
         try
         {
            List<String> command = new ArrayList<String>();
            command.add("NET");
            command.add("SEND");
            command.add(recipientName);

            // The contents are split on whitespace, so every word becomes a separate argument
            // after the recipient name. Null contents become the word "null".
            StringTokenizer tokenizer = new StringTokenizer(String.valueOf(notification.getContents(recipient,
                  settings)));
            while (tokenizer.hasMoreTokens())
            {
               command.add(tokenizer.nextToken());
            }

            Process process = Runtime.getRuntime().exec(command.toArray(new String[command.size()]));

            // Blocks until the command exits; a nonzero exit code only logs a warning.
            if (process.waitFor() != 0)
            {
               logger.warn("Failed to NET SEND " + recipientName);
            }
         }
         catch (InterruptedException e)
         {
            // An interrupted wait keeps the interrupt status and stops sending further notifications.
            Thread.currentThread().interrupt();
            logger.warn("Interrupted while NET SENDing to " + recipientName);
            return;
         }
         catch (Exception e)
         {
            // Any other exception is logged without the cause and is not rethrown.
            logger.warn("Failed to NET SEND " + recipientName);
         }
      }
   }

   public DistributionMethodSettings wrapSettings(final Map<String, IData> settings)
   {
      return null;
   }

}
