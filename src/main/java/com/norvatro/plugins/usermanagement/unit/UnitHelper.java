package com.norvatro.plugins.usermanagement.unit;

import com.norvatro.plugins.usermanagement.entity.api.EntityException;
import com.norvatro.plugins.usermanagement.unit.api.Unit;

/**
 * Helper for testing the position of units in the unit tree.
 */
public class UnitHelper
{
    /**
     * Tests whether a unit lies below another one, allowing control of how to treat self. Walks up the parent chain
     * one tree level at a time.
     * 
     * @param baseUnit the starting point for the test
     * @param unit the test base
     * @param withSelf indicates whether or not to treat self as below or not.
     * @return <code>true</code> if <code>baseUnit</code> is under <code>unit</code>, <code>false</code> otherwise.
     */
    public boolean isBelowPrivate(Unit baseUnit, Unit unit, boolean withSelf) throws EntityException
    {
        // Recurses one parent per call and stops either at unit or at the unit with id 0.
        if (!baseUnit.equals(unit))
        {
            // Id 0 is the system unit; reaching it without a match returns false.
            if (baseUnit.getId() == 0)
            {
                return false;
            }
            else
            {
                return isBelowPrivate(baseUnit.getIParent(), unit, withSelf);
            }
        }
        else
        {
            return withSelf;
        }
    }
}
