package com.norvatro.ricli.program.studio.filemanagement;

import com.norvatro.ricli.program.file.properties.validation.FilePropertiesValidatorFactory;
import com.norvatro.ricli.program.studio.filemanagement.properties.validation.impl.FilePropertiesValidatorFactoryImpl;
import com.norvatro.services.ServiceHelper;

/**
 * This class handles the activation of the file system module
 */
public class FileSystemActivator {
    
    /**
     * This method registers the file properties validator factory service
     */
    public void start() {
        // Registers a new FilePropertiesValidatorFactoryImpl with the service helper under the
        // FilePropertiesValidatorFactory interface.
        ServiceHelper.getInstance().loadService(FilePropertiesValidatorFactory.class, new FilePropertiesValidatorFactoryImpl());
    }

}
