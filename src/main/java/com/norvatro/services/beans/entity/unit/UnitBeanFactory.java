/*
 * Maps a Unit to a UnitBean holding only id and display name. In the other direction it copies
 * active flag, name and description from a bean onto an existing unit, so the fields differ by
 * direction.
 */
package com.norvatro.services.beans.entity.unit;

import com.norvatro.entity.beans.UnitBean;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.services.beans.entity.EntityBeanFactory;

public class UnitBeanFactory extends EntityBeanFactory<Unit>
{
    public UnitBean constructBean(Unit unit)
    {
        UnitBean bean = new UnitBean();
        bean.setId(unit.getId());
        bean.setDisplayName(unit.getDisplayName());
        return bean;
    }

    public void fillFromBean(UnitBean bean, Unit unit)
    {
        unit.setActive(bean.isActive());
        unit.setName(bean.getName());
        unit.setDescription(bean.getDescription());
    }

}
