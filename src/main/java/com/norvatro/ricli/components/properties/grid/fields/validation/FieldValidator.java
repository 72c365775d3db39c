/*
 * Contract for a check together with the message to show when it fails.
 */
package com.norvatro.ricli.components.properties.grid.fields.validation;

public interface FieldValidator
{
    public boolean isValid();
    public String getValidationMessage();
}
