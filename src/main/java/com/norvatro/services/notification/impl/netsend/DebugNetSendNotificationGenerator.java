package com.norvatro.services.notification.impl.netsend;

import com.norvatro.vetoable.api.ChangeObject;

import java.util.Collections;
import java.util.List;

/**
 * Generates a single {@link NetSendNotification} describing the change, for debugging purposes.
 */
public class DebugNetSendNotificationGenerator implements NetSendNotificationGenerator
{
   public List<NetSendNotification> generate(ChangeObject<Object> change)
   {
      // Always returns exactly one notification, built from the observable type name and the
      // changed object's string form.
      return Collections.singletonList(new NetSendNotification(change.getObservableType().name()
            + "-event on [" + change.getChangedObject() + "]"));
   }

}
