/*
 * Answers, for each public operation of an IRoleMapper implementation, whether the current call
 * may go ahead. It does so by handing the matching reflective Method, the target object and the
 * call's arguments to the method access controller of the SecurityProvider service. Every check
 * follows the same path: build a text key from the runtime class and the operation's signature,
 * look the Method up in a shared cache, resolve and store it on a miss, then ask the controller.
 * The cache is the only state the methods share, and it is filled lazily, so the first check for a
 * given implementation class and signature pays for the reflective lookup. No check runs the
 * operation itself; each only returns the controller's verdict.
 */
package com.norvatro.security.roles;

import com.norvatro.domain.IDomainObject;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.authentication.AuthToken;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Helper methods for security enforcement of the {@link com.norvatro.security.roles.IRoleMapper} interface.
 */
public final class IRoleMapperSH
{
  /**
   * Holds the resolved Method for each key built by the checks below. Because every key begins
   * with the runtime class name, different implementations never pick up each other's entries. A
   * class-and-signature pair is resolved again only when retrieve returns null for its key.
   */
  private static Cache<String, Method> methodCache = CacheFactory.createCache("DomainHelperMethodCache");

  /**
   * Checks getRoles(AuthToken, Object) on the given resource. A null resource fails with a
   * NullPointerException at getClass before the cache is touched. The authToken and context are
   * not inspected here and reach the controller as given, even when null.
   */
  public static final boolean mayGetRoles(IRoleMapper resource, AuthToken authToken, java.lang.Object context)
  {
    // The key starts with the runtime class name, so two implementations never share an entry. The
    // parameter types keep overloads apart. For an implementation named Impl the key is
    // "Impl.getRoles(com.norvatro.security.authentication.AuthToken,java.lang.Object,)", with a
    // trailing comma before the parenthesis.
    String cacheKey = new StringBuilder()
            .append(resource.getClass().getName())
            .append(".").
                    append("getRoles(")
            .append("com.norvatro.security.authentication.AuthToken,")
      .append("java.lang.Object,")
        .append(")").toString();
    // A null result means there is no entry yet, which sends the call down the reflective path
    // below.
    Method m = methodCache.retrieve(cacheKey);
    if (m == null)
    {
      try
      {
        // getMethod searches public members only, including those inherited from superclasses and
        // interfaces.
        m = resource.getClass().getMethod("getRoles", AuthToken.class, java.lang.Object.class);
        // When the method was found on a superclass or interface, for example an implementation
        // that inherits getRoles from a base mapper, it is fetched again from the class that
        // declares it, so the cached Method is the one that declaring class reports.
        if (m.getDeclaringClass() != resource.getClass())
        {
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        // The checked exception is rethrown unchecked with its cause attached. Nothing is stored
        // for this key, so the next call tries the lookup again.
        throw new RuntimeException("Method lookup failed", e);
      }
      // Stored only after a successful lookup, under the same key that was probed.
      methodCache.store(cacheKey, m);
    }

    // The service is looked up on every call rather than held in a field. The argument array lists
    // the values in the same order as the Method's parameters, here token then context, because
    // the controller receives them alongside that Method.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{authToken,context});
  }

  /**
   * Same steps as the AuthToken overload. The key names Entity as the first parameter type, so the
   * two getRoles overloads never share a cached Method.
   */
  public static final boolean mayGetRoles(IRoleMapper resource, Entity entity, java.lang.Object context)
  {
    String cacheKey = new StringBuilder()
            .append(resource.getClass().getName())
            .append(".").
                    append("getRoles(")
            .append("com.norvatro.plugins.usermanagement.entity.api.Entity,")
      .append("java.lang.Object,")
        .append(")").toString();
    Method m = methodCache.retrieve(cacheKey);
    if (m == null)
    {
      try
      {
        m = resource.getClass().getMethod("getRoles", Entity.class, java.lang.Object.class);
        if (m.getDeclaringClass() != resource.getClass())
        {
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(cacheKey, m);
    }

    // Arguments go in parameter order: entity, then context.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{entity,context});
  }

  /**
   * Checks addRoleMappings(List, CopyType). The raw List is matched by erasure, so the key and the
   * lookup use java.util.List whatever element type the caller holds.
   */
  public static final boolean mayAddRoleMappings(IRoleMapper resource, List roleMappings, IRoleMapper.CopyType copyType)
  {
    // The nested CopyType is written with a dollar sign, the binary form that Class.getName
    // reports for a member type.
    String cacheKey = new StringBuilder()
            .append(resource.getClass().getName())
            .append(".").
                    append("addRoleMappings(")
            .append("java.util.List,")
      .append("com.norvatro.security.roles.IRoleMapper$CopyType,")
        .append(")").toString();
    Method m = methodCache.retrieve(cacheKey);
    if (m == null)
    {
      try
      {
        // The parameter classes given here must agree with the type names in the key above;
        // otherwise the key would describe one overload while the cache held another.
        m = resource.getClass().getMethod("addRoleMappings", List.class, IRoleMapper.CopyType.class);
        if (m.getDeclaringClass() != resource.getClass())
        {
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(cacheKey, m);
    }

    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{roleMappings,copyType});
  }

  /**
   * Checks the single-mapping variant addRoleMapping(RoleMapping, CopyType). Its key differs from
   * the list variant only by the method name, since the trailing s is part of the name in the key.
   */
  public static final boolean mayAddRoleMapping(IRoleMapper resource, com.norvatro.security.roles.RoleMapping roleMapping, IRoleMapper.CopyType copyType)
  {
    String cacheKey = new StringBuilder()
            .append(resource.getClass().getName())
            .append(".").
                    append("addRoleMapping(")
            .append("com.norvatro.security.roles.RoleMapping,")
      .append("com.norvatro.security.roles.IRoleMapper$CopyType,")
        .append(")").toString();
    Method m = methodCache.retrieve(cacheKey);
    if (m == null)
    {
      try
      {
        m = resource.getClass().getMethod("addRoleMapping", RoleMapping.class, IRoleMapper.CopyType.class);
        if (m.getDeclaringClass() != resource.getClass())
        {
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(cacheKey, m);
    }

    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{roleMapping,copyType});
  }

  /**
   * Checks removeRoleMappings(List, CopyType). Its key starts like the Role overload below but
   * lists two parameter types, so both can sit in the cache for one implementation.
   */
  public static final boolean mayRemoveRoleMappings(IRoleMapper resource, List roleMappings, IRoleMapper.CopyType copyType)
  {
    String cacheKey = new StringBuilder()
            .append(resource.getClass().getName())
            .append(".").
                    append("removeRoleMappings(")
            .append("java.util.List,")
      .append("com.norvatro.security.roles.IRoleMapper$CopyType,")
        .append(")").toString();
    Method m = methodCache.retrieve(cacheKey);
    if (m == null)
    {
      try
      {
        m = resource.getClass().getMethod("removeRoleMappings", List.class, IRoleMapper.CopyType.class);
        if (m.getDeclaringClass() != resource.getClass())
        {
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(cacheKey, m);
    }

    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{roleMappings,copyType});
  }

  /**
   * Checks the one-argument removeRoleMappings(Role). Its key has the form
   * Impl.removeRoleMappings(com.norvatro.security.roles.Role,) and the controller gets a
   * one-element argument array.
   */
  public static final boolean mayRemoveRoleMappings(IRoleMapper resource, Role role)
  {
    String cacheKey = new StringBuilder()
            .append(resource.getClass().getName())
            .append(".").
                    append("removeRoleMappings(")
            .append("com.norvatro.security.roles.Role,")
        .append(")").toString();
    Method m = methodCache.retrieve(cacheKey);
    if (m == null)
    {
      try
      {
        m = resource.getClass().getMethod("removeRoleMappings", Role.class);
        if (m.getDeclaringClass() != resource.getClass())
        {
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(cacheKey, m);
    }

    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{role});
  }

  /**
   * Checks removeRoleMapping(RoleMapping, CopyType), the single-mapping counterpart of the list
   * removal check.
   */
  public static final boolean mayRemoveRoleMapping(IRoleMapper resource, com.norvatro.security.roles.RoleMapping roleMapping, IRoleMapper.CopyType copyType)
  {
    String cacheKey = new StringBuilder()
            .append(resource.getClass().getName())
            .append(".").
                    append("removeRoleMapping(")
            .append("com.norvatro.security.roles.RoleMapping,")
      .append("com.norvatro.security.roles.IRoleMapper$CopyType,")
        .append(")").toString();
    Method m = methodCache.retrieve(cacheKey);
    if (m == null)
    {
      try
      {
        m = resource.getClass().getMethod("removeRoleMapping", RoleMapping.class, IRoleMapper.CopyType.class);
        if (m.getDeclaringClass() != resource.getClass())
        {
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(cacheKey, m);
    }

    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{roleMapping,copyType});
  }

  /**
   * Checks copyRoleMappings(IDomainObject, CopyType). The domain object is passed first, matching
   * the parameter order the lookup uses.
   */
  public static final boolean mayCopyRoleMappings(IRoleMapper resource, IDomainObject domainObject, IRoleMapper.CopyType copyType)
  {
    String cacheKey = new StringBuilder()
            .append(resource.getClass().getName())
            .append(".").
                    append("copyRoleMappings(")
            .append("com.norvatro.domain.IDomainObject,")
      .append("com.norvatro.security.roles.IRoleMapper$CopyType,")
        .append(")").toString();
    Method m = methodCache.retrieve(cacheKey);
    if (m == null)
    {
      try
      {
        m = resource.getClass().getMethod("copyRoleMappings", IDomainObject.class, IRoleMapper.CopyType.class);
        if (m.getDeclaringClass() != resource.getClass())
        {
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(cacheKey, m);
    }

    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{domainObject,copyType});
  }

  /**
   * Checks getEntityRoles(IDomainObject, Entity). The second parameter type is what keeps this key
   * apart from the IFetchControl overload that follows.
   */
  public static final boolean mayGetEntityRoles(IRoleMapper resource, IDomainObject domainObject, Entity entity)
  {
    String cacheKey = new StringBuilder()
            .append(resource.getClass().getName())
            .append(".").
                    append("getEntityRoles(")
            .append("com.norvatro.domain.IDomainObject,")
      .append("com.norvatro.plugins.usermanagement.entity.api.Entity,")
        .append(")").toString();
    Method m = methodCache.retrieve(cacheKey);
    if (m == null)
    {
      try
      {
        m = resource.getClass().getMethod("getEntityRoles", IDomainObject.class, Entity.class);
        if (m.getDeclaringClass() != resource.getClass())
        {
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(cacheKey, m);
    }

    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{domainObject,entity});
  }

  /**
   * Checks getEntityRoles(IDomainObject, IFetchControl). Apart from the key and lookup types, it
   * runs exactly as the Entity overload.
   */
  public static final boolean mayGetEntityRoles(IRoleMapper resource, IDomainObject domainObject, IFetchControl fetchControl)
  {
    String cacheKey = new StringBuilder()
            .append(resource.getClass().getName())
            .append(".").
                    append("getEntityRoles(")
            .append("com.norvatro.domain.IDomainObject,")
      .append("com.norvatro.services.dao.fetchcontrol.IFetchControl,")
        .append(")").toString();
    Method m = methodCache.retrieve(cacheKey);
    if (m == null)
    {
      try
      {
        m = resource.getClass().getMethod("getEntityRoles", IDomainObject.class, IFetchControl.class);
        if (m.getDeclaringClass() != resource.getClass())
        {
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(cacheKey, m);
    }

    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{domainObject,fetchControl});
  }

  /**
   * Checks getRoleMappings(IDomainObject), passing a one-element argument array to the controller.
   */
  public static final boolean mayGetRoleMappings(IRoleMapper resource, IDomainObject domainObject)
  {
    String cacheKey = new StringBuilder()
            .append(resource.getClass().getName())
            .append(".").
                    append("getRoleMappings(")
            .append("com.norvatro.domain.IDomainObject,")
        .append(")").toString();
    Method m = methodCache.retrieve(cacheKey);
    if (m == null)
    {
      try
      {
        m = resource.getClass().getMethod("getRoleMappings", IDomainObject.class);
        if (m.getDeclaringClass() != resource.getClass())
        {
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(cacheKey, m);
    }

    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{domainObject});
  }

  /**
   * Checks updateRoleMappings(List, List, CopyType). Both lists have the same erased type, so the
   * key writes java.util.List twice, and only their position in the argument array tells previous
   * mappings from current ones.
   */
  public static final boolean mayUpdateRoleMappings(IRoleMapper resource, List previousMappings, List currentMappings, IRoleMapper.CopyType copyType)
  {
    String cacheKey = new StringBuilder()
            .append(resource.getClass().getName())
            .append(".").
                    append("updateRoleMappings(")
            .append("java.util.List,")
      .append("java.util.List,")
      .append("com.norvatro.security.roles.IRoleMapper$CopyType,")
        .append(")").toString();
    Method m = methodCache.retrieve(cacheKey);
    if (m == null)
    {
      try
      {
        m = resource.getClass().getMethod("updateRoleMappings", List.class, List.class, IRoleMapper.CopyType.class);
        if (m.getDeclaringClass() != resource.getClass())
        {
          m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
        }
      }
      catch (NoSuchMethodException e)
      {
        throw new RuntimeException("Method lookup failed", e);
      }
      methodCache.store(cacheKey, m);
    }

    // Order matters here. Swapping previousMappings and currentMappings would still match the
    // Method's parameter types, but the controller would receive the lists reversed.
    return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{previousMappings,currentMappings,copyType});
  }

}
