/*
 * Combines the advanced, pageable and plain item model contracts for lists of file system objects,
 * and adds a read/write container whose type each implementation chooses.
 */
package com.norvatro.ricli.program.studio.filemanagement;

import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.ricli.components.item.ItemModel;
import com.norvatro.ricli.components.item.pagable.PageableModel;
import com.norvatro.ricli.components.overview2.advanced.AdvancedItemModel;

public interface FileSystemObjectItemModel<ContainerType> extends AdvancedItemModel<FileSystemObject, FileSystemObjectField>, PageableModel<FileSystemObject>, ItemModel<FileSystemObject> {

    public ContainerType getContainer();

    public void setContainer(ContainerType container);
}
