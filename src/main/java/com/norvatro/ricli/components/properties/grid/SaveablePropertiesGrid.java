/*
 * Extends the properties grid with a save that writes back each editable saveable field, after
 * checking for changes and validating all fields.
 */
package com.norvatro.ricli.components.properties.grid;

import com.norvatro.WisRuntimeException;
import com.norvatro.ricli.components.properties.grid.fields.GridField;
import com.norvatro.ricli.components.properties.grid.fields.SaveableGridField;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Insets;

/**
 * This {@link PropertiesGrid} implementation works with {@link SaveableGridField} components:
 * when calling {@link #save()} all editable {@link SaveableGridField} implementations will be invoked.
 */
public class SaveablePropertiesGrid extends PropertiesGrid {

  public SaveablePropertiesGrid() {
    super();
  }

  public SaveablePropertiesGrid(Insets insets) {
    super(insets);
  }

  public boolean save() {
    // With no edited changes, nothing is validated or saved and false is returned.
    if (!isChanged()) {
      return false;
    }

    if (!doValidation()) {
      // Invalid input aborts before any field is saved, and doValidation has already shown the
      // inline messages.
      throw new WisRuntimeException(KeywordConstants.EXCEPTION_INVALID_INPUT_ENTERED.getLocalized());
    }

    for (GridField<?> field : getFields()) {
      // Fields that are not saveable or not editable are skipped.
      if (!(field instanceof SaveableGridField) || !field.isEditable()) {
        continue;
      }

      SaveableGridField saveableField = SaveableGridField.class.cast(field);
      saveableField.save();
    }

    return true;
  }

  @Override
  public boolean isChanged() {
    if (super.isChanged()) {
      return true;
    }

    return false;
  }

}
