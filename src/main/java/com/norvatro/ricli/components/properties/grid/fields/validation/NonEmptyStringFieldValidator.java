/*
 * Fails when a String field's value is null or has length zero, so text made only of spaces counts
 * as content.
 */
package com.norvatro.ricli.components.properties.grid.fields.validation;

import com.norvatro.ricli.components.properties.grid.fields.GridField;
import com.norvatro.services.language.KeywordConstants;

public class NonEmptyStringFieldValidator implements FieldValidator
{
    private final GridField<String> field;
    private final String fieldName;
    private String message;

    public NonEmptyStringFieldValidator(GridField<String> field, String fieldName)
    {
        this.field = field;
        this.fieldName = fieldName;
    }

    @Override
    public boolean isValid()
    {
        // Each run clears the old message, so it is non-null only after a failing isValid and is
        // null before any call.
        message = null;
        if ((field.getValue() == null) || (field.getValue().length() == 0))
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
