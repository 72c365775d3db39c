/*
 * Combines validators in the order they were added and reports the first failure. isValid clears
 * the message, stops at the first validator that fails and copies that validator's message. With
 * no validators, or when all pass, it returns true and the message stays null.
 */
package com.norvatro.ricli.components.properties.grid.fields.validation;

import java.util.ArrayList;
import java.util.List;

public class AggregateFieldValidator implements FieldValidator
{
    private List<FieldValidator> validators;
    private String message;
    public AggregateFieldValidator()
    {
        this.validators = new ArrayList<FieldValidator>();
    }

    @Override
    public String getValidationMessage()
    {
        return message;
    }

    public void addValidator(FieldValidator validator)
    {
        validators.add(validator);
    }

    @Override
    public boolean isValid()
    {
        message = null;
        for (FieldValidator validator : validators)
        {
            if (!validator.isValid())
            {
                message = validator.getValidationMessage();
                return false;
            }
        }
        return true;
    }
}
