/*
 * Upload provider that caches uploaded files on disk in an "Upload" folder under the temp location
 * supplied by the service locator, creating that folder on construction, and reports -1 as the
 * size limit.
 */
package com.norvatro.ricli.components.upload;

import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Locations;

import java.io.File;

import nextapp.echo.filetransfer.webcontainer.impl.JakartaCommonsFileUploadProvider;

public class WorkplaceFileUploadProvider
extends JakartaCommonsFileUploadProvider {
    
    private File cacheLocation = new File(
        ServiceLocator.getService(Locations.class).getTempLocation(), 
        "Upload"
    );
    
    public WorkplaceFileUploadProvider() {
        cacheLocation.mkdirs();
    }

    @Override
    public long getFileUploadSizeLimit() {
        return -1l;
    }
    
    @Override
    public File getDiskCacheLocation() {
        return cacheLocation;
    }
}
