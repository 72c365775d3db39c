/*
 * Edits an Entity bean property through an owner entity selector that starts at a given unit, and
 * shows the entity's display name as a label when the property is read-only.
 */
package com.norvatro.ricli.components.properties.grid.fields.bean;

import com.norvatro.domain.beans.IBeanProperty;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.entityselector.impl.single.OwnerEntitySelectorController;
import com.norvatro.ricli.components.entityselector.impl.single.SingleEntitySelector;
import com.norvatro.ricli.components.styled.label.DefaultLabel;

import nextapp.echo.app.Label;

public class BeanPropertyOwnerGridField extends AbstractBeanPropertyGridField<Entity, SingleEntitySelector, Label> {

   private OwnerEntitySelectorController selector;

   public BeanPropertyOwnerGridField(IBeanProperty<Entity> property, Unit start, int allow) {
      super(property);
      // The selector is built only for readable, writable properties, which is the only case in
      // which createComponent and getComponentValue are reached.
      if (property.canRead() && property.canWrite()) {
         selector = new OwnerEntitySelectorController(start, property.get(), allow);
      }
   }

   @Override
   protected SingleEntitySelector createComponent() {
      return selector.getView();
   }

   @Override
   protected Label createReadOnlyComponent() {
      // Needs a non-null stored entity, since its display name is read directly.
      return new DefaultLabel(property.get().getDisplayName());
   }

   @Override
   protected Entity getComponentValue() {
      return selector.getEntity();
   }

}
