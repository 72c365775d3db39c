/*
 * Creates and looks up units on top of the generic entity factory. Lookups by id go through
 * getEntity and are narrowed to units, and the post-create hook sets up workplace properties
 * before the inherited post-create step. The top and system units are reached through fixed ids.
 */
package com.norvatro.plugins.usermanagement.unit;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.entity.EntityFactory;
import com.norvatro.plugins.usermanagement.entity.NoSuchEntityException;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.unit.api.UnitFactory;
import com.norvatro.vetoable.VetoException;

public class UnitFactoryImpl extends EntityFactory<Unit> implements UnitFactory
{
    /**
     * Id 1 is also the id UnitImpl.isSuper tests for, and id 0 is where UnitHelper's parent walk
     * stops.
     */
    private static final int TOP_UNIT_ID = 1;
    private static final int SYSTEM_UNIT_ID = 0;

    public static UnitFactory getInstance()
    {
        // Returns the factory held by UserManagement, so callers share that one instance.
        return UserManagement.getInstance().getUnitFactory();
    }

    /**
     * @inheritDoc
     */
    protected void doPostCreateLogic(Unit unit) throws VetoException, WisException
    {
        // Create the workspace properties
        UnitWorkplacePropertiesImpl.createWorkplaceProperties(unit);
        // The properties are persisted and cached before the inherited post-create logic runs.
        super.doPostCreateLogic(unit);
    }

    /**
     * @inheritDoc
     */
    public void createUnit(Unit unit) throws VetoException, WisException
    {
        this.createEntity(unit);
    }

    /**
     * @inheritDoc
     */
    public UnitImpl getUnit(int id) throws NoSuchEntityException
    {
        final Entity entity = this.getEntity(id);
        // An entity that exists but is not a Unit gives the same NoSuchEntityException as a
        // missing id.
        if (entity instanceof Unit)
            return (UnitImpl) entity;
        else
            throw new NoSuchEntityException(id);
    }

    /**
     * @inheritDoc
     */
    public Unit getTopUnit()
    {
        return this.getUnit(TOP_UNIT_ID);
    }

    /**
     * @inheritDoc
     */
    public Unit getSystemUnit()
    {
        return this.getUnit(SYSTEM_UNIT_ID);
    }

    /**
     * @inheritDoc
     */
    @Override
    public Unit get(Object id)
    {
        // The id must be an Integer; it is unboxed, so a null id fails before any lookup.
        return this.getUnit((Integer) id);
    }

    @Transactional
    public Unit createUnit(Unit parent, String string) throws VetoException, WisException
    {
        // setName rejects a null or empty name here, before the parent is set or anything is
        // persisted.
        Unit unit = new UnitImpl();
        unit.setName(string);
        unit.setUnit(parent);
        this.createUnit(unit);
        return unit;
    }

}
