package com.norvatro.plugins.contentmanagement.site.workspace;

import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.security.SecurityProvider;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Each check here resolves one public WorkspaceFactory method by reflection and caches it in
 * methodCache. It then returns the SecurityProvider's access decision for calling that method on
 * resource with the given arguments. The target method itself is never invoked. A null resource
 * fails with a NullPointerException at getClass() before any lookup or access check.
 */
public final class WorkspaceFactorySH {

   /**
    * Cache for storing method references. Used to increase performance of reflection.
    */
   private static Cache<String, Method> methodCache = CacheFactory.createCache("DomainHelperMethodCache");

   /**
    * Validation for the method getWorkspaces of com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory
    * 
    * @param resource The resource object
    * @param entity The entity parameter
    * @return True if the user may access the method, false otherwise
    */
   public static final boolean mayGetWorkspaces(WorkspaceFactory resource, com.norvatro.plugins.usermanagement.entity.api.Entity entity) {

      // Attempt to load method reference from cache
      String cacheKey = resource.getClass().getName() + ".getWorkspaces(com.norvatro.plugins.usermanagement.entity.api.Entity,".concat(")");
      // The key is the runtime class name plus a signature text. concat binds to the literal only,
      // so a key with parameters ends in ",)". Example: for a resource of class a.B the key is
      // "a.B.getWorkspaces(com.norvatro.plugins.usermanagement.entity.api.Entity,)". Because the
      // runtime class is part of the key, different WorkspaceFactory implementations never share
      // an entry. A null result from retrieve is treated as a miss.
      Method m = methodCache.retrieve(cacheKey);

      // Reflect to retrieve the method reference
      if (m == null) {
         // Two threads can miss at the same time, and both will reflect and store. Each stores an
         // equal Method for the same key, so the last write does not change the outcome.
         try {
            // getMethod sees only public methods, inherited ones included, and matches parameter
            // types exactly. A non-public getWorkspaces, or one declared with a subtype or
            // supertype of Entity, is not found.
            m = resource.getClass().getMethod("getWorkspaces", new Class[] { com.norvatro.plugins.usermanagement.entity.api.Entity.class });

            // Check to see if the method is inherited. If so retrieve it from
            // the declaring class.
            if (m.getDeclaringClass() != resource.getClass()) {
               // Looking the same name and parameter types up again on the declaring class yields
               // that class's own Method. The cache key still uses the runtime class name, so each
               // subclass keeps its own entry even when several of them point at one inherited
               // method.
               m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
         } catch (NoSuchMethodException e) {
            // The checked exception is rethrown unchecked. A missing or non-public signature
            // therefore reaches the caller as a RuntimeException rather than a false result, and
            // nothing is stored in the cache for that key.
            throw new RuntimeException("Method lookup failed", e);
         }

         // Cache the method reference
         methodCache.store(cacheKey, m);
      }

      // Perform the access check
      return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {
            entity });
   }

   /**
    * Validation for the method getWorkspaces of com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory
    * 
    * @param resource The resource object
    * @param entity The entity parameter
    * @param comparator The comparator parameter
    * @return True if the user may access the method, false otherwise
    */
   public static final boolean mayGetWorkspaces(WorkspaceFactory resource, com.norvatro.plugins.usermanagement.entity.api.Entity entity, Comparator comparator) {

      // Attempt to load method reference from cache
      String cacheKey = resource.getClass().getName()
            + ".getWorkspaces(com.norvatro.plugins.usermanagement.entity.api.Entity,java.util.Comparator,".concat(")");
      // getWorkspaces has three overloads that share the name, so the key carries the full
      // parameter list. This one ends in "Entity,java.util.Comparator,)" and cannot collide with
      // the single-Entity or int[] entries.
      Method m = methodCache.retrieve(cacheKey);

      // Reflect to retrieve the method reference
      if (m == null) {
         try {
            m = resource.getClass().getMethod("getWorkspaces",
                  new Class[] { com.norvatro.plugins.usermanagement.entity.api.Entity.class, Comparator.class });

            // Check to see if the method is inherited. If so retrieve it from
            // the declaring class.
            if (m.getDeclaringClass() != resource.getClass()) {
               m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
         } catch (NoSuchMethodException e) {
            throw new RuntimeException("Method lookup failed", e);
         }

         // Cache the method reference
         methodCache.store(cacheKey, m);
      }

      // Perform the access check
      return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {
            entity, comparator });
   }

   /**
    * Validation for the method countWorkspaces of com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory
    * 
    * @param resource The resource object
    * @return True if the user may access the method, false otherwise
    */
   public static final boolean mayCountWorkspaces(WorkspaceFactory resource) {

      // Attempt to load method reference from cache
      String cacheKey = resource.getClass().getName() + ".countWorkspaces(".concat(")");
      // With no parameters the literal ends at "(", so the key is "<class>.countWorkspaces()" with
      // no trailing comma. The argument array passed to hasAccess is empty to match.
      Method m = methodCache.retrieve(cacheKey);

      // Reflect to retrieve the method reference
      if (m == null) {
         try {
            // An empty Class array selects the no-argument overload only.
            m = resource.getClass().getMethod("countWorkspaces", new Class[] {});

            // Check to see if the method is inherited. If so retrieve it from
            // the declaring class.
            if (m.getDeclaringClass() != resource.getClass()) {
               m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
         } catch (NoSuchMethodException e) {
            throw new RuntimeException("Method lookup failed", e);
         }

         // Cache the method reference
         methodCache.store(cacheKey, m);
      }

      // Perform the access check
      return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {});
   }

   /**
    * Validation for the method getWorkspace of com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory
    * 
    * @param resource The resource object
    * @param workspaceId The workspaceId parameter
    * @return True if the user may access the method, false otherwise
    */
   public static final boolean mayGetWorkspace(WorkspaceFactory resource, int workspaceId) {

      // Attempt to load method reference from cache
      String cacheKey = resource.getClass().getName() + ".getWorkspace(int,".concat(")");
      // The primitive type appears as "int" in the key, matching int.class below. The int
      // workspaceId is autoboxed to Integer when it is placed in the argument array for hasAccess.
      Method m = methodCache.retrieve(cacheKey);

      // Reflect to retrieve the method reference
      if (m == null) {
         try {
            // int.class matches only a getWorkspace declared with a primitive int. A
            // getWorkspace(Integer) would not be found and would end in the RuntimeException
            // below.
            m = resource.getClass().getMethod("getWorkspace", new Class[] { int.class });

            // Check to see if the method is inherited. If so retrieve it from
            // the declaring class.
            if (m.getDeclaringClass() != resource.getClass()) {
               m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
         } catch (NoSuchMethodException e) {
            throw new RuntimeException("Method lookup failed", e);
         }

         // Cache the method reference
         methodCache.store(cacheKey, m);
      }

      // Perform the access check
      return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {
            workspaceId });
   }

   /**
    * Validation for the method getUnitWorkspaces of com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory
    * 
    * @param resource The resource object
    * @param unit The unit parameter
    * @return True if the user may access the method, false otherwise
    */
   public static final boolean mayGetUnitWorkspaces(WorkspaceFactory resource, com.norvatro.plugins.usermanagement.unit.api.Unit unit) {

      // Attempt to load method reference from cache
      String cacheKey = resource.getClass().getName() + ".getUnitWorkspaces(com.norvatro.plugins.usermanagement.unit.api.Unit,".concat(")");
      // getUnitWorkspaces and countUnitWorkspaces take the same Unit parameter, so only the method
      // name in the key keeps their cache entries apart.
      Method m = methodCache.retrieve(cacheKey);

      // Reflect to retrieve the method reference
      if (m == null) {
         try {
            m = resource.getClass().getMethod("getUnitWorkspaces", new Class[] { com.norvatro.plugins.usermanagement.unit.api.Unit.class });

            // Check to see if the method is inherited. If so retrieve it from
            // the declaring class.
            if (m.getDeclaringClass() != resource.getClass()) {
               m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
         } catch (NoSuchMethodException e) {
            throw new RuntimeException("Method lookup failed", e);
         }

         // Cache the method reference
         methodCache.store(cacheKey, m);
      }

      // Perform the access check
      return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {
            unit });
   }

   /**
    * Validation for the method countUnitWorkspaces of com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory
    * 
    * @param resource The resource object
    * @param unit The unit parameter
    * @return True if the user may access the method, false otherwise
    */
   public static final boolean mayCountUnitWorkspaces(WorkspaceFactory resource, com.norvatro.plugins.usermanagement.unit.api.Unit unit) {

      // Attempt to load method reference from cache
      String cacheKey = resource.getClass().getName() + ".countUnitWorkspaces(com.norvatro.plugins.usermanagement.unit.api.Unit,".concat(")");
      Method m = methodCache.retrieve(cacheKey);

      // Reflect to retrieve the method reference
      if (m == null) {
         try {
            m = resource.getClass().getMethod("countUnitWorkspaces", new Class[] { com.norvatro.plugins.usermanagement.unit.api.Unit.class });

            // Check to see if the method is inherited. If so retrieve it from
            // the declaring class.
            if (m.getDeclaringClass() != resource.getClass()) {
               m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
         } catch (NoSuchMethodException e) {
            throw new RuntimeException("Method lookup failed", e);
         }

         // Cache the method reference
         methodCache.store(cacheKey, m);
      }

      // Perform the access check
      return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {
            unit });
   }

   /**
    * Validation for the method getOwnedWorkspace of com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory
    * 
    * @param resource The resource object
    * @param owner The owner parameter
    * @param template The template parameter
    * @return True if the user may access the method, false otherwise
    */
   public static final boolean mayGetOwnedWorkspace(WorkspaceFactory resource, com.norvatro.plugins.usermanagement.entity.api.Entity owner,
         WorkspaceTemplate template) {

      // Attempt to load method reference from cache
      String cacheKey = resource.getClass().getName()
            + ".getOwnedWorkspace(com.norvatro.plugins.usermanagement.entity.api.Entity,com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate,"
                  .concat(")");
      // With two parameters the key lists both type names in declaration order, e.g.
      // "<class>.getOwnedWorkspace(...Entity,...WorkspaceTemplate,)". It must stay in step with
      // the Class array below, or one key would cache a lookup of a different signature.
      Method m = methodCache.retrieve(cacheKey);

      // Reflect to retrieve the method reference
      if (m == null) {
         try {
            // The Class array order must match the declared parameter order. The argument array
            // later passes owner before template in that same order.
            m = resource.getClass().getMethod("getOwnedWorkspace", new Class[] { com.norvatro.plugins.usermanagement.entity.api.Entity.class,
                  WorkspaceTemplate.class });

            // Check to see if the method is inherited. If so retrieve it from
            // the declaring class.
            if (m.getDeclaringClass() != resource.getClass()) {
               m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
         } catch (NoSuchMethodException e) {
            throw new RuntimeException("Method lookup failed", e);
         }

         // Cache the method reference
         methodCache.store(cacheKey, m);
      }

      // Perform the access check
      return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {
            owner, template });
   }

   /**
    * Validation for the method getOwnedWorkspaces of com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory
    * 
    * @param resource The resource object
    * @param entity The entity parameter
    * @return True if the user may access the method, false otherwise
    */
   public static final boolean mayGetOwnedWorkspaces(WorkspaceFactory resource, com.norvatro.plugins.usermanagement.entity.api.Entity entity) {

      // Attempt to load method reference from cache
      String cacheKey = resource.getClass().getName() + ".getOwnedWorkspaces(com.norvatro.plugins.usermanagement.entity.api.Entity,".concat(")");
      Method m = methodCache.retrieve(cacheKey);

      // Reflect to retrieve the method reference
      if (m == null) {
         try {
            m = resource.getClass().getMethod("getOwnedWorkspaces", new Class[] { com.norvatro.plugins.usermanagement.entity.api.Entity.class });

            // Check to see if the method is inherited. If so retrieve it from
            // the declaring class.
            if (m.getDeclaringClass() != resource.getClass()) {
               m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
         } catch (NoSuchMethodException e) {
            throw new RuntimeException("Method lookup failed", e);
         }

         // Cache the method reference
         methodCache.store(cacheKey, m);
      }

      // Perform the access check
      return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {
            entity });
   }

   /**
    * Validation for the method getEntityMemberWorkspaces of com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory
    * 
    * @param resource The resource object
    * @param entity The entity parameter
    * @return True if the user may access the method, false otherwise
    */
   public static final boolean mayGetEntityMemberWorkspaces(WorkspaceFactory resource, com.norvatro.plugins.usermanagement.entity.api.Entity entity) {

      // Attempt to load method reference from cache
      String cacheKey = resource.getClass().getName() + ".getEntityMemberWorkspaces(com.norvatro.plugins.usermanagement.entity.api.Entity,".concat(")");
      Method m = methodCache.retrieve(cacheKey);

      // Reflect to retrieve the method reference
      if (m == null) {
         try {
            m = resource.getClass().getMethod("getEntityMemberWorkspaces", new Class[] { com.norvatro.plugins.usermanagement.entity.api.Entity.class });

            // Check to see if the method is inherited. If so retrieve it from
            // the declaring class.
            if (m.getDeclaringClass() != resource.getClass()) {
               m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
         } catch (NoSuchMethodException e) {
            throw new RuntimeException("Method lookup failed", e);
         }

         // Cache the method reference
         methodCache.store(cacheKey, m);
      }

      // Perform the access check
      return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {
            entity });
   }

   /**
    * Validation for the method getViewableWorkspaces of com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory
    * 
    * @param resource The resource object
    * @param comparator The comparator parameter
    * @return True if the user may access the method, false otherwise
    */
   public static final boolean mayGetViewableWorkspaces(WorkspaceFactory resource, Comparator comparator) {

      // Attempt to load method reference from cache
      String cacheKey = resource.getClass().getName() + ".getViewableWorkspaces(java.util.Comparator,".concat(")");
      // The raw Comparator parameter is named by its erased class name, java.util.Comparator.
      // Generic type arguments play no part in either the key or the getMethod match.
      Method m = methodCache.retrieve(cacheKey);

      // Reflect to retrieve the method reference
      if (m == null) {
         try {
            m = resource.getClass().getMethod("getViewableWorkspaces", new Class[] { Comparator.class });

            // Check to see if the method is inherited. If so retrieve it from
            // the declaring class.
            if (m.getDeclaringClass() != resource.getClass()) {
               m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
         } catch (NoSuchMethodException e) {
            throw new RuntimeException("Method lookup failed", e);
         }

         // Cache the method reference
         methodCache.store(cacheKey, m);
      }

      // Perform the access check
      return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {
            comparator });
   }

   /**
    * Validation for the method removeEntityWorkspacesMemberships of com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory
    * 
    * @param resource The resource object
    * @param entity The entity parameter
    * @return True if the user may access the method, false otherwise
    */
   public static final boolean mayRemoveEntityWorkspacesMemberships(WorkspaceFactory resource, com.norvatro.plugins.usermanagement.entity.api.Entity entity) {

      // Attempt to load method reference from cache
      String cacheKey = resource.getClass().getName()
            + ".removeEntityWorkspacesMemberships(com.norvatro.plugins.usermanagement.entity.api.Entity,".concat(")");
      // The check for this mutating method works the same way as the read-only ones. It only
      // reports whether the call is allowed and removes no memberships itself.
      Method m = methodCache.retrieve(cacheKey);

      // Reflect to retrieve the method reference
      if (m == null) {
         try {
            m = resource.getClass().getMethod("removeEntityWorkspacesMemberships", new Class[] { com.norvatro.plugins.usermanagement.entity.api.Entity.class });

            // Check to see if the method is inherited. If so retrieve it from
            // the declaring class.
            if (m.getDeclaringClass() != resource.getClass()) {
               m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
         } catch (NoSuchMethodException e) {
            throw new RuntimeException("Method lookup failed", e);
         }

         // Cache the method reference
         methodCache.store(cacheKey, m);
      }

      // Perform the access check
      return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {
            entity });
   }

   /**
    * Validation for the method countEntityMemberWorkspaces of com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory
    * 
    * @param resource The resource object
    * @param entity The entity parameter
    * @return True if the user may access the method, false otherwise
    */
   public static final boolean mayCountEntityMemberWorkspaces(WorkspaceFactory resource, com.norvatro.plugins.usermanagement.entity.api.Entity entity) {

      // Attempt to load method reference from cache
      String cacheKey = resource.getClass().getName() + ".countEntityMemberWorkspaces(com.norvatro.plugins.usermanagement.entity.api.Entity,".concat(")");
      Method m = methodCache.retrieve(cacheKey);

      // Reflect to retrieve the method reference
      if (m == null) {
         try {
            m = resource.getClass().getMethod("countEntityMemberWorkspaces", new Class[] { com.norvatro.plugins.usermanagement.entity.api.Entity.class });

            // Check to see if the method is inherited. If so retrieve it from
            // the declaring class.
            if (m.getDeclaringClass() != resource.getClass()) {
               m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
         } catch (NoSuchMethodException e) {
            throw new RuntimeException("Method lookup failed", e);
         }

         // Cache the method reference
         methodCache.store(cacheKey, m);
      }

      // Perform the access check
      return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {
            entity });
   }

   /**
    * Validation for the method getMountProvider of com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory
    * 
    * @param resource The resource object
    * @return True if the user may access the method, false otherwise
    */
   public static final boolean mayGetMountProvider(WorkspaceFactory resource) {

      // Attempt to load method reference from cache
      String cacheKey = resource.getClass().getName() + ".getMountProvider(".concat(")");
      // Zero-argument lookup, like countWorkspaces. The key is "<class>.getMountProvider()" and
      // hasAccess receives an empty argument array.
      Method m = methodCache.retrieve(cacheKey);

      // Reflect to retrieve the method reference
      if (m == null) {
         try {
            m = resource.getClass().getMethod("getMountProvider", new Class[] {});

            // Check to see if the method is inherited. If so retrieve it from
            // the declaring class.
            if (m.getDeclaringClass() != resource.getClass()) {
               m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
         } catch (NoSuchMethodException e) {
            throw new RuntimeException("Method lookup failed", e);
         }

         // Cache the method reference
         methodCache.store(cacheKey, m);
      }

      // Perform the access check
      return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {});
   }

   /**
    * Validation for the method create of com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory
    * 
    * @param resource The resource object
    * @param owner The owner parameter
    * @param name The name parameter
    * @param description The description parameter
    * @param template The template parameter
    * @param unit The unit parameter
    * @param projects The projects parameter
    * @param entities The entities parameter
    * @return True if the user may access the method, false otherwise
    */
   public static final boolean mayCreate(WorkspaceFactory resource, com.norvatro.plugins.usermanagement.entity.api.Entity owner, java.lang.String name,
         java.lang.String description, WorkspaceTemplate template, com.norvatro.plugins.usermanagement.unit.api.Unit unit, List projects, Collection entities) {

      // Attempt to load method reference from cache
      String cacheKey = resource.getClass().getName()
            + ".create(com.norvatro.plugins.usermanagement.entity.api.Entity,java.lang.String,java.lang.String,com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate,com.norvatro.plugins.usermanagement.unit.api.Unit,java.util.List,java.util.Collection,"
            .concat(")");
      // The seven type names appear in the same order as the Class array below and the argument
      // array passed to hasAccess. All three must change together if the create signature changes.
      // Null strings, lists or collections are passed through to hasAccess unchanged.
      Method m = methodCache.retrieve(cacheKey);

      // Reflect to retrieve the method reference
      if (m == null) {
         try {
            // List.class and Collection.class match only a create declared with exactly those
            // interface types. A create declared with ArrayList or Set parameters is not found.
            m = resource.getClass().getMethod("create", new Class[] { com.norvatro.plugins.usermanagement.entity.api.Entity.class, java.lang.String.class,
                  java.lang.String.class, WorkspaceTemplate.class, com.norvatro.plugins.usermanagement.unit.api.Unit.class, List.class, Collection.class });

            // Check to see if the method is inherited. If so retrieve it from
            // the declaring class.
            if (m.getDeclaringClass() != resource.getClass()) {
               m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
         } catch (NoSuchMethodException e) {
            throw new RuntimeException("Method lookup failed", e);
         }

         // Cache the method reference
         methodCache.store(cacheKey, m);
      }

      // Perform the access check
      return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {
            owner, name, description, template, unit, projects, entities });
   }

   /**
    * Validation for the method getWorkspaces of com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory
    * 
    * @param resource The resource object
    * @param workspaceIds The workspaceIds parameter
    * @return True if the user may access the method, false otherwise
    */
   public static final boolean mayGetWorkspaces(WorkspaceFactory resource, int[] workspaceIds) {

      // Attempt to load method reference from cache
      String cacheKey = resource.getClass().getName() + ".getWorkspaces([I,".concat(")");
      // "[I" is the name Class.getName returns for int[], so this key follows the JVM form rather
      // than "int[]". Example: "<class>.getWorkspaces([I,)".
      Method m = methodCache.retrieve(cacheKey);

      // Reflect to retrieve the method reference
      if (m == null) {
         try {
            // The int[] is one element of the argument array, so hasAccess receives the whole
            // array as a single argument. A null array is passed through as a null element.
            m = resource.getClass().getMethod("getWorkspaces", new Class[] { int[].class });

            // Check to see if the method is inherited. If so retrieve it from
            // the declaring class.
            if (m.getDeclaringClass() != resource.getClass()) {
               m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
         } catch (NoSuchMethodException e) {
            throw new RuntimeException("Method lookup failed", e);
         }

         // Cache the method reference
         methodCache.store(cacheKey, m);
      }

      // Perform the access check
      return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {
            workspaceIds });
   }

   /**
    * Validation for the method countUnitSpaces of com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory
    * 
    * @param resource The resource object
    * @param unit The unit parameter
    * @return True if the user may access the method, false otherwise
    */
   public static final boolean mayCountUnitSpaces(WorkspaceFactory resource, com.norvatro.plugins.usermanagement.unit.api.Unit unit) {

      // Attempt to load method reference from cache
      String cacheKey = resource.getClass().getName() + ".countUnitSpaces(com.norvatro.plugins.usermanagement.unit.api.Unit,".concat(")");
      // countUnitSpaces is a separate method from countUnitWorkspaces despite the similar name. It
      // gets its own key and cached Method.
      Method m = methodCache.retrieve(cacheKey);

      // Reflect to retrieve the method reference
      if (m == null) {
         try {
            m = resource.getClass().getMethod("countUnitSpaces", new Class[] { com.norvatro.plugins.usermanagement.unit.api.Unit.class });

            // Check to see if the method is inherited. If so retrieve it from
            // the declaring class.
            if (m.getDeclaringClass() != resource.getClass()) {
               m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
         } catch (NoSuchMethodException e) {
            throw new RuntimeException("Method lookup failed", e);
         }

         // Cache the method reference
         methodCache.store(cacheKey, m);
      }

      // Perform the access check
      return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {
            unit });
   }

   /**
    * Validation for the method get of com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory
    * 
    * @param resource The resource object
    * @param workspaceObject The workspaceObject parameter
    * @return True if the user may access the method, false otherwise
    */
   public static final boolean mayGet(WorkspaceFactory resource, java.lang.Object workspaceObject) {

      // Attempt to load method reference from cache
      String cacheKey = resource.getClass().getName() + ".get(java.lang.Object,".concat(")");
      // The key text "java.lang.Object" matches the Class passed to getMethod below. The
      // workspaceObject argument of any runtime type is handed to hasAccess as it is.
      Method m = methodCache.retrieve(cacheKey);

      // Reflect to retrieve the method reference
      if (m == null) {
         try {
            // Object.class matches only a get declared with an Object parameter. getMethod does
            // not fall back to an overload whose parameter is a narrower type.
            m = resource.getClass().getMethod("get", new Class[] { java.lang.Object.class });

            // Check to see if the method is inherited. If so retrieve it from
            // the declaring class.
            if (m.getDeclaringClass() != resource.getClass()) {
               m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
         } catch (NoSuchMethodException e) {
            throw new RuntimeException("Method lookup failed", e);
         }

         // Cache the method reference
         methodCache.store(cacheKey, m);
      }

      // Perform the access check
      return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {
            workspaceObject });
   }
}
