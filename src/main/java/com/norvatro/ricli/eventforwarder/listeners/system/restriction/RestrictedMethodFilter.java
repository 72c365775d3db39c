/*
 * Sorts the methods of a cglib proxy into callback index 0 (allowed) or 1 (forbidden), and cglib
 * then uses the callback at that position in the proxy's callback array. Three shared instances
 * differ only in which extra getters they let through. Every instance allows methods declared by
 * Object, methods whose names start with "$cglib_read_", and overrides of Object's non-final
 * methods. getId returning int is also allowed for DOMAINOBJECT_INSTANCE and
 * FILESYSTEMOBJECTLOCK_INSTANCE, and getObject returning FileSystemObject only for
 * FILESYSTEMOBJECTLOCK_INSTANCE.
 */
package com.norvatro.ricli.eventforwarder.listeners.system.restriction;

import com.norvatro.plugins.filesystem.api.FileSystemObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.sf.cglib.core.ReflectUtils;
import net.sf.cglib.core.Signature;
import net.sf.cglib.proxy.CallbackFilter;

import org.apache.log4j.Logger;

public class RestrictedMethodFilter implements CallbackFilter
{
   private static Logger logger = Logger.getLogger(RestrictedMethodFilter.class);
   
   private enum Type
   {
      OBJECT,
      DOMAIN_OBJECT,
      FILESYSTEM_OBJECTLOCK
   }
   
   public static final RestrictedMethodFilter OBJECT_INSTANCE =
      new RestrictedMethodFilter(Type.OBJECT);
   
   public static final RestrictedMethodFilter DOMAINOBJECT_INSTANCE =
      new RestrictedMethodFilter(Type.DOMAIN_OBJECT);
   
   public static final RestrictedMethodFilter FILESYSTEMOBJECTLOCK_INSTANCE = 
      new RestrictedMethodFilter(Type.FILESYSTEM_OBJECTLOCK);
 
   /**
    * Filled once by the static block and only read afterwards, so the three instances can share
    * it.
    */
   private static final List<Signature> ALLOWED_OBJECT_METHODS =
      new ArrayList<Signature>();
   
   private static final Signature ALLOWED_DOMAINOBJECT_METHOD =
      new Signature("getId", "()I");
   
   /**
    * The descriptor is built from the class name with dots turned into slashes, giving
    * "()Lcom/norvatro/plugins/filesystem/api/FileSystemObject;" for a no-argument method returning
    * that type.
    */
   private static final Signature ALLOWED_FILESYSTEMLOCKOBJECT_METHOD =
      new Signature("getObject", "()L" + 
            FileSystemObject.class.getName().replace('.', '/') + ";");
   
   private static final String CGLIB_READ_METHOD_PREFIX = "$cglib_read_";
   
   static
   {
      for (Method method : Object.class.getDeclaredMethods())
      {
         // Final methods such as getClass cannot be overridden in a proxy subclass, so only
         // overridable ones like equals, hashCode and toString are kept.
         if (!Modifier.isFinal(method.getModifiers()))
         {
            ALLOWED_OBJECT_METHODS.add(ReflectUtils.getSignature(method));
         }
      }
   }
   
   private Type type;
   
   private RestrictedMethodFilter(Type type)
   {
      this.type = type;
   }
   
   public int accept(Method method)
   {
      // Always allow methods declared by Object and the synthetic cglib
      // read methods
      boolean allow = method.getDeclaringClass() == Object.class ||
            method.getName().startsWith(CGLIB_READ_METHOD_PREFIX);
      
      if (!allow)
      {
         Signature signature = ReflectUtils.getSignature(method);
         // Matched by name and descriptor together, so a getId returning long ("()J") or taking an
         // argument is not allowed.
         allow = (type == Type.DOMAIN_OBJECT || type == Type.FILESYSTEM_OBJECTLOCK) && 
            ALLOWED_DOMAINOBJECT_METHOD.equals(signature);
         
         if (!allow)
         {
        	allow = type == Type.FILESYSTEM_OBJECTLOCK && 
		            ALLOWED_FILESYSTEMLOCKOBJECT_METHOD.equals(signature);
         }
         
         if (!allow)
         {
            // This catches a subclass override such as equals(Object), whose declaring class is
            // not Object but whose signature matches Object's.
            allow = ALLOWED_OBJECT_METHODS.contains(signature);
         }
      }
      
      if (allow)
      {
         if (logger.isDebugEnabled())
         {
            logger.debug("Method " + method.toGenericString() + " is allowed");
         }
         // Index 0 is the allowed callback and 1 the forbidden one, so the filter and the callback
         // array must agree on this order.
         return 0;
      }
      else
      {
         if (logger.isDebugEnabled())
         {
            logger.debug("Method " + method.toGenericString() + " is forbidden");
         }
         return 1;
      }
   }
}
