/*
 * Edits an Integer bean property by choosing one of a fixed list of numbered, captioned options in
 * a MappedRadioGroup; the read-only form is the same group, disabled.
 */
package com.norvatro.ricli.components.properties.grid.fields.bean;

import com.norvatro.domain.beans.IBeanProperty;
import com.norvatro.ricli.components.MappedRadioGroup;

import java.util.List;

public class BeanPropertyMappedRadioGroupGridField extends AbstractBeanPropertyGridField<Integer, MappedRadioGroup, MappedRadioGroup> {

   /**
    * One choice: the caption shown and the integer that the property holds when this choice is
    * picked.
    */
   public static class MappedRadioOption {

      private String text;
      private int option;

      public MappedRadioOption(String text, int option) {
         this.text = text;
         this.option = option;
      }

      public String getText() {
         return text;
      }

      public int getOption() {
         return option;
      }
   }

   private List<MappedRadioOption> options;

   public BeanPropertyMappedRadioGroupGridField(IBeanProperty<Integer> property, List<MappedRadioOption> options) {
      super(property);
      this.options = options;
   }

   @Override
   protected MappedRadioGroup createComponent() {
      MappedRadioGroup result = new MappedRadioGroup();

      // Marks as selected the option whose number equals the stored value: for options (A, 1) and
      // (B, 2) and a stored 2, B starts selected. The stored value is unboxed for each option, so
      // it must be non-null.
      for (MappedRadioOption option : options) {
         result.addOption(option.getText(), option.getOption(), option.getOption() == property.get().intValue());
      }

      return result;
   }

   @Override
   protected MappedRadioGroup createReadOnlyComponent() {
      MappedRadioGroup result = createComponent();
      result.setEnabled(false);
      return result;
   }

   @Override
   protected Integer getComponentValue() {
      return component.getSelected();
   }
}
