/*
 * Builds a properties panel for one file or directory and writes the user's edits back to it. The
 * constructor lays out a two-column grid holding the object's icon, an editable grid, a read-only
 * grid and an attributes grid. render() then fills these grids by dispatching on whether the
 * object is an IDirectory or an IFile, so it runs after construction and after
 * setFileFolderEnabled. save() validates the editable fields and stores changed properties, plus a
 * file's read-only flag, inside a locked update. It then applies lock checkbox changes and
 * rebuilds the attributes grid when either attribute changed.
 */
package com.norvatro.ricli.program.studio.filemanagement.properties;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.SiteWorkspaceRootMount;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.api.FileSystemObjectBPH;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.api.IDirectoryBPH;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileBPH;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.api.IFileSH;
import com.norvatro.plugins.filesystem.files.impl.FileLockImpl;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.services.NameCheckService;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.plugins.filesystem.locking.util.AbstractLockingAction;
import com.norvatro.plugins.filesystem.locking.util.FileSystemLockUtils;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.AlignmentHelper;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.button.action.ButtonActionMapper;
import com.norvatro.ricli.components.filesystem.FileManagementIcons;
import com.norvatro.ricli.components.linkpopup.LinkFlipButton;
import com.norvatro.ricli.components.properties.grid.PropertiesGrid;
import com.norvatro.ricli.components.properties.grid.SaveablePropertiesGrid;
import com.norvatro.ricli.components.properties.grid.api.PropertiesGroup;
import com.norvatro.ricli.components.properties.grid.fields.GridField;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyOwnerGridField;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyTextAreaGridField;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyTextGridField;
import com.norvatro.ricli.components.properties.grid.fields.simple.CheckBoxGridField;
import com.norvatro.ricli.components.properties.grid.fields.simple.LabelGridField;
import com.norvatro.ricli.components.properties.grid.fields.validation.AggregateFieldValidator;
import com.norvatro.ricli.components.properties.grid.fields.validation.FieldValidator;
import com.norvatro.ricli.components.properties.grid.fields.validation.NonEmptyStringFieldValidator;
import com.norvatro.ricli.components.properties.grid.fields.validation.NonNullFieldValidator;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.testid.TestIdSupport;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemUtils;
import com.norvatro.ricli.program.studio.filemanagement.actions.FileSystemActionFactory;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.date.DateFormatter;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.StringListBuilder;
import com.norvatro.vetoable.VetoException;

import java.util.Calendar;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Button;
import nextapp.echo.app.Column;
import nextapp.echo.app.Grid;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.layout.GridLayoutData;

public abstract class FileSystemObjectProperties extends Column implements TestIdSupport {

    /**
     * One shared instance used by both the read-only grid and the attributes grid, so each spans
     * both columns of the outer grid below the icon and the editable grid.
     */
    private static final GridLayoutData DUAL_COLUMN_LAYOUT = new GridLayoutData();
    static {
        DUAL_COLUMN_LAYOUT.setColumnSpan(2);
    }

    /**
     * The object shown; render and save branch on IDirectory versus IFile, and any other type
     * renders no fields.
     */
    private FileSystemObject object;
    /**
     * Read only while render builds a file's properties, so it has to be set before render for the
     * parent-folder button to appear.
     */
    private boolean showFileFolder;

    /**
     * Holds the name, description and owner fields; its change state drives isDirty, and its save
     * call decides whether save runs an update.
     */
    private SaveablePropertiesGrid editableProperties;
    private PropertiesGrid readOnlyProperties;
    /**
     * Replaced by a fresh grid each time refreshAttributeInformation runs, so no reference to its
     * component should be kept elsewhere.
     */
    private PropertiesGrid attributesGrid;

    // Editable fields for callbacks.
    private BeanPropertyTextGridField nameField;
    private BeanPropertyOwnerGridField ownerField;
    private BeanPropertyTextAreaGridField descriptionField;
    /**
     * The lock and read-only checkboxes are created only for files by addAttributeInformation and
     * recreated on each refresh; for directories they stay null, which is why save tests for IFile
     * before touching them.
     */
    private CheckBoxGridField lockedField;
    private CheckBoxGridField readOnlyField;

    /**
     * Starts as NULL_GENERATOR so render can hand out test ids even if no generator has been set
     * yet.
     */
    private TestIdGenerator testIdGenerator = TestIdGenerator.NULL_GENERATOR;

    public FileSystemObjectProperties(FileSystemObject object) {
        this.object = object;

        // Cells fill in add order: the icon and the editable grid share the first row, and the
        // read-only and attributes grids each take a whole row.
        Grid grid = new Grid(2);

        editableProperties = new SaveablePropertiesGrid();
        GridLayoutData editableLayout = new GridLayoutData();
        editableLayout.setAlignment(AlignmentHelper.LEFT_TOP);

        editableProperties.getComponent().setLayoutData(editableLayout);

        readOnlyProperties = new PropertiesGrid();
        readOnlyProperties.getComponent().setLayoutData(DUAL_COLUMN_LAYOUT);

        attributesGrid = new PropertiesGrid();
        attributesGrid.getComponent().setLayoutData(DUAL_COLUMN_LAYOUT);

        // Gives the icon column the same width as the editable grid's leading column.
        grid.setColumnWidth(0, editableProperties.getLeadingColumnWidth());

        ImageIcon image = new ImageIcon(FileManagementIcons.getMediumIcon(object));
        GridLayoutData imageLayout = new GridLayoutData();
        imageLayout.setAlignment(new Alignment(Alignment.CENTER, Alignment.TOP));
        image.setLayoutData(imageLayout);
        grid.add(image);
        grid.add(editableProperties.getComponent());
        grid.add(readOnlyProperties.getComponent());
        grid.add(attributesGrid.getComponent());

        // The grid is the first child of this column, which refreshAttributeInformation relies on
        // when it calls getComponent(0).
        add(grid);
    }

    /**
     * Each call adds another set of fields to the same grids, so it is meant to run once. Any
     * exception, such as a FileSystemException from counting or version lookups or a failed cast,
     * goes to RicliApp.throwable instead of propagating.
     */
    public void render() {
        try {
            if (object instanceof IDirectory) {
                render((IDirectory) object);
            }
            else if (object instanceof IFile) {
                render((IFile) object);
            }
        }
        catch (Exception e) {
            RicliApp.throwable(e);
        }
    }

    public void setFileFolderEnabled(boolean showFileFolder) {
        this.showFileFolder = showFileFolder;
    }

    /**
     * The label comes from the given keyword. Input is capped at 255 characters and must pass a
     * non-empty check, the identifier check in ValidNameValidator, and NameCheckService.canSetName
     * through UniqueNameValidator.
     */
    private void createAndAddNameField(FileSystemObject fsObj, KeywordConstants keyword) {
        String fieldName = keyword.getLocalized();
        nameField = new BeanPropertyTextGridField(FileSystemObjectBPH.getNameProperty(fsObj));
        nameField.setMaximumLength(255);
        AggregateFieldValidator validator = new AggregateFieldValidator();
        validator.addValidator(new NonEmptyStringFieldValidator(nameField, fieldName));
        validator.addValidator(new ValidNameValidator(nameField));
        validator.addValidator(new UniqueNameValidator(nameField, fsObj));
        nameField.setValidator(validator);
        testIdGenerator.assignTestIdGenerator(nameField, "name");
        editableProperties.addField(fieldName + ":", nameField);
    }

    /**
     * Shows the id, name, description, a workplace link and the owner in the editable grid, then
     * type, contents, size, creation and modification in the read-only grid; directories get no
     * attributes group.
     */
    private void render(IDirectory directory) throws FileSystemException {

        LabelGridField idField = new LabelGridField(Integer.toString(directory.getId()));
        editableProperties.addField(KeywordConstants.DIRECTORY_ID_UCASE.getLocalized() + ":", idField);

        createAndAddNameField(directory, KeywordConstants.DIRECTORY_NAME_UCASE);

        descriptionField = new BeanPropertyTextAreaGridField(IDirectoryBPH.getDescriptionProperty(directory));
        editableProperties.addField(KeywordConstants.DESCRIPTION_UCASE.getLocalized(), descriptionField);

        LinkFlipButton workplaceLinkButton = new LinkFlipButton(
            KeywordConstants.PROPERTIES_HYPERLINK_WORKPLACE_SHOW.getLocalized(),
            new WorkplaceFolderLinkPopup(directory)
        );
        workplaceLinkButton.setActiveText(KeywordConstants.PROPERTIES_HYPERLINK_WORKPLACE_HIDE.getLocalized());
        editableProperties.addComponent(KeywordConstants.PROPERTIES_HYPERLINK.getLocalized(), workplaceLinkButton);

        // The cast assumes the root mount is a SiteWorkspaceRootMount; any other mount throws
        // ClassCastException, which render reports. The workspace's unit seeds the owner chooser.
        SiteWorkspaceRootMount rootMount = (SiteWorkspaceRootMount) directory.getRootMount();
        Unit startUnit = rootMount.getWorkspace().getUnit();
        ownerField = new BeanPropertyOwnerGridField(IDirectoryBPH.getOwnerProperty(directory), startUnit,
                                                    2);
        testIdGenerator.assignTestIdGenerator(ownerField, "owner");
        editableProperties.addField(KeywordConstants.OWNER_UCASE.getLocalized() + ":", ownerField);

        LabelGridField typeField = new LabelGridField(KeywordConstants.DIRECTORY_UCASE.getLocalized());
        readOnlyProperties.addField(KeywordConstants.TYPE_UCASE.getLocalized(), typeField);

        // Both counts are passed to the localized contents text, for example 3 subdirectories and
        // 12 files become one label.
        String contents = KeywordConstants.DIRECTORY_CONTENTS.getLocalized(
            directory.countSubDirectories(false),
            directory.countFiles(false)
        );
        readOnlyProperties.addField(KeywordConstants.CONTENTS_UCASE.getLocalized(), new LabelGridField(contents));

        LabelGridField sizeField = new LabelGridField(FileSystemUtils.getSizeForDisplay(directory));
        readOnlyProperties.addField(KeywordConstants.SIZE_UCASE.getLocalized(), sizeField);

        // Add created & last modified information.
        addCreationInformation(directory);
        addModificationInformation(directory);
    }

    /**
     * Like the directory view, but with workplace and download links, a required owner, an
     * optional parent-folder button, the checked-in version number, the reaction count and the
     * attributes group.
     */
    private void render(final IFile file) throws FileSystemException {

        LabelGridField idField = new LabelGridField(Integer.toString(file.getId()));
        editableProperties.addField(KeywordConstants.FILE_ID_UCASE.getLocalized() + ":", idField);

        createAndAddNameField(file, KeywordConstants.FILE_NAME_UCASE);

        descriptionField = new BeanPropertyTextAreaGridField(IFileBPH.getDescriptionProperty(file));
        editableProperties.addField(KeywordConstants.DESCRIPTION_UCASE.getLocalized(), descriptionField);

        LinkFlipButton workplaceLinkButton = new LinkFlipButton(
            KeywordConstants.PROPERTIES_HYPERLINK_WORKPLACE_SHOW.getLocalized(),
            new WorkplaceFileLinkPopup(file)
        );
        workplaceLinkButton.setActiveText(KeywordConstants.PROPERTIES_HYPERLINK_WORKPLACE_HIDE.getLocalized());
        LinkFlipButton downloadLinkButton = new LinkFlipButton(
            KeywordConstants.PROPERTIES_HYPERLINK_DOWNLOAD_SHOW.getLocalized(),
            new DownloadFileLinkPopup(file)
        );
        downloadLinkButton.setActiveText(KeywordConstants.PROPERTIES_HYPERLINK_DOWNLOAD_HIDE.getLocalized());

        Column hyperLinksColumn = new Column();
        hyperLinksColumn.add(workplaceLinkButton);
        hyperLinksColumn.add(downloadLinkButton);
        editableProperties.addComponent(KeywordConstants.PROPERTIES_HYPERLINKS.getLocalized(), hyperLinksColumn);

        // The owner chooser starts from the unit of the workspace that the parent directory's root
        // mount belongs to.
        IDirectory parent = file.getParent();
        SiteWorkspaceRootMount rootMount = (SiteWorkspaceRootMount) parent.getRootMount();
        Unit startUnit = rootMount.getWorkspace().getUnit();
        ownerField = new BeanPropertyOwnerGridField(IFileBPH.getOwnerProperty(file), startUnit,
                                                    2);
        // Unlike a directory's owner, a file's owner may not be left empty.
        ownerField.setValidator(new NonNullFieldValidator(ownerField, KeywordConstants.OWNER_UCASE.getLocalized()));
        editableProperties.addField(KeywordConstants.OWNER_UCASE.getLocalized() + ":", ownerField);

        if (showFileFolder) {
            Button folderButton = new Button(parent.getAbsolutePath(), RicliImages.LISTITEM_ARROW.getImage());
            folderButton.setForeground(ColorHelper.DIMGRAY);
            // Wraps the open-folder action so its enabled state is reused and the panel closes
            // itself through userClose once the folder has opened.
            ButtonActionMapper.connect(folderButton, new AbstractAction(null, null) {
                Action folderAction = FileSystemActionFactory.createOpenFolderAction(parent);

                @Override
                public boolean isEnabled() {
                    return folderAction.isEnabled();
                }

                @Override
                public void actionPerformed(ActionEvent e) {
                    folderAction.actionPerformed(e);
                    FileSystemObjectProperties.this.userClose();
                }
            }, 3);
            readOnlyProperties.addComponent(KeywordConstants.WORKSPACE_FOLDER.getLocalized(), folderButton);
        }

        LabelGridField typeField = new LabelGridField(file.getType().getDescription(RequestContext.getLocale()));
        readOnlyProperties.addField(KeywordConstants.TYPE_UCASE.getLocalized(), typeField);

        LabelGridField sizeField = new LabelGridField(FileSystemUtils.getSizeForDisplay(file));
        readOnlyProperties.addField(KeywordConstants.SIZE_UCASE.getLocalized(), sizeField);

        IFileFactory fileFactory = ServiceLocator.getService(IFileFactory.class);
        // Shows the version number of the checked-in version held by the versioned content
        // storage.
        LabelGridField versionField = new LabelGridField(
            fileFactory.getVersionedContentStorage().getCheckedInVersion(file).getVersionNumber().toString());
        readOnlyProperties.addField(KeywordConstants.VERSION_UCASE.getLocalized(), versionField);

        LabelGridField reactionsField = new LabelGridField(
            Integer.toString(ServiceLocator.getService(FileReactionFactory.class).countReactions(file)));
        readOnlyProperties.addField(KeywordConstants.REACTIONS_UCASE.getLocalized(), reactionsField);

        // Add created & last modified information.
        addCreationInformation(file);
        addModificationInformation(file);

        // Add attribute information.
        addAttributeInformation(file);
    }

    /**
     * The lock box is ticked when getLocks returns any lock, and can be changed only by a lock
     * holder or a user with FILE_UNLOCK_FORCED. The read-only box is ticked from isReadOnly and
     * enabled when IFileSH.maySetReadOnly allows it.
     */
    private void addAttributeInformation(IFile file) {
        PropertiesGroup attributes = attributesGrid.addGroup(KeywordConstants.FILE_ATTRIBUTES.getLocalized(), null);

        FileFileSystemLocker fileLocking = ServiceLocator.getService(FileFileSystemLocker.class);
        FileSystemObjectLock[] locks = fileLocking.getLocks(file, false);
        lockedField = new CheckBoxGridField(locks.length > 0, createLockLabel(locks));
        lockedField.getComponent().setForeground(ColorHelper.DIMGRAY);
        boolean canChangeLock = fileLocking.holdsLock(file, false) || SecurityUtils.hasPermission(
            file, PermissionConstants.FILE_UNLOCK_FORCED);
        lockedField.setEnabled(canChangeLock);
        attributes.addField(null, lockedField);

        readOnlyField = new CheckBoxGridField(file.isReadOnly(), createReadOnlyLabel(file));
        readOnlyField.getComponent().setForeground(ColorHelper.DIMGRAY);
        readOnlyField.setEnabled(IFileSH.maySetReadOnly(file, true));
        attributes.addField(null, readOnlyField);
    }

    /**
     * Rebuilds the attributes so the checkbox states, labels and enabled flags match the file
     * after save.
     */
    private void refreshAttributeInformation(IFile file) {
        // Remove old grid and replace with new one.
        getComponent(0).remove(attributesGrid.getComponent());

        attributesGrid = new PropertiesGrid();
        attributesGrid.getComponent().setLayoutData(DUAL_COLUMN_LAYOUT);
        // The attributes grid was the outer grid's last child, so appending the new one puts it
        // back in the same place.
        getComponent(0).add(attributesGrid.getComponent());

        addAttributeInformation(file);
    }

    /**
     * With no locks the plain locked label is returned. Otherwise each lock adds an entry of its
     * owner's display name followed by the localized locked-since text with the long-formatted
     * creation date.
     */
    private static String createLockLabel(FileSystemObjectLock<FileSystemObject>[] locks) {
        if (locks.length == 0) {
            return KeywordConstants.LOCKED.getLocalized();
        }

        StringListBuilder lockOwners = new StringListBuilder();

        for (FileSystemObjectLock lock : locks) {
            String creationDate = ServiceLocator.getService(DateFormatter.class).formatDateTime(
                lock.getCreationDate(), DateFormatter.Style.LONG);
            String info = KeywordConstants.LOCKED_SINCE.getLocalized(creationDate);
            lockOwners.append(lock.getOwner().getDisplayName() + " " + info);
        }

        return KeywordConstants.LOCKEDBY_UCASE + ": " + lockOwners.toString();
    }

    /**
     * A writable file gets the plain read-only label; a read-only one gets the read-only-since
     * text with the long-formatted read-only date.
     */
    private static String createReadOnlyLabel(IFile file) {
        if (!file.isReadOnly()) {
            return KeywordConstants.FILE_READONLY.getLocalized();
        }

        String readOnlyDate = ServiceLocator.getService(DateFormatter.class).formatDateTime(
            file.getReadOnlyDate(), DateFormatter.Style.LONG);
        return KeywordConstants.FILE_READONLY_SINCE.getLocalized(readOnlyDate);
    }

    /**
     * Produces text such as the long-formatted creation date, the localized "by" word and the
     * creator's display name.
     */
    private void addCreationInformation(FileSystemObject fsObject) {
        LabelGridField createdField = new LabelGridField(ServiceLocator.getService(DateFormatter.class).formatDateTime(
            fsObject.getCreationDate(), DateFormatter.Style.LONG)
            + " " + KeywordConstants.BY_UCASE.getLocalized() + " " + fsObject.getCreator().getDisplayName());
        readOnlyProperties.addField(KeywordConstants.CREATED_BY_UCASE.getLocalized(), createdField);
    }

    private void addModificationInformation(FileSystemObject fsObject) {
        LabelGridField lastModifiedField = new LabelGridField(ServiceLocator.getService(DateFormatter.class)
            .formatDateTime(fsObject.getLastModifiedDate(), DateFormatter.Style.LONG)
            + " " + KeywordConstants.BY_UCASE.getLocalized() + " " + fsObject.getLastModifier().getDisplayName());
        readOnlyProperties.addField(KeywordConstants.LAST_MODIFIED_UCASE.getLocalized(), lastModifiedField);
    }

    /**
     * Reports changes in the editable grid only; toggling the lock or read-only checkboxes does
     * not make the panel dirty.
     */
    public boolean isDirty() {
        return editableProperties.isChanged();
    }

    /**
     * Validation failures stop everything and return false. An exception after validation is
     * passed to RicliApp.throwable and also gives false.
     */
    public boolean save() {
        if (editableProperties.doValidation()) {
            try {
                // Worked out before editableProperties.save(), and the IFile test short-circuits
                // so the null read-only field of a directory is never read.
                final boolean readOnlyChanged = object instanceof IFile
                    && readOnlyField.isEditable() && readOnlyField.isChanged();

                // editableProperties.save() runs first even when the read-only flag changed. The
                // update only happens when it reports changes or the flag differs.
                if (editableProperties.save() || readOnlyChanged) {
                    FileSystemLockUtils.doLocked(new AbstractLockingAction<Object>(object, true, 60000L) {
                        @Override
                        public Object run() throws VetoException, FileSystemException {
                            if (FileSystemObjectProperties.this.object instanceof IDirectory) {
                                ((IDirectory) FileSystemObjectProperties.this.object).update();
                            }
                            else if (FileSystemObjectProperties.this.object instanceof IFile) {
                                // The new flag is set before update so that the same update stores
                                // it.
                                if (readOnlyChanged) {
                                    ((IFile) FileSystemObjectProperties.this.object).setReadOnly(readOnlyField.getValue());
                                }

                                ((IFile) FileSystemObjectProperties.this.object).update();
                            }
                            return null;
                        }
                    });
                }

                // Lock changes are applied after the locked update and outside it, through the
                // file locker service.
                if (object instanceof IFile) {
                    boolean refreshAttrs = readOnlyChanged;
                    IFile file = (IFile) object;

                    if (lockedField.isEditable() && lockedField.isChanged()) {
                        FileFileSystemLocker fileLocking = ServiceLocator.getService(FileFileSystemLocker.class);

                        if (lockedField.getValue()) {
                            // The new lock's date is one calendar month after the current time,
                            // and the current user is passed as the owner.
                            Calendar cal = Calendar.getInstance();
                            cal.add(Calendar.MONTH, 1);
                            fileLocking.createLock(new FileLockImpl(file, cal.getTime(), true,
                                                   UserContext.currentUser()), false);
                        }
                        else {
                            fileLocking.removeLocks(file);
                        }

                        refreshAttrs = true;
                    }

                    // Runs when either the read-only flag or the lock changed, so the rebuilt
                    // checkboxes show the new state.
                    if (refreshAttrs) {
                        refreshAttributeInformation(file);
                    }
                }

                // Returned after a successful validation even if nothing had changed.
                return true;
            }
            catch (Exception e) {
                RicliApp.throwable(e);
            }
        }

        // Validation fails or save failed returns false.
        return false;
    }

    @Override
    public TestIdGenerator getTestIdGenerator() {
        return testIdGenerator;
    }

    /**
     * Gives this panel its own id and renames any fields already built; fields built later by
     * render take their ids from the generator stored here.
     */
    @Override
    public void setTestIdGenerator(TestIdGenerator testIdGenerator) {
        this.testIdGenerator = testIdGenerator;
        testIdGenerator.assignTestId(this);

        if (nameField != null) {
            testIdGenerator.assignTestIdGenerator(nameField, "Name");
        }

        if (descriptionField != null) {
            testIdGenerator.assignTestIdGenerator(descriptionField, "Description");
        }

        if (ownerField != null) {
            testIdGenerator.assignTestIdGenerator(ownerField, "Owner");
        }
    }

    /**
     * Called by the parent-folder button after it opens the folder, letting the subclass close
     * this panel.
     */
    protected abstract void userClose();

    /**
     * Validates that the name is unique.
     */
    private static class UniqueNameValidator implements FieldValidator {
        private final GridField<String> field;
        private final FileSystemObject fileSystemObject;

        public UniqueNameValidator(GridField<String> field, final FileSystemObject fsObj) {
            this.field = field;
            this.fileSystemObject = fsObj;
        }

        /**
         * Picks the message by whether the parent already holds a file of the new name: a file
         * clash gives the file-exists error and anything else the directory-exists error.
         */
        @Override
        public String getValidationMessage() {
            IDirectory parent;
            if (fileSystemObject instanceof IFile) {
                IFile file = (IFile) fileSystemObject;
                parent = file.getParent();
            } else {
                IDirectory dir = (IDirectory) fileSystemObject;
                parent = dir.getParent();
            }
            String newName = field.getValue();

            if (parent.containsFile(newName)) {
                return KeywordConstants.FILE_EXISTS_ERROR.getLocalized(newName);
            }
            else {
                return KeywordConstants.DIRECTORY_EXISTS_ERROR.getLocalized(newName);

            }
        }

        @Override
        public boolean isValid() {
            // Uniqueness and any other naming rule are left to NameCheckService.canSetName for
            // this object and the field's current value.
            return ServiceLocator.getService(NameCheckService.class).canSetName(fileSystemObject, field.getValue());
        }
    }

    /**
     * Validates that the name is a valid identifier.
     */
    public static class ValidNameValidator implements FieldValidator {
        private final GridField<String> field;

        public ValidNameValidator(GridField<String> field) {
            this.field = field;
        }

        @Override
        public String getValidationMessage() {
            return KeywordConstants.EXCEPTION_INVALID_INPUT_ENTERED.getLocalized();
        }

        @Override
        public boolean isValid() {
            // Accepts the value only if FileSystem.isValidIdentifier does; the message is the
            // generic invalid-input text.
            return FileSystem.isValidIdentifier(field.getValue());
        }
    }
}
