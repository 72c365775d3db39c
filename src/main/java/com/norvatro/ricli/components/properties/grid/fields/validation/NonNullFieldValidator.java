/*
 * Fails only when a field's value is null, whatever its type, so an empty string passes.
 */
package com.norvatro.ricli.components.properties.grid.fields.validation;

import com.norvatro.ricli.components.properties.grid.fields.GridField;
import com.norvatro.services.language.KeywordConstants;

public class NonNullFieldValidator implements FieldValidator
{
    private final GridField<?> field;
    private final String fieldName;
    private String message;

    public NonNullFieldValidator(GridField<?> field, String fieldName)
    {
        this.field = field;
        this.fieldName = fieldName;
    }

    @Override
    public boolean isValid()
    {
        // The message is reset on each call and set to the localized empty-field warning for this
        // field name only on failure.
        message = null;
        if (field.getValue() == null)
        {
            message = KeywordConstants.WARN_FIELD_EMPTY.getLocalized(new String[]{fieldName});
        }
        return message == null;
    }

    @Override
    public String getValidationMessage()
    {
        return message;
    }
}
