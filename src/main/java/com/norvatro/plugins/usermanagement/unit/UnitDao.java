/*
 * Unit-typed DAO; it adds nothing to AbstractEntityDao.
 */
package com.norvatro.plugins.usermanagement.unit;

import com.norvatro.plugins.usermanagement.entity.AbstractEntityDao;
import com.norvatro.plugins.usermanagement.unit.api.Unit;

public interface UnitDao extends AbstractEntityDao<Unit>
{

}
