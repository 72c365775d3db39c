/*
 * Edits a String property through a password field that never shows the stored value: it starts as
 * a fixed asterisk placeholder or empty, and change detection is measured against that starting
 * text rather than against the stored password.
 */
package com.norvatro.ricli.components.properties.grid.fields.bean;

import com.norvatro.domain.beans.IBeanProperty;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.util.EqualsHelper;

import nextapp.echo.app.Label;
import nextapp.echo.app.PasswordField;

public class BeanPropertyPasswordGridField extends BeanPropertyTextComponentGridField {

   /**
    * Shown in place of the real password when useAsterisks is set; leaving it untouched means
    * nothing is saved.
    */
   private final static String DEFAULT_PASSWORD = "********";

   private final boolean useAsterisks;

   public BeanPropertyPasswordGridField(IBeanProperty<String> property, boolean useAsterisks) {
      super(property);
      this.useAsterisks = useAsterisks;
   }

   @Override
   public boolean isChanged() {
      if (!property.canRead()) {
         return false;
      }

      // without the asterisk placeholder, any entered value counts as a change
      if (!useAsterisks) {
         return getValue() != null && !"".equals(getValue());
      }

      // otherwise, the password is only changed if it isn't equal to the default
      return !EqualsHelper.equals(DEFAULT_PASSWORD, getValue());
   }

   @Override
   protected PasswordField createComponent() {
      PasswordField result = new PasswordField();
      result.setStyleName("TextField160");
      result.setText(useAsterisks ? DEFAULT_PASSWORD : "");
      return result;
   }

   @Override
   protected Label createReadOnlyComponent() {
      // Read-only display shows the same placeholder or nothing, never the stored value.
      return new DefaultLabel(useAsterisks ? DEFAULT_PASSWORD : "");
   }
}
