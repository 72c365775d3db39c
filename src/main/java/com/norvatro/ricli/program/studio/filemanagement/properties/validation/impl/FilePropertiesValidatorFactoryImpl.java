package com.norvatro.ricli.program.studio.filemanagement.properties.validation.impl;

import com.norvatro.ricli.components.properties.grid.fields.GridField;
import com.norvatro.ricli.components.properties.grid.fields.validation.FieldValidator;
import com.norvatro.ricli.program.file.properties.validation.FilePropertiesValidatorFactory;
import com.norvatro.ricli.program.studio.filemanagement.properties.FileSystemObjectProperties;

/**
 * Hands out the validators of the file properties dialog to other modules, so their names are
 * checked by the same rules.
 */
public class FilePropertiesValidatorFactoryImpl implements FilePropertiesValidatorFactory {

    @Override
    public FieldValidator createValidNameValidator(GridField<String> field) {
        return new FileSystemObjectProperties.ValidNameValidator(field);
    }
}
