/*
 * Wraps a unit as a list entry: it passes the unit and its context unit to EntityItem and keeps
 * the unit typed as Unit for getUnit.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.unit;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.entityselector.overview.EntityItem;

public class UnitItem extends EntityItem {

   private Unit unit;

   public UnitItem(final Unit unit, final Unit context) {
      super(unit, context);
      this.unit = unit;
   }

   public Unit getUnit() {
      return unit;
   }

}
