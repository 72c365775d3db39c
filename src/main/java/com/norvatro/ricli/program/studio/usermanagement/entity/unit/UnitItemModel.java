/*
 * Holds the child units of one unit as a sorted, in-memory paged list of UnitItem entries. The
 * children are loaded lazily, once, and sorted by display name ignoring case. The model listens
 * for child-added and child-removed events on the parent, edits its cached list to match and
 * rebuilds all items. The parent unit becomes the context of every item.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.unit;

import com.norvatro.domain.DisplayNameComparator;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.item.pagable.impl.InMemoryPagedItemModel;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnitItemModel extends InMemoryPagedItemModel<UnitItem> implements RicliEventListener {
   private Unit unit;
   /**
    * Cached children: null until ensureLoaded runs, then kept in step with the parent by
    * eventPerformed.
    */
   private List<Unit> units;

   public UnitItemModel(final Unit unit) {
      this.unit = unit;
      RicliEventForwarder.getInstance().addClientEventListener(unit, Unit.class, this, RicliEvent.EventType.CHILD_ADDED, RicliEvent.EventType.CHILD_REMOVED);

      // Builds the items at once, so the model is populated as soon as it is constructed.
      recreateItems();
   }

   private void ensureLoaded() {
      if (units == null) {
         // load units
         units = unit.getUnits();
         sortItems();
      }
   }

   private void sortItems() {
      Collections.sort(units, DisplayNameComparator.IGNORE_CASE);

   }

   private void recreateItems() {
      ensureLoaded();

      final List<UnitItem> items = new ArrayList<>(units.size());
      for (final Unit unit : units) {
         // this.unit is the parent, passed as each item's context; the loop variable shadows the
         // field.
         items.add(new UnitItem(unit, this.unit));
      }
      super.setItems(items);
   }

   @Override
   protected List<UnitItem> loadItems() {
      final List<UnitItem> items = super.loadItems();

      for (final UnitItem item : items) {
         // Subscribes to UPDATE events for the unit of every loaded item, each time items are
         // loaded.
         RicliEventForwarder.getInstance().addClientEventListener(item.getUnit(), addEventListener(this), RicliEvent.EventType.UPDATE);
      }

      return items;
   }

   @Override
   public void eventPerformed(final RicliEvent event) {
      // Other event types, such as UPDATE, leave the list unchanged but still re-sort it and
      // rebuild the items, so a unit whose display name changed moves to its new position.
      switch (event.getType()) {
         case CHILD_ADDED:
            // Relies on units already being loaded, which the constructor ensures.
            units.add((Unit) event.getChild());
            break;

         case CHILD_REMOVED:
            units.remove(event.getChild());
            break;

         default:
            break;
      }

      sortItems();
      recreateItems();
   }
}
