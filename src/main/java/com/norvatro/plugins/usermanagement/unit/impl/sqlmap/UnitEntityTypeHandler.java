package com.norvatro.plugins.usermanagement.unit.impl.sqlmap;

import com.norvatro.plugins.usermanagement.entity.impl.sqlmap.EntityHandler;

/**
 * Entity type handler used by the unit SQL maps.
 */
public class UnitEntityTypeHandler extends EntityHandler {
}
