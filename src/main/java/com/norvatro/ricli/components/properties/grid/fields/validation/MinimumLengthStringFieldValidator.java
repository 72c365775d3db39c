/*
 * Checks that a String field's value has at least minimumLength characters. The message is built
 * on each request from a localized keyword with the field name and the minimum as arguments, so it
 * does not depend on isValid having run.
 */
package com.norvatro.ricli.components.properties.grid.fields.validation;

import com.norvatro.ricli.components.properties.grid.fields.GridField;
import com.norvatro.services.language.KeywordConstants;

public class MinimumLengthStringFieldValidator implements FieldValidator
{
    private final int minimumLength;
    private final GridField<String> field;
    private final String fieldName;
    private KeywordConstants keyword = KeywordConstants.WARN_FIELD_AT_LEAST;

    public MinimumLengthStringFieldValidator(GridField<String> field, int minimumLength, String fieldName)
    {
        this.field = field;
        this.minimumLength = minimumLength;
        this.fieldName = fieldName;
    }

    @Override
    public String getValidationMessage()
    {
        return keyword.getLocalized(new Object[]{fieldName, minimumLength});
    }

    /**
     * Package-private hook to swap the keyword used for the message; the arguments stay the field
     * name and the minimum.
     */
    @SuppressWarnings("all")
    void setValidationMessageKeyword(KeywordConstants keyword)
    {
        this.keyword = keyword;
    }

    @Override
    public boolean isValid()
    {
        // Example: minimum 6 with value "secret" gives 6 >= 6, valid; a minimum of 0 accepts any
        // string.
        return field.getValue().length() >= minimumLength;
    }
}
