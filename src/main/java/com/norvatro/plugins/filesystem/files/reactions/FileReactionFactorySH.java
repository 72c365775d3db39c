/*
 * Asks the platform's method access controller whether a call to one public operation of a
 * FileReactionFactory, with the given arguments, is permitted, using one static check per
 * operation and overload. Every check runs the same steps: build a string key from the instance's
 * runtime class, the operation name and its parameter type names; look the Method up in the shared
 * static cache; on a miss resolve it by reflection and store it; then hand the Method, the
 * instance and the argument array to hasAccess and return its answer. No call order is required
 * between the checks, and none of them invokes the operation itself.
 */
package com.norvatro.plugins.filesystem.files.reactions;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.security.SecurityProvider;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;

import java.lang.reflect.Method;

/**
 * Security helper that checks method access on a {@link FileReactionFactory}.
 */
public final class FileReactionFactorySH
{
  /**
   * Resolved Methods keyed by the strings built in each check. Entries are only added here, never
   * removed. Because the key starts with the runtime class name, each subclass of
   * FileReactionFactory gets its own entries. If two threads miss on the same key at once, both
   * resolve the method and both store it; the later store replaces the earlier one with an equal
   * Method.
   */
  private static Cache<String, Method> methodCache = CacheFactory.createCache("DomainHelperMethodCache");


  /**
   * Returns whether the caller may invoke createReaction(IFile, String) on this instance. A null
   * instance throws NullPointerException at getClass(). A null file or cname is not rejected; it
   * is placed into the argument array and passed on to the access controller.
   */
  public static final boolean mayCreateReaction(FileReactionFactory instance, IFile file, String cname)
  {
    // Key is the runtime class name, method name and parameter type names, each followed by a
    // comma. For a class X this gives
    // "X.createReaction(com.norvatro.plugins.filesystem.files.api.IFile,java.lang.String,)". The
    // trailing comma is part of the key, so every helper here must build keys the same way.
    String id = instance.getClass().getName() + ".createReaction(" + "com.norvatro.plugins.filesystem.files.api.IFile,"
        + "java.lang.String," + ")";
    // On a cache hit all reflection is skipped, so only the first check per runtime class and
    // overload pays for the lookup.
    Method method = methodCache.retrieve(id);
    if (method == null)
    {
      try
      {
        // getMethod finds only public methods, declared or inherited, whose parameter types match
        // exactly. A createReaction taking subtypes of IFile or String does not match, and the
        // lookup then fails with NoSuchMethodException.
        method = instance.getClass().getMethod("createReaction", IFile.class, String.class);
        // When the runtime class inherits the method rather than declaring or overriding it, the
        // Method is fetched again from its declaring class. When the runtime class declares the
        // method itself, the first lookup is kept.
        if (method.getDeclaringClass() != instance.getClass())
        {
          method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        // The checked exception is wrapped in an unchecked one. Nothing is stored on failure, so
        // every later call with this key retries the reflection and fails the same way.
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(id, method);
    }
    // The SecurityProvider service is looked up again on every call rather than kept. The
    // arguments are passed in the declared parameter order, so the controller can judge the call
    // by its actual values.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, instance,
        new Object[]{file, cname});
  }


  /**
   * The key carries the IFileContentVersion type name, so this overload and the IFile overload of
   * createReaction keep separate cache entries. This holds even for the same runtime class.
   */
  public static final boolean mayCreateReaction(FileReactionFactory instance, IFileContentVersion fileContentVersion,
      String cname)
  {
    String id = instance.getClass().getName() + ".createReaction("
        + "com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion," + "java.lang.String,"
        + ")";
    Method method = methodCache.retrieve(id);
    if (method == null)
    {
      try
      {
        method = instance.getClass().getMethod("createReaction", IFileContentVersion.class, String.class);
        if (method.getDeclaringClass() != instance.getClass())
        {
          method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(id, method);
    }
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, instance,
        new Object[]{fileContentVersion, cname});
  }


  /**
   * The primitive parameter appears in the key as "int," and is looked up with int.class. A
   * getReaction(Integer) would therefore not match. The index is autoboxed to an Integer in the
   * argument array handed to the controller.
   */
  public static final boolean mayGetReaction(FileReactionFactory instance, int index)
  {
    String id = instance.getClass().getName() + ".getReaction(" + "int," + ")";
    Method method = methodCache.retrieve(id);
    if (method == null)
    {
      try
      {
        method = instance.getClass().getMethod("getReaction", int.class);
        if (method.getDeclaringClass() != instance.getClass())
        {
          method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(id, method);
    }
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, instance,
        new Object[]{index});
  }


  /**
   * With no parameters the key for a class X is "X.countReactions()", with no comma. The argument
   * array passed to the controller is empty rather than null.
   */
  public static final boolean mayCountReactions(FileReactionFactory instance)
  {
    String id = instance.getClass().getName() + ".countReactions(" + ")";
    Method method = methodCache.retrieve(id);
    if (method == null)
    {
      try
      {
        method = instance.getClass().getMethod("countReactions");
        if (method.getDeclaringClass() != instance.getClass())
        {
          method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(id, method);
    }
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, instance,
        new Object[]{});
  }


  /**
   * The IFile parameter makes this key differ from the no-argument countReactions key. For a class
   * X it is "X.countReactions(com.norvatro.plugins.filesystem.files.api.IFile,)".
   */
  public static final boolean mayCountReactions(FileReactionFactory instance, IFile file)
  {
    String id = instance.getClass().getName() + ".countReactions("
        + "com.norvatro.plugins.filesystem.files.api.IFile," + ")";
    Method method = methodCache.retrieve(id);
    if (method == null)
    {
      try
      {
        method = instance.getClass().getMethod("countReactions", IFile.class);
        if (method.getDeclaringClass() != instance.getClass())
        {
          method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(id, method);
    }
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, instance,
        new Object[]{file});
  }


  /**
   * This is the first of four getReactions checks. Each lists its own parameter types, so each
   * overload has its own key and cache entry.
   */
  public static final boolean mayGetReactions(FileReactionFactory instance, IFile file)
  {
    String id = instance.getClass().getName() + ".getReactions(" + "com.norvatro.plugins.filesystem.files.api.IFile,"
        + ")";
    Method method = methodCache.retrieve(id);
    if (method == null)
    {
      try
      {
        method = instance.getClass().getMethod("getReactions", IFile.class);
        if (method.getDeclaringClass() != instance.getClass())
        {
          method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(id, method);
    }
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, instance,
        new Object[]{file});
  }


  /**
   * Same lookup as the IFile overload, but keyed and resolved on IFileContentVersion. A factory
   * that only declares getReactions(IFile) fails this lookup.
   */
  public static final boolean mayGetReactions(FileReactionFactory instance, IFileContentVersion fileContentVersion)
  {
    String id = instance.getClass().getName() + ".getReactions("
        + "com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion," + ")";
    Method method = methodCache.retrieve(id);
    if (method == null)
    {
      try
      {
        method = instance.getClass().getMethod("getReactions", IFileContentVersion.class);
        if (method.getDeclaringClass() != instance.getClass())
        {
          method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(id, method);
    }
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, instance,
        new Object[]{fileContentVersion});
  }


  /**
   * Both parameter type names go into the key in declaration order. For a class X the key is
   * "X.getReactions(com.norvatro.plugins.filesystem.files.api.IFile,com.norvatro.services.dao.fetchcontrol.IFetchControl,)".
   * Swapping the two names would give a key that no lookup here produces.
   */
  public static final boolean mayGetReactions(FileReactionFactory instance, IFile file, IFetchControl fetchControl)
  {
    String id = instance.getClass().getName() + ".getReactions("
        + "com.norvatro.plugins.filesystem.files.api.IFile,"
        + "com.norvatro.services.dao.fetchcontrol.IFetchControl," + ")";
    Method method = methodCache.retrieve(id);
    if (method == null)
    {
      try
      {
        method = instance.getClass().getMethod("getReactions", IFile.class, IFetchControl.class);
        if (method.getDeclaringClass() != instance.getClass())
        {
          method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(id, method);
    }
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, instance,
        new Object[]{file, fetchControl});
  }


  /**
   * This overload takes only a fetch control and no file. The controller therefore receives a
   * single-element array holding fetchControl.
   */
  public static final boolean mayGetReactions(FileReactionFactory instance, IFetchControl fetchControl)
  {
    String id = instance.getClass().getName() + ".getReactions("
        + "com.norvatro.services.dao.fetchcontrol.IFetchControl," + ")";
    Method method = methodCache.retrieve(id);
    if (method == null)
    {
      try
      {
        method = instance.getClass().getMethod("getReactions", IFetchControl.class);
        if (method.getDeclaringClass() != instance.getClass())
        {
          method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(id, method);
    }
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, instance,
        new Object[]{fetchControl});
  }


  /**
   * Checks getGeneralReactions(IFile) with the same cache, reflection and access steps as the
   * other single-file checks.
   */
  public static final boolean mayGetGeneralReactions(FileReactionFactory instance, IFile file)
  {
    String id = instance.getClass().getName() + ".getGeneralReactions("
        + "com.norvatro.plugins.filesystem.files.api.IFile," + ")";
    Method method = methodCache.retrieve(id);
    if (method == null)
    {
      try
      {
        method = instance.getClass().getMethod("getGeneralReactions", IFile.class);
        if (method.getDeclaringClass() != instance.getClass())
        {
          method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(id, method);
    }
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, instance,
        new Object[]{file});
  }


  /**
   * Checks getCombinedReactions(IFileContentVersion). The version object is the only argument
   * passed to the controller.
   */
  public static final boolean mayGetCombinedReactions(FileReactionFactory instance,
      IFileContentVersion fileContentVersion)
  {
    String id = instance.getClass().getName() + ".getCombinedReactions("
        + "com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion," + ")";
    Method method = methodCache.retrieve(id);
    if (method == null)
    {
      try
      {
        method = instance.getClass().getMethod("getCombinedReactions", IFileContentVersion.class);
        if (method.getDeclaringClass() != instance.getClass())
        {
          method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(id, method);
    }
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, instance,
        new Object[]{fileContentVersion});
  }


  /**
   * Both parameters are IFile, so the type name appears twice in the key and IFile.class twice in
   * the lookup. The argument array keeps source first and target second, matching the parameter
   * order the controller sees.
   */
  public static final boolean mayCopyReactions(FileReactionFactory instance, IFile source, IFile target)
  {
    String id = instance.getClass().getName() + ".copyReactions("
        + "com.norvatro.plugins.filesystem.files.api.IFile," + "com.norvatro.plugins.filesystem.files.api.IFile," + ")";
    Method method = methodCache.retrieve(id);
    if (method == null)
    {
      try
      {
        method = instance.getClass().getMethod("copyReactions", IFile.class, IFile.class);
        if (method.getDeclaringClass() != instance.getClass())
        {
          method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(id, method);
    }
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, instance,
        new Object[]{source, target});
  }


  /**
   * Checks ensureReactionsDeleted(IFile). Its key and cache entry are kept apart from
   * deleteReactions below because the method names differ.
   */
  public static final boolean mayEnsureReactionsDeleted(FileReactionFactory instance, IFile file)
  {
    String id = instance.getClass().getName() + ".ensureReactionsDeleted("
        + "com.norvatro.plugins.filesystem.files.api.IFile," + ")";
    Method method = methodCache.retrieve(id);
    if (method == null)
    {
      try
      {
        method = instance.getClass().getMethod("ensureReactionsDeleted", IFile.class);
        if (method.getDeclaringClass() != instance.getClass())
        {
          method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(id, method);
    }
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, instance,
        new Object[]{file});
  }


  /**
   * Checks deleteReactions(IFile). The key is built by the same pattern as every other check,
   * including the comma after the last type name.
   */
  public static final boolean mayDeleteReactions(FileReactionFactory instance, IFile file)
  {
    String id = instance.getClass().getName() + ".deleteReactions("
        + "com.norvatro.plugins.filesystem.files.api.IFile," + ")";
    Method method = methodCache.retrieve(id);
    if (method == null)
    {
      try
      {
        method = instance.getClass().getMethod("deleteReactions", IFile.class);
        if (method.getDeclaringClass() != instance.getClass())
        {
          method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(id, method);
    }
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, instance,
        new Object[]{file});
  }


  /**
   * The lookup uses Object.class exactly, so it only finds a public get whose single parameter is
   * declared as Object. A get(String) on the runtime class would not match. The key is passed to
   * the controller unchanged, whatever its type.
   */
  public static final boolean mayGet(FileReactionFactory instance, Object key)
  {
    String id = instance.getClass().getName() + ".get(" + "java.lang.Object," + ")";
    Method method = methodCache.retrieve(id);
    if (method == null)
    {
      try
      {
        method = instance.getClass().getMethod("get", Object.class);
        if (method.getDeclaringClass() != instance.getClass())
        {
          method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(id, method);
    }
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, instance,
        new Object[]{key});
  }
}
