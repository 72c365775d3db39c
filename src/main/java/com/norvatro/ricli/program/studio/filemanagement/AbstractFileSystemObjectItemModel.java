/*
 * Stores the container that a file system item model lists objects from, on top of the generic
 * advanced item model.
 */
package com.norvatro.ricli.program.studio.filemanagement;

import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.ricli.components.overview2.advanced.AbstractAdvancedItemModel;

public abstract class AbstractFileSystemObjectItemModel<ContainerType> extends AbstractAdvancedItemModel<FileSystemObject, FileSystemObjectField> implements FileSystemObjectItemModel<ContainerType> {
    
    private ContainerType container;

    public AbstractFileSystemObjectItemModel(ContainerType container) {
        this.container = container;
    }

    @Override
    public ContainerType getContainer() {
        return container;
    }

    @Override
    public void setContainer(ContainerType container) {
        // Listeners are invalidated before the swap and firstPage runs after it, so the reload
        // sees the new container.
        invalidateEventListeners();
        this.container = container;
        firstPage();
    }
}
