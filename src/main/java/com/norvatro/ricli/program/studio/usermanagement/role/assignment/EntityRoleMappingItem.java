/*
 * Represents one entity together with the role mappings it holds, built from a single mapping or
 * an array whose first element supplies the entity. Each item owns a selection model for choosing
 * one of its mappings, and as a selection listener it copies mapping selection events into that
 * model. Equality depends only on the entity of the first mapping.
 */
package com.norvatro.ricli.program.studio.usermanagement.role.assignment;

import com.norvatro.domain.IDomainObject;
import com.norvatro.domain.IOwnable;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.entityselector.overview.EntityItem;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.item.selection.impl.DefaultItemSelectionModel;
import com.norvatro.security.roles.RoleMapping;

import org.apache.log4j.Logger;

public class EntityRoleMappingItem extends EntityItem implements ItemSelectionListener<RoleMapping> {
    private static final Logger logger = Logger.getLogger(EntityRoleMappingItem.class);
    /**
     * The constructor reads element 0, while isEntityOwner and equals still test for an empty
     * array.
     */
    private RoleMapping roleMappings[];
    private ItemSelectionModel<RoleMapping> selectionModel;
    
    public EntityRoleMappingItem(RoleMapping roleMapping, Unit context) {
        this(new RoleMapping[] { roleMapping }, context);
    }

    public EntityRoleMappingItem(RoleMapping roleMappings[], Unit context) {
        super(roleMappings[0].getEntity(), context);
        this.roleMappings = roleMappings;
        selectionModel = new DefaultItemSelectionModel<>();
    }

    public RoleMapping[] getRoleMappings() {
        return roleMappings;
    }

    public ItemSelectionModel<RoleMapping> getItemSelectionModel() {
        return selectionModel;
    }
    
    /**
     * True only when the first mapping's resource is ownable and its owner equals this item's
     * entity; a resource that is not ownable gives false.
     */
    public boolean isEntityOwner() {
        if (roleMappings.length == 0) {
            return false;
        }
        
        IDomainObject resource = roleMappings[0].getResource();
        if (resource instanceof IOwnable) {
            IOwnable ownable = (IOwnable) resource;
            return getEntity().equals(ownable.getOwner());
        }
        
        return false;
    }
    
    /**
     * Two items without mappings are equal; otherwise only the entities of the first mappings are
     * compared, so later mappings and the unit are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EntityRoleMappingItem) {
            EntityRoleMappingItem other = (EntityRoleMappingItem) obj;
            if (roleMappings.length == 0) {
                return other.roleMappings.length == 0;
            } else {
                if (other.roleMappings.length == 0) {
                    return false;
                }
                
                return roleMappings[0].getEntity().equals(other.roleMappings[0].getEntity());
            }
        }
        return false;
    }

    @Override
    public void itemSelected(ItemSelectionEvent<RoleMapping> event) {
        selectionModel.setSelectedItem(event.getItem());
    }

    @Override
    public void itemDeselected(ItemSelectionEvent<RoleMapping> event) {
        selectionModel.setSelectedItem(null);
    }
}
