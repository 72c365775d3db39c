/*
 * Shows the header above a file-system explorer listing. It defines which columns appear in each
 * view type and keeps the header title and icon matched to the model's current container. The
 * constructor registers a change listener on the model, and every content change re-runs
 * rebuildName. dispose removes that listener. rebuildName uses the mount's name for a mount or a
 * parentless directory, and the directory's own name for any other directory.
 */
package com.norvatro.ricli.program.studio.filemanagement.view.explorer;

import com.norvatro.plugins.contentmanagement.site.workspace.mounts.SiteWorkspaceRootMount;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.ItemModelChangeListener;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.columns.KeywordHeaderOverviewColumn;
import com.norvatro.ricli.components.overview.item.convert.DateFieldValueConverter;
import com.norvatro.ricli.components.overview2.ColumnModel;
import com.norvatro.ricli.components.overview2.DefaultColumnModel;
import com.norvatro.ricli.components.overview2.ViewType;
import com.norvatro.ricli.components.overview2.advanced.AdvancedOverview;
import com.norvatro.ricli.components.overview2.advanced.AdvancedOverviewItemPaneRenderer;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.testid.TestIdInstanceGenerator;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemObjectField;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemObjectItemModel;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.security.Privileged;
import com.norvatro.services.date.DateFormatter;
import com.norvatro.services.language.KeywordConstants;

public class ExplorerHeaderOverview
                           extends AdvancedOverview<FileSystemObject, FileSystemObjectField> {

    /**
     * Shared by all headers; each constructor call asks it for the next generator, so instances
     * get their own test ids.
     */
    private static final TestIdInstanceGenerator TEST_ID_GENERATOR = new TestIdInstanceGenerator(
                    new TestIdGenerator("ExplorerHeaderOverview"));

    /**
     * One converter instance, installed on every renderer in the constructor, formats
     * LAST_MODIFICATION values in the medium date style.
     */
    private static final DateFieldValueConverter<FileSystemObjectField> DATE_CONVERTER = new DateFieldValueConverter<>(
                    DateFormatter.Style.MEDIUM);

    /**
     * Held in a field so dispose can remove the same listener instance it registered in the
     * constructor.
     */
    private ItemModelChangeListener<FileSystemObject> contentChangeListener = new ItemModelChangeListener<FileSystemObject>() {

        @Override
        public void contentChanged(ItemModelChange<FileSystemObject> change) {
            rebuildName();
        }

    };

    /**
     * Static because it is evaluated as a super() argument, before the instance exists. By the
     * view types listed below, MINIMAL shows image and name, STANDARD shows name, version,
     * reactions, and date, and DETAILED shows all six fields.
     */
    private static ColumnModel<FileSystemObjectField> createColumnModel() {
        DefaultColumnModel<FileSystemObjectField> columnModel = new DefaultColumnModel<>();
        columnModel.addField(
                        new HeaderOverviewColumn<FileSystemObjectField>(FileSystemObjectField.IMAGE, 26, 26),
                        ViewType.MINIMAL,
                        ViewType.DETAILED);
        columnModel.addField(
                        new KeywordHeaderOverviewColumn<FileSystemObjectField>(FileSystemObjectField.NAME,
                                                                               KeywordConstants.NAME_UCASE,
                                                                               175),
                        ViewType.MINIMAL,
                        ViewType.STANDARD,
                        ViewType.DETAILED);
        columnModel.addField(
                        new KeywordHeaderOverviewColumn<FileSystemObjectField>(FileSystemObjectField.VERSION,
                                                                               KeywordConstants.VERSION_UCASE,
                                                                               50,
                                                                               50),
                        ViewType.STANDARD,
                        ViewType.DETAILED);
        columnModel.addField(
                        new KeywordHeaderOverviewColumn<FileSystemObjectField>(FileSystemObjectField.REACTIONS_COUNT,
                                                                               KeywordConstants.REACTIONS_UCASE,
                                                                               65,
                                                                               65),
                        ViewType.STANDARD,
                        ViewType.DETAILED);
        columnModel.addField(
                        new KeywordHeaderOverviewColumn<FileSystemObjectField>(FileSystemObjectField.LAST_MODIFIER,
                                                                               KeywordConstants.MODIFIED_BY_UCASE,
                                                                               100),
                        ViewType.DETAILED);
        columnModel.addField(
                        new KeywordHeaderOverviewColumn<FileSystemObjectField>(FileSystemObjectField.LAST_MODIFICATION,
                                                                               KeywordConstants.DATE_UCASE,
                                                                               135,
                                                                               135),
                        ViewType.STANDARD,
                        ViewType.DETAILED);
        return columnModel;
    }

    public ExplorerHeaderOverview(FileSystemObjectItemModel<? extends FileSystemObject> model) {
        // The column model is fixed at construction; later changes to the fields require editing
        // createColumnModel.
        super(null, null, model, createColumnModel());
        setTestIdGenerator(TEST_ID_GENERATOR.createNext());

        // The listener is registered first and rebuildName is then called once, so the title and
        // icon appear immediately instead of after the first model change.
        getModel().addChangeListener(contentChangeListener);
        rebuildName();
        // The date converter is set per renderer, so each renderer returned by getRenderers
        // formats LAST_MODIFICATION the same way.
        for (AdvancedOverviewItemPaneRenderer renderer : getRenderers()) {
            renderer.setFieldValueConverter(FileSystemObjectField.LAST_MODIFICATION,
                                            DATE_CONVERTER);
        }
    }

    /**
     * Narrows the superclass model type with an unchecked cast that relies on the constructor's
     * FileSystemObjectItemModel argument.
     */
    @Override
    public FileSystemObjectItemModel<FileSystemObject> getModel() {
        return (FileSystemObjectItemModel<FileSystemObject>) super.getModel();
    }

    @Privileged
    private void rebuildName() {
        FileSystemObject container = getModel().getContainer();

        // The root case covers a container that is itself a mount, or a directory without a
        // parent.
        if (container instanceof IMount
            || (container instanceof IDirectory && ((IDirectory) container).getParent() == null)) {
            try {
                IMount mount;
                if (container instanceof IMount) {
                    mount = (IMount) container;
                } else {
                    // A root directory is not a mount, so its mount is looked up through
                    // getRootMount.
                    mount = ((IDirectory) container).getRootMount();
                }
                setTitle(mount.getName());

                RicliImages icon;
                // Workspace root mounts get their own header icon; every other mount gets the
                // plain folder header icon.
                if (mount instanceof SiteWorkspaceRootMount) {
                    icon = RicliImages.ICON_WORKSPACEFOLDERHEADER_MEDIUM;
                } else {
                    icon = RicliImages.ICON_FOLDERHEADER_MEDIUM;
                }
                setIcon(icon.getImage(false));
            } catch (MountException e) {
                // A MountException is reported through RicliApp.throwable rather than thrown out
                // of the constructor or the change listener.
                RicliApp.throwable(e);
            }
        } else if (container instanceof IDirectory) {
            setTitle(((IDirectory) container).getName());
            setIcon(RicliImages.ICON_FOLDERHEADER_MEDIUM.getImage(false));
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // Removing the listener stops the model from calling rebuildName on a disposed header.
        getModel().removeChangeListener(contentChangeListener);
    }

}
