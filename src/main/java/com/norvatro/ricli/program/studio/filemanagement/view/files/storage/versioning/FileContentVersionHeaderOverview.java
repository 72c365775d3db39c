/*
 * Shows the stored content versions of a file as a list with a header and a toolbar, built on
 * HeaderOverview with an AbstractFileContentVersionModel as data source. The constructor wires in
 * an inner renderer that turns each IFileContentVersion into one cell value per
 * FileContentVersionColumnId. Four actions are handed in through setters and read only once, when
 * getComponent is first called and builds the toolbar, so all setters must run before that first
 * call.
 */
package com.norvatro.ricli.program.studio.filemanagement.view.files.storage.versioning;

import com.norvatro.echo.app.AbstractTitledCanvas;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.ricli.components.menu.toolbar.ToolBarBuilder;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.impl.HeaderOverview;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.render.list.cell.AbstractUpdateableListCellItemRenderer;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemUtils;
import com.norvatro.ricli.program.studio.filemanagement.model.files.storage.versioning.AbstractFileContentVersionModel;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.wisportlets.PortletUtil;
import com.norvatro.services.language.KeywordConstants;

import java.util.List;

import nextapp.echo.app.Component;

public class FileContentVersionHeaderOverview extends HeaderOverview<AbstractFileContentVersionModel, FileContentVersionColumnId>
{

    /**
     * TestIdGenerator for the FileContentVersionOverview
     */
    private static final TestIdGenerator TEST_ID_GENERATOR = new TestIdGenerator("FileVersionOverview");

    private Action openAction;

    private Action deleteAction;

    private Action restoreAction;

    private Action newMajorVersionAction;

    /**
     * Guards getComponent so the toolbar is built and added once per instance.
     */
    private boolean menuBarAdded;

    public FileContentVersionHeaderOverview(TitleBar titleBar, List<HeaderOverviewColumn<FileContentVersionColumnId>> headerColumns, AbstractFileContentVersionModel fileContentVersionsModel) {
        super(titleBar, headerColumns, fileContentVersionsModel);
        setName(KeywordConstants.VERSIONS_UCASE.getLocalized());
        setIcon(RicliImages.ICON_VERSIONS_HEADER.getImage());
        // The renderer's constructor reads getHeaderFields(), which is why it is created here,
        // after super() has received the header columns.
        setItemPaneRenderer(new ListItemPaneRenderer(this, new FileContentVersionHeaderOverviewRenderer()));
        setTestIdGenerator(TEST_ID_GENERATOR);
    }

    private class FileContentVersionHeaderOverviewRenderer extends AbstractUpdateableListCellItemRenderer<IFileContentVersion, FileContentVersionColumnId> {
        public FileContentVersionHeaderOverviewRenderer()
        {
            super(FileContentVersionHeaderOverview.this.getHeaderFields());
        }

        @Override
        protected Object getData(IFileContentVersion item, FileContentVersionColumnId field) throws Exception
        {
            // Maps each column to a display value: text for number, size, modifier and
            // modification date, and the same small versions icon for every row in the image
            // column; any field not listed yields null.
            switch (field)
            {
                case NUMBER:
                    return item.getVersionNumber().toString();
                case SIZE:
                    return FileSystemUtils.getSizeForDisplay(item);
                case LAST_MODIFIER:
                    return item.getLastModifier().getDisplayName();
                case LAST_MODIFICATION:
                    return PortletUtil.formatOverviewDateTime(item.getLastModifiedDate());
                case IMAGE:
                    return RicliImages.ICON_VERSIONS_SMALL.getImage();
                default:
                    return null;
            }
        }
    }

    @Override
    public AbstractTitledCanvas getComponent() {
        // The flag is set and the actions are read on this first call, so an action set after it
        // never reaches the toolbar.
        if (!menuBarAdded) {
            menuBarAdded = true;
            addMenuBar(constructMenuBar());
        }
        return super.getComponent();
    }

    /**
     * The toolbar order follows the add calls: open, delete, restore, then new major version.
     */
    private Component constructMenuBar() {
        ToolBarBuilder toolBarBuilder = new ToolBarBuilder();
        toolBarBuilder.addAction(openAction);
        toolBarBuilder.addAction(deleteAction);
        toolBarBuilder.addAction(restoreAction);
        toolBarBuilder.addAction(newMajorVersionAction);
        return toolBarBuilder.getToolBar();
    }

    /**
     * Like the other action setters, this only takes effect if called before the first
     * getComponent call.
     */
    public void setOpenAction(Action openAction) {
        this.openAction = openAction;
    }

    public void setDeleteAction(Action deleteAction) {
        this.deleteAction = deleteAction;
    }

    public void setRestoreAction(Action renameAction) {
        this.restoreAction = renameAction;
    }

    public void setNewMajorVersionAction(Action newVersionAction)
    {
        this.newMajorVersionAction = newVersionAction;
    }
}
