/*
 * A shared dispatcher whose loadObject always throws IllegalStateException, so any proxied call
 * routed to it fails instead of reaching a target object.
 */
package com.norvatro.ricli.eventforwarder.listeners.system.restriction;

import net.sf.cglib.proxy.Dispatcher;

public class ThrowingDispatcher implements Dispatcher
{
   public static final ThrowingDispatcher INSTANCE = new ThrowingDispatcher();
   
   private ThrowingDispatcher()
   {}
   
   public Object loadObject() throws Exception
   {
      throw new IllegalStateException("Object has been deleted, " +
      "only Object methods and IDomainObject.getId() are allowed.");
   }
}
