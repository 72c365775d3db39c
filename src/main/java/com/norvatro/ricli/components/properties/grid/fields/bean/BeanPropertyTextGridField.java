/*
 * Single-line text field editor for a String property, filled with the stored value; read-only
 * display, value reading and change detection come from the shared text component base.
 */
package com.norvatro.ricli.components.properties.grid.fields.bean;

import com.norvatro.domain.beans.IBeanProperty;

import nextapp.echo.app.TextField;

public class BeanPropertyTextGridField extends BeanPropertyTextComponentGridField {

   public BeanPropertyTextGridField(IBeanProperty<String> property) {
      super(property);
   }

   @Override
   protected TextField createComponent() {
      TextField result = new TextField();
      result.setStyleName("TextField160");
      result.setText(property.get());
      return result;
   }

}
