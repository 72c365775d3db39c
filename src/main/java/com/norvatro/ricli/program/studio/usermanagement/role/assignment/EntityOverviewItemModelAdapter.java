/*
 * Presents an EntityRoleItemModel, whose items group role mappings per entity, as the EntityItem
 * model that the entity overview expects. Paging and counts are read from the wrapped model, each
 * group is turned into an EntityItem for its entity, and all add and remove calls are forwarded to
 * it. Changes fired by the wrapped model reach the overview only through the listener registered
 * in the constructor, which converts the item and refires the change with this adapter as its
 * model.
 */
package com.norvatro.ricli.program.studio.usermanagement.role.assignment;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.ricli.components.entityselector.overview.EntityItem;
import com.norvatro.ricli.components.entityselector.overview.EntityOverviewItemModel;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.ItemModelChangeListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Special AdapterImplementation to easily use the RoleMappings with the
 * EntityOverview
 */
public class EntityOverviewItemModelAdapter extends EntityOverviewItemModel
{
   private final EntityRoleItemModel roleModel;

   public EntityOverviewItemModelAdapter(EntityRoleItemModel roleModel)
   {
      super(roleModel.getUnit());
      this.roleModel = roleModel;
      // Registered once per adapter; without it the overview would not refresh after entities are
      // added or removed through the forwarding methods.
      this.roleModel.addChangeListener(new ConvertingItemModelChangeListener());
   }

   /**
    * Converts the given RoleMappingItem to the EntityItem which is needed for
    * the EntityOverview-Model
    */
   private EntityItem convert(EntityRoleMappingItem item)
   {
      return EntityItem.createEntityItem(item.getEntity(), roleModel.getUnit());
   }

   /**
    * Loads the items from the underlying RoleModel. Converts the loaded
    * RoleMappingItems to EntityItems to be usable in the EntityOverview
    */
   protected List<EntityItem> loadItems(int from, int to)
   {
      List<EntityItem> list = new ArrayList<EntityItem>();
      // Same range as requested, so from 1 to 10 yields up to ten entities, one EntityItem per
      // entity group in the wrapped model's order.
      List<EntityRoleMappingItem> result = roleModel.loadItems(from, to);

      for (EntityRoleMappingItem item : result)
      {
         list.add(convert(item));
      }
      return list;
   }

   protected int loadTotalItemCount()
   {
      return roleModel.loadTotalItemCount();
   }

   public List<Entity> getEntities()
   {
      return roleModel.getEntities();
   }

   public int getEntityCount()
   {
      return roleModel.getEntityCount();
   }

   public void addEntity(Entity entity)
   {
      roleModel.addEntity(entity);
   }

   public void addEntity(Collection<Entity> items)
   {
      roleModel.addEntity(items);
   }

   public void addEntity(Collection<Entity> items, boolean clear)
   {
      roleModel.addEntity(items, clear);
   }

   public void removeEntity(Collection<Entity> items)
   {
      roleModel.removeEntity(items);
   }

   private final class ConvertingItemModelChangeListener implements ItemModelChangeListener<EntityRoleMappingItem>
   {

      public void contentChanged(ItemModelChange<EntityRoleMappingItem> change)
      {
         // A change without an item stays without one; type and position are passed on unchanged.
         EntityItem item = (change.getItem() == null) ? null : convert(change.getItem());

         ItemModelChange<EntityItem> adaptedChange = new ItemModelChange<EntityItem>(
               getModel(),
               item,
               change.getType(),
               change.getPosition());

         fireModelChanged(adaptedChange);
      }

      private EntityOverviewItemModelAdapter getModel()
      {
         return EntityOverviewItemModelAdapter.this;
      }
   }

}
