/*
 * Shows a String bean property as a label whether the property is writable or read-only; since the
 * label text is never edited, getValue returns the text the label was built with.
 */
package com.norvatro.ricli.components.properties.grid.fields.bean;

import com.norvatro.domain.beans.IBeanProperty;
import com.norvatro.ricli.components.styled.label.DefaultLabel;

import nextapp.echo.app.Label;

public class BeanPropertyLabelGridField extends AbstractBeanPropertyGridField<String, Label, Label> {

   public BeanPropertyLabelGridField(IBeanProperty<String> property) {
      super(property);
   }

   @Override
   protected Label createComponent() {
      return new DefaultLabel(property.get());
   }

   @Override
   protected Label createReadOnlyComponent() {
      return new DefaultLabel(property.get());
   }

   @Override
   protected String getComponentValue() {
      return component.getText();
   }

}
