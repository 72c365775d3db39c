/*
 * Edits a property by picking one of a fixed array of GridOption values, shown as a column of
 * radio buttons sharing one button group so that selecting one deselects the others. The read-only
 * form is the same column with disabled buttons and no listeners. The edited value is kept in a
 * field that the button listeners update and that is returned as the component value.
 */
package com.norvatro.ricli.components.properties.grid.fields.bean;

import com.norvatro.domain.beans.IBeanProperty;
import com.norvatro.ricli.components.properties.grid.fields.GridOption;
import com.norvatro.ricli.components.styled.WisRadioButton;
import com.norvatro.util.EqualsHelper;

import nextapp.echo.app.Column;
import nextapp.echo.app.button.ButtonGroup;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

/**
 * This <tt>BeanPropertyRadioGridField</tt> is used to present a group of <tt>WisRadioButton</tt>
 * components to allow the user to specify an option.
 */
public class BeanPropertyRadioGridField<ValueType> extends AbstractBeanPropertyGridField<ValueType, Column, Column> {

   private GridOption<ValueType>[] options;
   /**
    * Set by a button's listener to that button's option value each time the button becomes
    * selected.
    */
   private ValueType currentValue;

   public BeanPropertyRadioGridField(IBeanProperty<ValueType> property, GridOption<ValueType>[] options) {
      super(property);
      this.options = options;
   }

   @Override
   protected Column createComponent() {
      return createRadioComponent(false);
   }

   private Column createRadioComponent(boolean readOnly) {
      Column column = new Column();
      ButtonGroup group = new ButtonGroup();
      for (GridOption<ValueType> option : options) {
         WisRadioButton<ValueType> button = createRadioButton(option, readOnly);
         button.setGroup(group);
         column.add(button);
      }
      return column;
   }

   private WisRadioButton<ValueType> createRadioButton(final GridOption<ValueType> option, boolean readOnly) {
      final WisRadioButton<ValueType> button = new WisRadioButton<ValueType>(option.getDisplayName());
      // A button starts selected when its option value equals the stored property value.
      button.setSelected(EqualsHelper.equals(option.getValue(), property.get()));
      button.setEnabled(!readOnly);
      if (!readOnly) {
         button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               // Checks the selection state, so an action that leaves the button unselected does
               // not alter the kept value.
               if (button.isSelected()) {
                  currentValue = option.getValue();
               }
            }
         });
      }

      return button;
   }

   @Override
   protected Column createReadOnlyComponent() {
      return createRadioComponent(true);
   }

   @Override
   protected ValueType getComponentValue() {
      return currentValue;
   }
}
