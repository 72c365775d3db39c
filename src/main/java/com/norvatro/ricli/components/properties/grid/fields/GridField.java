package com.norvatro.ricli.components.properties.grid.fields;

import com.norvatro.ricli.components.properties.grid.fields.validation.FieldValidator;
import com.norvatro.ricli.components.testid.TestIdSupport;

import nextapp.echo.app.Component;

/**
 * A typed value shown through an Echo component. Since it extends TestIdSupport, every field can
 * receive test ids.
 */
public interface GridField<ValueType> extends TestIdSupport {

   /**
    * Get the component representing the {@link GridField}. The component may be a container, in
    * which case some of the methods of this interface may delegate to the child components.
    *
    * @return The component representing the field.
    */
   Component getComponent();

   /**
    * Determine if the field is editable.
    *
    * @return true if the field will be editable; false, otherwise.
    */
   boolean isEditable();

   /**
    * Determine if the field has changed.
    *
    * @return true whether the value of the field has changed; false, otherwise.
    */
   boolean isChanged();

   /**
    * Get the field validator.
    *
    * @return The field validator.
    */
   FieldValidator getValidator();

   /**
    * Get the value of the field.
    *
    * @return the value of the field.
    */
   ValueType getValue();

   /**
    * Set the field availability.  Disabling a grid field will make the field non-editable and draw the field in a disabled font.
    * This is particularly useful for read-only fields (e.g., BeanPropertyLabelGridField) that originally appeared editable until disabled.
    *
    * @param enabled true to enable; false, otherwise.
    */
   void setEnabled(boolean enabled);
}
