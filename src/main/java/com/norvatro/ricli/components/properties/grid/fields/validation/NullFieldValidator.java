/*
 * Validator that always passes and has no message, shared through one instance since it holds no
 * state; the private constructor prevents other instances.
 */
package com.norvatro.ricli.components.properties.grid.fields.validation;

public class NullFieldValidator implements FieldValidator
{
    public static final NullFieldValidator INSTANCE = new NullFieldValidator();

    private NullFieldValidator(){};

    @Override
    public boolean isValid()
    {
        return true;
    }

    @Override
    public String getValidationMessage()
    {
        return null;
    }
}
