/*
 * Multi-line text area editor for a String property, filled with the stored value; read-only
 * display, value reading and change detection come from the shared text component base.
 */
package com.norvatro.ricli.components.properties.grid.fields.bean;

import com.norvatro.domain.beans.IBeanProperty;

import nextapp.echo.app.TextArea;

public class BeanPropertyTextAreaGridField extends BeanPropertyTextComponentGridField {

   public BeanPropertyTextAreaGridField(IBeanProperty<String> property) {
      super(property);
   }

   @Override
   protected TextArea createComponent() {
      TextArea result = new TextArea();
      result.setStyleName("TextArea160");
      result.setText(property.get());
      return result;
   }

}
