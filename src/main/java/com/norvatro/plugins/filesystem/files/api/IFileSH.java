/*
 * Answers whether the method access controller of the security provider allows a given public
 * method to be called on a file object with given arguments. Each check builds a text key from the
 * object's runtime class and the method's signature, and looks for a reflective Method under that
 * key in one static cache. On a miss it resolves the method by reflection and stores it. It then
 * passes the Method, the file object and the same arguments the real call would take to the
 * controller, and returns the controller's answer unchanged. Keys begin with the runtime class
 * name, so different implementations of the same interface method get separate entries.
 */
package com.norvatro.plugins.filesystem.files.api;

import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.SecurityProvider;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.lang.reflect.Method;
import java.util.Date;

/**
 * Holds only static members, so callers use IFileSH.mayX(file, ...) without an instance. Each
 * public method takes the file first, followed by the parameters of the file method it checks, in
 * the same order. getRelativePath is checked twice because it has two overloads.
 */
public final class IFileSH
{
/**
 * Maps a key to the reflective Method found for it. The key is the runtime class name, a dot, the
 * method name, and a parenthesised list of parameter type names, each followed by a comma. The
 * field is static, so one cache serves every check in this class for as long as the class is
 * loaded. A missing entry only triggers a fresh lookup, so an absent entry costs time but never
 * changes the answer.
 */
private static Cache<String, Method> methodCache = CacheFactory.createCache("DomainHelperMethodCache");
  
  /**
   * Determines if the current user may execute the {@link IFile#uncompress(boolean)} method.
   */
  public static final boolean mayUncompress(IFile resource, boolean uncompressContentsInPlace)
  {
    // For a runtime class p.FileImpl this yields "p.FileImpl.uncompress(boolean,)". Every
    // parameter type is followed by a comma, including the last. The type list here must match the
    // getMethod call below: if two checks built the same key, they would share one cached Method.
    String cacheKey = resource.getClass().getName() + ".uncompress(" +  "boolean," + ")";
    // A null result means no Method is cached yet for this class and signature. The lookup below
    // then runs and fills the entry.
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        // getMethod finds only public methods, whether declared on the class or inherited from a
        // superclass or interface. boolean.class matches only a primitive boolean parameter, not
        // java.lang.Boolean.
        m = resource.getClass().getMethod("uncompress",boolean.class);
        // When the method found is inherited, it is looked up again on the class that declares it.
        // The cached Method then comes from the declaring class, with the same name and parameter
        // types.
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        // Thrown when the runtime class has no public uncompress(boolean). The checked exception
        // is wrapped as unchecked, with the original kept as the cause. Nothing is stored, so the
        // next call for that class repeats the lookup and fails the same way.
        throw new RuntimeException("Method lookup failed",e);
      }
      // The Method is stored only after a successful lookup, so later checks for the same runtime
      // class skip reflection entirely.
      methodCache.store(cacheKey, m);
    }
    // The security provider is fetched from the service locator on every call, not held in a
    // field. The controller receives the Method, the target file and the same flag the real call
    // would get, and its boolean is returned as is.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource,uncompressContentsInPlace);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#getIParent()} method.
   */
  public static final boolean mayGetIParent(IFile resource)
  {
    // A method without parameters gets an empty list, as in "p.FileImpl.getIParent()". Such a key
    // can never equal one that names parameter types.
    String cacheKey = resource.getClass().getName() + ".getIParent(" +  ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        // With no parameter classes given, only a public no-argument getIParent qualifies. An
        // overload that takes arguments would not be found here.
        m = resource.getClass().getMethod("getIParent");
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // Only the Method and the file are passed on, because getIParent takes no arguments.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#getIChildren()} method.
   */
  public static final boolean mayGetIChildren(IFile resource)
  {
    // The key is "p.FileImpl.getIChildren()" for a runtime class p.FileImpl. A second
    // implementation class gets its own entry, even when both inherit the same method.
    String cacheKey = resource.getClass().getName() + ".getIChildren(" +  ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        // An inherited getIChildren is still found here. The declaring-class check on the next
        // line then redoes the lookup on that ancestor.
        m = resource.getClass().getMethod("getIChildren");
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#incrementViewCount()} method.
   */
  public static final boolean mayIncrementViewCount(IFile resource)
  {
    // This key differs from the one in mayGetViewCount, so incrementing and reading the view count
    // are cached as two entries. The controller sees a different Method for each.
    String cacheKey = resource.getClass().getName() + ".incrementViewCount(" +  ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("incrementViewCount");
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // No counter value is passed: the check concerns the call itself, on this file.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#getDownloadCount()} method.
   */
  public static final boolean mayGetDownloadCount(IFile resource)
  {
    // The key is "p.FileImpl.getDownloadCount()". It is kept apart from incrementDownloadCount
    // only by the method name.
    String cacheKey = resource.getClass().getName() + ".getDownloadCount(" +  ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("getDownloadCount");
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        // A failure here means the runtime class has no public no-argument getDownloadCount. The
        // caller receives a RuntimeException rather than false.
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#incrementDownloadCount()} method.
   */
  public static final boolean mayIncrementDownloadCount(IFile resource)
  {
    // This key covers the increment only. A check for the read lives under its own key in
    // mayGetDownloadCount.
    String cacheKey = resource.getClass().getName() + ".incrementDownloadCount(" +  ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("incrementDownloadCount");
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // The caller asks this before changing the count. The answer depends solely on the controller,
    // given the Method and this file.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#uncompressTo(IDirectory, boolean)} method.
   */
  public static final boolean mayUncompressTo(IFile resource, IDirectory parentDirectory, boolean uncompressContentsInPlace)
  {
    // Example key with two parameters:
    // "a.b.FileImpl.uncompressTo(com.norvatro.plugins.filesystem.directories.api.IDirectory,boolean,)".
    // Parameter types are fully qualified and listed in declared order.
    String cacheKey = resource.getClass().getName() + ".uncompressTo(" +  "com.norvatro.plugins.filesystem.directories.api.IDirectory," + "boolean," + ")";
    // The lookup uses the two-parameter key built above, so it never returns the Method cached for
    // the one-parameter uncompress.
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        // The parameter classes are given in the same order as in the key. IDirectory.class
        // matches only a parameter declared exactly as IDirectory.
        m = resource.getClass().getMethod("uncompressTo",IDirectory.class,boolean.class);
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // The target directory and the flag follow the file, in the order of the real call. The
    // controller therefore receives where the contents go as well as which file is uncompressed.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource,parentDirectory,uncompressContentsInPlace);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#updateLastModification()} method.
   */
  public static final boolean mayUpdateLastModification(IFile resource)
  {
    // This key has no parameters, which keeps it apart from setLastModification's two-parameter
    // key even in the same runtime class.
    String cacheKey = resource.getClass().getName() + ".updateLastModification(" +  ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("updateLastModification");
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // Only the file is passed, because updateLastModification takes no arguments that could vary
    // the check.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#getReadOnlyDate()} method.
   */
  public static final boolean mayGetReadOnlyDate(IFile resource)
  {
    // The key is "p.FileImpl.getReadOnlyDate()". The setter check below is cached separately under
    // a key that lists java.util.Date.
    String cacheKey = resource.getClass().getName() + ".getReadOnlyDate(" +  ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("getReadOnlyDate");
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // The getter check passes no date. Only the setter check hands a date to the controller.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#setReadOnlyDate(Date)} method.
   */
  public static final boolean maySetReadOnlyDate(IFile resource, Date readOnlyDate)
  {
    // "java.util.Date" is written fully qualified, as Class.getName reports it for Date.class, the
    // class used in the lookup below.
    String cacheKey = resource.getClass().getName() + ".setReadOnlyDate(" +  "java.util.Date," + ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        // The parameter type must be exactly java.util.Date. A setter declared with a subclass of
        // Date would not be found, and the lookup would throw.
        m = resource.getClass().getMethod("setReadOnlyDate",Date.class);
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // readOnlyDate is passed through unchanged, null included, so the controller receives exactly
    // the value the setter would get.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource,readOnlyDate);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#getParent()} method.
   */
  public static final boolean mayGetParent(IFile resource)
  {
    // This is separate from getIParent: the two names give two keys and two cached Methods, even
    // when one runtime class has both.
    String cacheKey = resource.getClass().getName() + ".getParent(" +  ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("getParent");
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // The answer covers getParent only. Permission for getIParent is checked independently by
    // mayGetIParent.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#setReadOnly(boolean)} method.
   */
  public static final boolean maySetReadOnly(IFile resource, boolean readOnly)
  {
    // The key is "p.FileImpl.setReadOnly(boolean,)". It differs from the getter isReadOnly by both
    // name and parameter list.
    String cacheKey = resource.getClass().getName() + ".setReadOnly(" +  "boolean," + ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("setReadOnly",boolean.class);
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // The readOnly flag is forwarded, so the controller receives the intended value, true or
    // false, rather than just the call.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource,readOnly);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#setName(String)} method.
   */
  public static final boolean maySetName(IFile resource, String name)
  {
    // The key is "p.FileImpl.setName(java.lang.String,)". setDescription uses the same parameter
    // suffix, so only the method name keeps the two keys apart.
    String cacheKey = resource.getClass().getName() + ".setName(" +  "java.lang.String," + ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("setName",String.class);
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // The proposed name is forwarded as given, null or empty included. Nothing here checks its
    // content.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource,name);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#getType()} method.
   */
  public static final boolean mayGetType(IFile resource)
  {
    // The key is "p.FileImpl.getType()". setType is cached under a different key that lists the
    // FileType class name.
    String cacheKey = resource.getClass().getName() + ".getType(" +  ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("getType");
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // Nothing beyond the file is forwarded, because the getter takes no arguments.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#delete()} method.
   */
  public static final boolean mayDelete(IFile resource)
  {
    // The key is "p.FileImpl.delete()". The delete call itself never runs here; only its Method is
    // resolved.
    String cacheKey = resource.getClass().getName() + ".delete(" +  ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("delete");
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // A true result only reports that the controller allows the call. It does not mean the delete
    // has happened.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#isReadOnly()} method.
   */
  public static final boolean mayIsReadOnly(IFile resource)
  {
    // The key is "p.FileImpl.isReadOnly()". This lookup is independent of setReadOnly's cached
    // entry.
    String cacheKey = resource.getClass().getName() + ".isReadOnly(" +  ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("isReadOnly");
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // Access to the read-only flag is checked on its own, apart from the controller's answer for
    // changing it.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#update()} method.
   */
  public static final boolean mayUpdate(IFile resource)
  {
    // The key is "p.FileImpl.update()". It cannot collide with updateLastModification, because the
    // method name is part of the key.
    String cacheKey = resource.getClass().getName() + ".update(" +  ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("update");
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // Only the Method and the file reach the controller, because update has no parameters.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#getDescription()} method.
   */
  public static final boolean mayGetDescription(IFile resource)
  {
    // The key is "p.FileImpl.getDescription()". The matching setter is cached under a key that
    // ends in "java.lang.String,)".
    String cacheKey = resource.getClass().getName() + ".getDescription(" +  ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("getDescription");
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // The getter check forwards no description text. Only maySetDescription passes a value along.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#setOwner(Entity)} method.
   */
  public static final boolean maySetOwner(IFile resource, Entity owner)
  {
    // The parameter type is written fully qualified, as
    // "com.norvatro.plugins.usermanagement.entity.api.Entity,". This matches Class.getName of
    // Entity.class, the class used in the lookup below.
    String cacheKey = resource.getClass().getName() + ".setOwner(" +  "com.norvatro.plugins.usermanagement.entity.api.Entity," + ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        // Entity.class must equal the declared parameter type exactly. A setOwner declared with
        // another parameter type would not match, and the lookup would throw.
        m = resource.getClass().getMethod("setOwner",Entity.class);
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // The proposed owner is forwarded, so the controller receives the entity that would become
    // owner, not just the call.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource,owner);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#getViewCount()} method.
   */
  public static final boolean mayGetViewCount(IFile resource)
  {
    // The key is "p.FileImpl.getViewCount()". It is kept apart from incrementViewCount's key by
    // the method name alone.
    String cacheKey = resource.getClass().getName() + ".getViewCount(" +  ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("getViewCount");
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#setDescription(String)} method.
   */
  public static final boolean maySetDescription(IFile resource, String description)
  {
    // The key is "p.FileImpl.setDescription(java.lang.String,)". Its parameter list is the same as
    // setName's, so only the method name separates the two entries.
    String cacheKey = resource.getClass().getName() + ".setDescription(" +  "java.lang.String," + ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("setDescription",String.class);
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // The description is forwarded as given, so the controller receives the exact text, including
    // null.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource,description);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#setType(FileType)} method.
   */
  public static final boolean maySetType(IFile resource, FileType type)
  {
    // FileType is named by its fully qualified class name, which keeps the key stable even if
    // another class with the simple name FileType exists in another package.
    String cacheKey = resource.getClass().getName() + ".setType(" +  "com.norvatro.plugins.filesystem.filetypes.FileType," + ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("setType",FileType.class);
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // The new type is forwarded, so the controller receives which FileType the file would get.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource,type);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#copyTo(IDirectory, boolean)} method.
   */
  public static final boolean mayCopyTo(IFile resource, IDirectory parentDirectory, boolean recursive)
  {
    // copyTo, moveTo and uncompressTo share the same parameter list. Only the method name in the
    // key separates their three entries.
    String cacheKey = resource.getClass().getName() + ".copyTo(" +  "com.norvatro.plugins.filesystem.directories.api.IDirectory," + "boolean," + ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        // IDirectory.class and boolean.class must match the declared parameters exactly and in
        // this order. Swapping them would find no method and throw.
        m = resource.getClass().getMethod("copyTo",IDirectory.class,boolean.class);
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // The target directory and the recursive flag are forwarded in call order, so the controller
    // receives where the copy would go.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource,parentDirectory,recursive);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#moveTo(IDirectory, boolean)} method.
   */
  public static final boolean mayMoveTo(IFile resource, IDirectory parentDirectory, boolean recursive)
  {
    // The key for a runtime class p.FileImpl ends in
    // "moveTo(com.norvatro.plugins.filesystem.directories.api.IDirectory,boolean,)".
    String cacheKey = resource.getClass().getName() + ".moveTo(" +  "com.norvatro.plugins.filesystem.directories.api.IDirectory," + "boolean," + ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("moveTo",IDirectory.class,boolean.class);
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // Like mayCopyTo, this passes the destination and the recursive flag after the file. The
    // Method differs, though, so the controller can tell a move from a copy.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource,parentDirectory,recursive);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#getRelativePath(IMount)} method.
   */
  public static final boolean mayGetRelativePath(IFile resource, IMount mount)
  {
    // This is one of two getRelativePath overloads checked here. The parameter type in the key
    // keeps this entry apart from the IDirectory overload, so each overload caches its own Method.
    String cacheKey = resource.getClass().getName() + ".getRelativePath(" +  "com.norvatro.plugins.filesystem.mounts.api.IMount," + ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        // getMethod picks the overload by exact parameter type, so IMount.class returns the mount
        // overload and never the directory one.
        m = resource.getClass().getMethod("getRelativePath",IMount.class);
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // The mount is forwarded, so the controller receives the base against which the path would be
    // computed.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource,mount);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#getRelativePath(IDirectory)} method.
   */
  public static final boolean mayGetRelativePath(IFile resource, IDirectory directory)
  {
    // This key ends in "IDirectory,)", not "IMount,)", so this check never reuses the Method
    // cached for the mount overload.
    String cacheKey = resource.getClass().getName() + ".getRelativePath(" +  "com.norvatro.plugins.filesystem.directories.api.IDirectory," + ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("getRelativePath",IDirectory.class);
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // The directory argument reaches the controller unchanged, after the file.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource,directory);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#getAbsolutePathComponents()} method.
   */
  public static final boolean mayGetAbsolutePathComponents(IFile resource)
  {
    // The key is "p.FileImpl.getAbsolutePathComponents()". It is separate from getAbsolutePath's
    // key, so each path getter is checked and cached on its own.
    String cacheKey = resource.getClass().getName() + ".getAbsolutePathComponents(" +  ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("getAbsolutePathComponents");
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // Only the file is passed, because the method takes no arguments.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#setLastModification(User, Date)} method.
   */
  public static final boolean maySetLastModification(IFile resource, User user, Date date)
  {
    // Example key:
    // "a.b.FileImpl.setLastModification(com.norvatro.plugins.usermanagement.user.api.User,java.util.Date,)".
    // User comes first and Date second, as in the getMethod call below.
    String cacheKey = resource.getClass().getName() + ".setLastModification(" +  "com.norvatro.plugins.usermanagement.user.api.User," + "java.util.Date," + ")";
    // On a cache miss, this resolves the two-argument setter. The parameterless
    // updateLastModification has its own key and is never returned here.
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        // The lookup must list User before Date, as the key does. The same order is used for the
        // arguments passed to the controller.
        m = resource.getClass().getMethod("setLastModification",User.class,Date.class);
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // Both the modifying user and the date are forwarded, in declared order. Either may be null
    // and is passed through as is.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource,user,date);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#getName()} method.
   */
  public static final boolean mayGetName(IFile resource)
  {
    // resource.getClass().getName() here is Class.getName, the runtime class name used as the key
    // prefix. It has nothing to do with the file's getName being checked.
    String cacheKey = resource.getClass().getName() + ".getName(" +  ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        // The string "getName" names the method looked up. Further down, m.getName() reads it back
        // from the Method for the declaring-class lookup.
        m = resource.getClass().getMethod("getName");
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#getAbsolutePath()} method.
   */
  public static final boolean mayGetAbsolutePath(IFile resource)
  {
    // The key is "p.FileImpl.getAbsolutePath()". It is kept apart from getAbsolutePathComponents
    // only by the method name.
    String cacheKey = resource.getClass().getName() + ".getAbsolutePath(" +  ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("getAbsolutePath");
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // A true result applies to getAbsolutePath alone. The components getter needs its own check.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#isAncestorOf(FileSystemObject)} method.
   */
  public static final boolean mayIsAncestorOf(IFile resource, FileSystemObject otherFso)
  {
    // FileSystemObject is named fully qualified in the key, matching the class passed to getMethod
    // below.
    String cacheKey = resource.getClass().getName() + ".isAncestorOf(" +  "com.norvatro.plugins.filesystem.api.FileSystemObject," + ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("isAncestorOf",FileSystemObject.class);
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // otherFso is forwarded along with the file, so the controller receives both sides of the
    // ancestry question.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource,otherFso);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#getId()} method.
   */
  public static final boolean mayGetId(IFile resource)
  {
    // The key is "p.FileImpl.getId()". Like every key here, it starts with the runtime class name,
    // so each implementation class caches its own Method.
    String cacheKey = resource.getClass().getName() + ".getId(" +  ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("getId");
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // Only the Method and the file are passed, because getId takes no arguments.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#getCreationDate()} method.
   */
  public static final boolean mayGetCreationDate(IFile resource)
  {
    // The key is "p.FileImpl.getCreationDate()". A runtime class lacking a public no-argument
    // getCreationDate makes this check throw instead of returning false.
    String cacheKey = resource.getClass().getName() + ".getCreationDate(" +  ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("getCreationDate");
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#getCreator()} method.
   */
  public static final boolean mayGetCreator(IFile resource)
  {
    // The key is "p.FileImpl.getCreator()". It is separate from getLastModifier and getOwner,
    // which each have their own entry and check.
    String cacheKey = resource.getClass().getName() + ".getCreator(" +  ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("getCreator");
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#getLastModifier()} method.
   */
  public static final boolean mayGetLastModifier(IFile resource)
  {
    // The key is "p.FileImpl.getLastModifier()". It is kept apart from getLastModifiedDate by the
    // method name.
    String cacheKey = resource.getClass().getName() + ".getLastModifier(" +  ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("getLastModifier");
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#getLastModifiedDate()} method.
   */
  public static final boolean mayGetLastModifiedDate(IFile resource)
  {
    // The key is "p.FileImpl.getLastModifiedDate()". A check on the modifier does not cover this
    // getter.
    String cacheKey = resource.getClass().getName() + ".getLastModifiedDate(" +  ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("getLastModifiedDate");
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#getDisplayName()} method.
   */
  public static final boolean mayGetDisplayName(IFile resource)
  {
    // The key is "p.FileImpl.getDisplayName()". It is checked apart from getName, which has its
    // own key and cached Method.
    String cacheKey = resource.getClass().getName() + ".getDisplayName(" +  ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("getDisplayName");
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource);
  }
  
  
  /**
   * Determines if the current user may execute the {@link IFile#getOwner()} method.
   */
  public static final boolean mayGetOwner(IFile resource)
  {
    // The key is "p.FileImpl.getOwner()". Reading the owner is cached apart from setOwner, whose
    // key lists the Entity parameter.
    String cacheKey = resource.getClass().getName() + ".getOwner(" +  ")";
    Method m = methodCache.retrieve(cacheKey);
    if(m == null)
    {
      try{
        m = resource.getClass().getMethod("getOwner");
        if(m.getDeclaringClass() != resource.getClass())
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
      }
      catch(NoSuchMethodException e){
        throw new RuntimeException("Method lookup failed",e);
      }
      methodCache.store(cacheKey, m);
    }
    // Only the file reaches the controller, because getOwner takes no arguments.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource);
  }

}
