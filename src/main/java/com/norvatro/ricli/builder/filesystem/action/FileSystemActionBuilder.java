/*
 * Builds file-system actions that are tied to an item selection model. Each method passes the
 * model to one static factory method and returns that factory's action unchanged. The builder
 * holds no state, so one instance can serve any number of selection models. What an action does
 * when it runs is decided by the factory.
 */
package com.norvatro.ricli.builder.filesystem.action;

import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.api.MovableFileSystemObject;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.program.studio.filemanagement.actions.FileSystemActionFactory;
import com.norvatro.ricli.util.action.SelectionModelAction;

public class FileSystemActionBuilder {

    public SelectionModelAction<FileSystemObject> createPropertiesAction(final ItemSelectionModel<?> selectionModel) {
        return FileSystemActionFactory.createShowFileSystemObjectPropertiesAction(selectionModel);
    }

    /**
     * The cut, copy and move actions are typed to movable file-system objects. The properties and
     * delete actions accept any file-system object.
     */
    public SelectionModelAction<MovableFileSystemObject> createClipboardCutAction(final ItemSelectionModel<?> selectionModel) {
        return FileSystemActionFactory.createCutToClipboardAction(selectionModel);
    }

    public SelectionModelAction<MovableFileSystemObject> createClipboardCopyAction(final ItemSelectionModel<?> selectionModel) {
        return FileSystemActionFactory.createCopyToClipboardAction(selectionModel);
    }

    public SelectionModelAction<FileSystemObject> createDeleteAction(final ItemSelectionModel<?> selectionModel) {
        return FileSystemActionFactory.createDeleteFileSystemObjectAction(selectionModel);
    }

    public SelectionModelAction<MovableFileSystemObject> createMoveAction(final ItemSelectionModel<?> selectionModel) {
        return FileSystemActionFactory.createMoveFileSystemObjectAction(selectionModel);
    }
}
