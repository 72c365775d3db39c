/*
 * Regroups the role mappings of a RoleMappingItemModel by entity into a pageable model with one
 * item per entity, each item holding every mapping of that entity. The groups live in a sorted map
 * built from all rows of the source model and then edited in memory by add and remove calls, each
 * of which fires a model change; getRoleMappings flattens the current state back into one list.
 * Entities added here get mappings with no role for the source model's domain object.
 */
package com.norvatro.ricli.program.studio.usermanagement.role.assignment;

import com.norvatro.domain.IDomainObject;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.entityselector.overview.EntityHolder;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;
import com.norvatro.security.SecurityUtils;
import com.norvatro.security.permissions.RoleAssignmentPermission;
import com.norvatro.security.roles.RoleMapping;
import com.norvatro.security.roles.RoleMappingImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class EntityRoleItemModel extends AbstractPagedItemModel<EntityRoleMappingItem> implements EntityHolder
{
   /**
    * Sorted by display name; the key order fixes the paging order used by loadItems and
    * getEntities.
    */
   private TreeMap<Entity, List<RoleMapping>> mappings;
   private IDomainObject resource;
   private Unit unit;
   private RoleMappingItemModel model;

   public EntityRoleItemModel(RoleMappingItemModel model, Unit unit)
   {
      this.model = model;
      this.unit = unit;

      resource = model.getDomainObject();
      initializeMappings();
   }

   public Unit getUnit()
   {
      return unit;
   }

   private void initializeMappings()
   {
      // Rows are 1-based, so 1 to the total count reads every mapping of the source model.
      List<RoleMapping> roleMappings = model.loadItems(1, model.loadTotalItemCount());
      mappings = new TreeMap<Entity, List<RoleMapping>>(new Comparator<Entity>()
      {
         public int compare(Entity o1, Entity o2)
         {
            // Equal names fall back to the id, reversed: ids 3 and 5 give idCompare -2, so 2 is
            // returned and id 5 sorts first.
            int displayCompare = o1.getDisplayName().compareTo(o2.getDisplayName());
            int idCompare = o1.getId() - o2.getId();
            return (displayCompare == 0) ? (displayCompare - idCompare) : displayCompare;
         }
      });

      for (RoleMapping rm : roleMappings)
      {
         // Creates the group list the first time an entity is seen; later mappings of that entity
         // are appended to it.
         if (!mappings.containsKey(rm.getEntity()))
         {
            mappings.put(rm.getEntity(), new ArrayList<RoleMapping>());
         }

         mappings.get(rm.getEntity()).add(rm.clone());
      }
   }

   public void reinitialize()
   {
      initializeMappings();
      fireModelChanged();
   }

   protected List<EntityRoleMappingItem> loadItems(int from, int to)
   {
      List<EntityRoleMappingItem> result = new ArrayList<EntityRoleMappingItem>();

      Collection<List<RoleMapping>> roleMappings = mappings.values();
      Iterator<List<RoleMapping>> mappingIterator = roleMappings.iterator();
      // Positions are 1-based and inclusive: with from 2 and to 3 the loop stops after the third
      // group and keeps the second and third.
      for (int i = 1; mappingIterator.hasNext() && i <= to; i++)
      {
         List<RoleMapping> roleMapping = mappingIterator.next();
         if (from <= i)
         {
            EntityRoleMappingItem item = new EntityRoleMappingItem(roleMapping.toArray(new RoleMapping[0]), unit);
            result.add(item);
         }
      }

      return result;
   }

   protected int loadTotalItemCount()
   {
      return mappings.size();
   }

   public List<RoleMapping> getRoleMappings()
   {
      List<RoleMapping> result = new ArrayList<RoleMapping>();

      Iterator<List<RoleMapping>> it = mappings.values().iterator();
      while (it.hasNext())
      {
         result.addAll(it.next());
      }

      return result;
   }

   public void addEntity(Entity entity)
   {
      addEntity(Collections.singletonList(entity));
   }

   public void addEntity(Collection<Entity> items, boolean clear)
   {
      // Empties all current mappings before adding when clear is set.
      if (clear)
      {
         // Clearing skips the permission check that removeEntity applies.
         mappings.clear();
      }
      addEntity(items);
   }

   public void addEntity(Collection<Entity> items)
   {
      for (Entity entity : items)
      {
         if (!mappings.containsKey(entity))
         {
            mappings.put(entity, new ArrayList<RoleMapping>());
         }

         // An entity already present gets one more role-less mapping rather than being skipped.
         mappings.get(entity).add(new RoleMappingImpl(entity, null, resource));
      }

      fireModelChanged();
   }

   public List<Entity> getEntities()
   {
      ArrayList<Entity> entities = new ArrayList<Entity>(mappings.size());
      Set<Entity> keys = mappings.keySet();
      for (Entity item : keys)
      {
         entities.add(item);
      }
      return entities;
   }

   public int getEntityCount()
   {
      return mappings.size();
   }

   public void removeEntity(Collection<Entity> items)
   {
      for (Entity entity : items)
      {
         removeEntityWhenAllowed(entity);
      }

      fireModelChanged();
   }

   public void removeEntity(Entity entity)
   {
      removeEntityWhenAllowed(entity);
      fireModelChanged();
   }

   /**
    * Leaves the entity in place, without notice, if any of its mappings with a role is one whose
    * assignment permission the user lacks on the mapping's resource; role-less mappings never
    * block removal. Callers fire a change either way.
    */
   private void removeEntityWhenAllowed(Entity entity)
   {
      List<RoleMapping> mappingsForEntity = mappings.get(entity);
      if (mappingsForEntity != null)
      {
         for (RoleMapping mapping : mappingsForEntity)
         {
            if (mapping.getRole() != null)
            {
               if (!SecurityUtils.hasPermission(mapping.getResource(), new RoleAssignmentPermission(mapping.getRole())))
               {
                  return;
               }
            }
         }
      }

      mappings.remove(entity);
   }

   public void removeRoleMapping(RoleMapping mapping)
   {
      List<RoleMapping> roleMappings = mappings.get(mapping.getEntity());
      if (roleMappings != null)
      {
         roleMappings.remove(mapping);

         // Removing the last mapping drops the entity through removeEntity, which fires the
         // change; its now empty list passes the permission check.
         if (roleMappings.size() == 0)
         {
            removeEntity(mapping.getEntity());
         }
         else
         {
            fireModelChanged();
         }
      }
   }

   public RoleMappingItemModel getModel()
   {
      return model;
   }
}
