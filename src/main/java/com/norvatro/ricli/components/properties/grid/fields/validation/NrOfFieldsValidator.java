/*
 * Counts how many registered String fields hold non-blank text and passes when that count reaches
 * the minimum. The message is fixed at construction.
 */
package com.norvatro.ricli.components.properties.grid.fields.validation;

import com.norvatro.ricli.components.properties.grid.fields.GridField;

import java.util.ArrayList;
import java.util.List;

public class NrOfFieldsValidator implements FieldValidator
{
    private int minimumNrOfFields;
    private String message;
    private List<GridField<String>> fields;
    public NrOfFieldsValidator(int minimumNrOfFields, String message)
    {
        this.minimumNrOfFields = minimumNrOfFields;
        this.message = message;
        this.fields = new ArrayList<GridField<String>>();
    }

    @Override
    public String getValidationMessage()
    {
        return message;
    }

    @Override
    public boolean isValid()
    {
        int filled = 0;
        for (GridField<String> field : fields)
        {
            // Trimming makes text of only spaces count as empty. Example: a minimum of 2 with
            // values "a", "  " and null gives filled 1, so the check fails.
            if ((field.getValue() != null) && (field.getValue().trim().length() > 0))
            {
                filled++;
            }
        }
        // With no fields added, a minimum of zero or less passes and any positive minimum fails.
        return filled >= minimumNrOfFields;
    }

    public void addField(GridField<String> field)
    {
        fields.add(field);
    }
}
