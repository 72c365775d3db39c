/*
 * Creates units, either from a parent and a name, returning the new unit, or from a Unit already
 * built. It also finds a unit by id and returns the top unit and the system unit.
 */
package com.norvatro.plugins.usermanagement.unit.api;

import com.norvatro.WisException;
import com.norvatro.plugins.usermanagement.entity.NoSuchEntityException;
import com.norvatro.vetoable.VetoException;

public interface UnitFactory
{
    Unit createUnit(Unit pParentUnit, String pName) throws VetoException, WisException;

    void createUnit(Unit pUnit) throws VetoException, WisException;

    Unit getUnit(int pId) throws NoSuchEntityException;

    Unit getTopUnit();

    Unit getSystemUnit();
}
