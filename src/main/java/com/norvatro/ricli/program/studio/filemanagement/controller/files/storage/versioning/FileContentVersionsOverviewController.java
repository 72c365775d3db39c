/*
 * Builds the overview controller for one file's stored content versions and wires four
 * selection-driven actions into its header overview view. getController creates a model for the
 * file, then a view over that model with a title bar and the given columns, then the controller,
 * and calls init before returning it. init fetches the view held by the base class, so it runs
 * only after construction. Each action reads the view's item selection model, so it acts on
 * whichever version rows are selected when it fires.
 */
package com.norvatro.ricli.program.studio.filemanagement.controller.files.storage.versioning;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.overview.AbstractOverviewController;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview2.OverviewTitleBar;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.program.studio.filemanagement.actions.FileSystemActionFactory;
import com.norvatro.ricli.program.studio.filemanagement.model.files.storage.versioning.AbstractFileContentVersionModel;
import com.norvatro.ricli.program.studio.filemanagement.model.files.storage.versioning.FileContentVersionModel;
import com.norvatro.ricli.program.studio.filemanagement.view.files.storage.versioning.FileContentVersionColumnId;
import com.norvatro.ricli.program.studio.filemanagement.view.files.storage.versioning.FileContentVersionHeaderOverview;
import com.norvatro.ricli.util.action.Action;

import java.util.List;

public class FileContentVersionsOverviewController
        extends AbstractOverviewController<AbstractFileContentVersionModel, IFileContentVersion, FileContentVersionHeaderOverview>
{
    /**
     * Default columns for the versions table, in order: image, number, last modification, last
     * modifier, size. This class does not read the array itself; callers can build matching
     * columns for getController.
     */
    public static FileContentVersionColumnId[] DEFAULT_COLUMNS = {
            FileContentVersionColumnId.IMAGE,
            FileContentVersionColumnId.NUMBER,
            FileContentVersionColumnId.LAST_MODIFICATION,
            FileContentVersionColumnId.LAST_MODIFIER,
            FileContentVersionColumnId.SIZE };


    public FileContentVersionsOverviewController(AbstractFileContentVersionModel model, FileContentVersionHeaderOverview view)
    {
        super(model, view);
    }


    @Override
    public void init()
    {
        // Base initialization runs before the view is fetched and its actions are attached.
        super.init();

        FileContentVersionHeaderOverview view = this.getView();

        ItemSelectionModel selectionModel = view.getItemSelectionModel();
        // All four actions share the view's selection model, so open, delete, restore and new
        // major version each work on the rows selected at that moment.
        Action openAction = FileSystemActionFactory.createOpenFileContentVersionAction(selectionModel);
        Action deleteAction = FileSystemActionFactory.createDeleteFileContentVersionAction(selectionModel);
        Action restoreAction = FileSystemActionFactory.createRestoreFileContentVersionAction(selectionModel);
        Action newMajorVersionAction = FileSystemActionFactory.createNewMajorVersionFileContentAction(selectionModel);

        // The same action instances fill both the context menu and the dedicated slots. Open also
        // serves as the default action, so the default gesture triggers the same object as the
        // menu entry.
        view.setContextMenuActions(new Action[] { openAction, deleteAction, restoreAction, newMajorVersionAction });
        view.setDefaultAction(openAction);
        view.setOpenAction(openAction);
        view.setDeleteAction(deleteAction);
        view.setRestoreAction(restoreAction);
        view.setNewMajorVersionAction(newMajorVersionAction);

        // Each action gets the view's test id generator, so its test ids come from the same source
        // as the view's.
        TestIdGenerator testIdGenerator = view.getTestIdGenerator();
        openAction.setTestIdGenerator(testIdGenerator);
        deleteAction.setTestIdGenerator(testIdGenerator);
        restoreAction.setTestIdGenerator(testIdGenerator);
        newMajorVersionAction.setTestIdGenerator(testIdGenerator);
    }


    public static FileContentVersionsOverviewController getController(IFile file, List<HeaderOverviewColumn<FileContentVersionColumnId>> columns)
    {
        // Each call builds a fresh model for the given file, and the title bar and view are bound
        // to that same model.
        FileContentVersionModel model = new FileContentVersionModel(file);
        FileContentVersionHeaderOverview view = new FileContentVersionHeaderOverview(new OverviewTitleBar<>(model), columns, model);

        FileContentVersionsOverviewController controller = new FileContentVersionsOverviewController(model, view);
        // init runs here, so the returned controller already has all its actions in place.
        controller.init();

        return controller;
    }
}
