package com.norvatro.ricli.eventforwarder.listeners.system.restriction;

import net.sf.cglib.proxy.Dispatcher;

/**
 * A <code>PassthroughDispatcher</code> allows access to the object passed in
 * the constructor. This is useful if an object should be wrapped with a 
 * callback.
 */
public class PassthroughDispatcher implements Dispatcher
{
   private Object object;
   
   public PassthroughDispatcher(Object object)
   {
      this.object = object;
   }
   
   /**
    * cglib calls this for every method routed to this callback; it always returns the wrapped
    * object, so those calls reach that object unchanged.
    */
   public Object loadObject() throws Exception
   {
      return object;
   }
}
