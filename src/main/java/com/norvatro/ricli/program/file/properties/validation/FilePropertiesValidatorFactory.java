/*
 * Declares a factory that produces a FieldValidator for a string-valued GridField, leaving the
 * rules to implementations.
 */
package com.norvatro.ricli.program.file.properties.validation;

import com.norvatro.ricli.components.properties.grid.fields.GridField;
import com.norvatro.ricli.components.properties.grid.fields.validation.FieldValidator;

public interface FilePropertiesValidatorFactory {

    /**
     * Each call receives the field that the returned validator is created for.
     */
    FieldValidator createValidNameValidator(GridField<String> field);
}
