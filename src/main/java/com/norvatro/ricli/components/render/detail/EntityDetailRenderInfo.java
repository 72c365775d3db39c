/*
 * Mutable parameter object read by the entity detail renderers. A new instance shows the entity
 * name, with role counts, external awareness and the owner flag off and the style, context unit
 * and resource unset.
 */
package com.norvatro.ricli.components.render.detail;

import com.norvatro.domain.IDomainObject;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;

public class EntityDetailRenderInfo
{
    private Entity entity;
    private Unit contextUnit;
    private boolean owner;
    private String labelStyleName;
    /**
     * The only option that defaults to true; it controls the bold name label.
     */
    private boolean showEntityName = true;
    private boolean showRoleMappingCount;
    private IDomainObject roleMappingResource;
    private boolean externalAware;

    public boolean isShowEntityName()
    {
        return showEntityName;
    }

    public void setShowEntityName(boolean showEntityName)
    {
        this.showEntityName = showEntityName;
    }

    /**
     * The entity is stored as given; getDetailComponent later dereferences it, so it needs to be
     * non-null there.
     */
    public EntityDetailRenderInfo(Entity entity)
    {
        this.entity = entity;
    }

    public Entity getEntity()
    {
        return entity;
    }

    public Unit getContextUnit()
    {
        return contextUnit;
    }

    public String getLabelStyleName()
    {
        return labelStyleName;
    }

    public boolean isOwner()
    {
        return owner;
    }

    public boolean isShowRoleMappingCount()
    {
        return showRoleMappingCount;
    }

    public void setContextUnit(Unit contextUnit)
    {
        this.contextUnit = contextUnit;
    }

    public void setLabelStyleName(String labelStyleName)
    {
        this.labelStyleName = labelStyleName;
    }

    /**
     * Stores a plain boolean despite the parameter name.
     */
    public void setOwner(boolean maybeOwner)
    {
        this.owner = maybeOwner;
    }

    public void setShowRoleMappingCount(boolean showRoleMappingCount)
    {
        this.showRoleMappingCount = showRoleMappingCount;
    }

    public void setRoleMappingResource(IDomainObject resource)
    {
        this.roleMappingResource = resource;
    }

    /**
     * When no resource is set, this returns the context unit instead, which is also null if that
     * was never set.
     */
    public IDomainObject getRoleMappingResource()
    {
        if (roleMappingResource == null)
        {
            return getContextUnit();
        }
        return roleMappingResource;
    }

    public void setExternalAware(boolean value)
    {
        this.externalAware = value;
    }

    public boolean isExternalAware()
    {
        return externalAware;
    }
}
