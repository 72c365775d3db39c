/*
 * Edits a Boolean bean property with a check box, captioned when text is given, and notifies field
 * change listeners each time the user toggles it.
 */
package com.norvatro.ricli.components.properties.grid.fields.bean;

import com.norvatro.domain.beans.IBeanProperty;
import com.norvatro.ricli.components.properties.grid.fields.GridFieldListenerSupport;
import com.norvatro.ricli.components.styled.BitmaskCheckBox;

import nextapp.echo.app.CheckBox;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class BeanPropertyCheckBoxGridField extends AbstractBeanPropertyGridField<Boolean, CheckBox, CheckBox> implements GridFieldListenerSupport<Boolean> {

   private String text;

   public BeanPropertyCheckBoxGridField(IBeanProperty<Boolean> property) {
      this(property, null);
   }

   public BeanPropertyCheckBoxGridField(IBeanProperty<Boolean> property, String text) {
      super(property);
      this.text = text;
   }

   @Override
   protected CheckBox createComponent() {
      // The initial state comes from the stored value, which is unboxed here and so must be
      // non-null. The listener runs after the toggle, so the old value is the negation of the
      // current one: checking the box fires (false, true).
      CheckBox result = new BitmaskCheckBox<Boolean>();
      result.setText(text);
      result.setSelected(property.get());
      result.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            fireValueChanged(!getValue(), getValue());
         }
      });
      return result;
   }

   @Override
   protected CheckBox createReadOnlyComponent() {
      // Reuses the editable construction, listener included, and only disables the result.
      CheckBox result = createComponent();
      result.setEnabled(false);
      return result;
   }

   @Override
   protected Boolean getComponentValue() {
      return component.isSelected();
   }
}
