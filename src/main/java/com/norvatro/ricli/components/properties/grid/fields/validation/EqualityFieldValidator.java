/*
 * Passes when two grid fields hold equal values, compared with EqualsHelper on each isValid call.
 * The message is fixed at construction and is returned whether or not the check passed.
 */
package com.norvatro.ricli.components.properties.grid.fields.validation;

import com.norvatro.ricli.components.properties.grid.fields.GridField;
import com.norvatro.util.EqualsHelper;

public class EqualityFieldValidator implements FieldValidator
{
    private final GridField<?> field1;
    private final GridField<?> field2;
    private final String message;

    public EqualityFieldValidator(GridField<?> field1, GridField<?> field2, String message)
    {
        this.field1 = field1;
        this.field2 = field2;
        this.message = message;
    }

    @Override
    public String getValidationMessage()
    {
        return message;
    }

    @Override
    public boolean isValid()
    {
        return EqualsHelper.equals(field1.getValue(), field2.getValue());
    }
}
