package com.norvatro.ricli.components.entityselector;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;

/**
 * Entity filter implementation with all included entities having to be part of the specified company. Optionally
 * sub-companies can be allowed, too.
 */
public class UnitEntityFilter implements EntityFilter {

  private Unit unit;
  private boolean allowSubcompanies;

  /**
   * Creates a new entity filter that only allows entities in the same unit passing.
   *
   * @param unit The unit the entities have to be a in to pass the filter.
   */
  public UnitEntityFilter(Unit unit) {
    this(unit, false);
  }

  /**
   * Creates a new entity filter that only allows entities in the same unit passing.
   *
   * @param unit              The unit the entities have to be a in to pass the filter.
   * @param allowSubcompanies If sub units entities may pass the filter too.
   */
  public UnitEntityFilter(Unit unit, boolean allowSubcompanies) {

    // The unit is never null after construction, which match relies on.
    if (unit == null)
      throw new NullPointerException("company cannot be null");

    this.unit = unit;
    this.allowSubcompanies = allowSubcompanies;
  }

  public boolean match(Entity entity) {
    // A null entity fails here with a NullPointerException.
    Unit entityUnit = entity.getUnit();

    if (allowSubcompanies)
      return entityUnit.isBelow(unit, true);
    else
      return unit.equals(entityUnit);
  }
}
