/*
 * Supplies units to the search spider, either a single unit by id or the whole tree from the top
 * unit down. The UnitFactory is fetched from the ServiceLocator on each call rather than held in a
 * field.
 */
package com.norvatro.plugins.usermanagement.search;

import com.norvatro.kernel.search.gps.api.SpiderEntityProvider;
import com.norvatro.plugins.usermanagement.entity.NoSuchEntityException;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.unit.api.UnitFactory;
import com.norvatro.services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class UnitEntityProvider implements SpiderEntityProvider {

    private static final Logger logger = Logger.getLogger(UnitEntityProvider.class);

    public Object get(int id) {
        try {
            return getUnitFactory().getUnit(id);
        } catch (NoSuchEntityException e) {
            logger.warn(e.getMessage(), e);
        }
        return null;
    }

    @SuppressWarnings({"unchecked"})
    public Iterable<?> getAll() {
        List result = new ArrayList();
        Unit topUnit = getUnitFactory().getTopUnit();
        // The top unit is added first, followed by every unit that getUnitsBelow returns for it.
        result.add(topUnit);
        result.addAll(topUnit.getUnitsBelow());
        return result;
    }

    private UnitFactory getUnitFactory() {
        return ServiceLocator.getService(UnitFactory.class);
    }

}
