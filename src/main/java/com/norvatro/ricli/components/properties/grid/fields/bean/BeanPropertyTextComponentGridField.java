/*
 * Shared base for String properties edited in a text component and shown as a label when
 * read-only, with an optional maximum length applied to the editor.
 */
package com.norvatro.ricli.components.properties.grid.fields.bean;

import com.norvatro.domain.beans.IBeanProperty;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.util.EqualsHelper;

import nextapp.echo.app.Component;
import nextapp.echo.app.Label;
import nextapp.echo.app.text.TextComponent;

public abstract class BeanPropertyTextComponentGridField extends AbstractBeanPropertyGridField<String, TextComponent, Label> {

   /**
    * The default of -1 is passed on to the component unchanged.
    */
   private int maximumLength = -1;

   protected BeanPropertyTextComponentGridField(IBeanProperty<String> property) {
      super(property);
   }

   @Override
   protected Label createReadOnlyComponent() {
      return new DefaultLabel(property.get());
   }

   @Override
   protected String getComponentValue() {
      return component.getText();
   }

   /**
    * A null stored value and empty entered text count as unchanged: with property null and text
    * "", the final check is false || false. Any other difference counts as a change.
    */
   @Override
   public boolean isChanged() {
      if (!property.canRead()) {
         return false;
      }

      String oldValue = property.get();
      String newValue = getComponentValue();
      if (EqualsHelper.equals(oldValue, newValue)) {
         return false;
      }
      return property.get() != null || !getComponentValue().equals("");
   }

   /**
    * The length is reapplied on every call, so a later setMaximumLength takes effect at the next
    * getComponent; read-only labels are left as they are.
    */
   @Override
   public Component getComponent() {
      Component result = super.getComponent();
      if (result instanceof TextComponent) {
         ((TextComponent)result).setMaximumLength(maximumLength);
      }
      return result;
   }

   public void setMaximumLength(int maximumLength) {
      this.maximumLength = maximumLength;
   }
}
