/*
 * Dialog that publishes one mail attachment as a file. The user picks a destination directory,
 * starting at the folder that holds the message's file, and may rename the file; save then hands
 * the attachment to the publish service. The property grid is created while the superclass
 * constructor runs, and its rows are added only after this class's fields are set. Success is
 * reported through the caller's save callback and failure through an error dialog.
 */
package com.norvatro.workplace.mail.echo.overview.attachment;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.FileCreator;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.ricli.api.MessageDialogService;
import com.norvatro.ricli.components.filesystem.DirectorySelectorWindow;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.properties.grid.PropertiesGrid;
import com.norvatro.ricli.components.properties.grid.fields.simple.TextGridField;
import com.norvatro.ricli.components.properties.grid.fields.validation.FieldValidator;
import com.norvatro.ricli.program.file.namingconflict.ConflictResolvingFileCreator;
import com.norvatro.ricli.program.file.properties.validation.FilePropertiesValidatorFactory;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.attachment.Attachment;
import com.norvatro.workplace.mail.api.attachment.AttachmentPublishService;
import com.norvatro.workplace.mail.echo.util.I18nUtil;

import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;

import org.apache.commons.io.FileUtils;

/**
 * Window where users can enter a destination directory and name for the
 * attachment to publish.
 */
public class AttachmentPublishWindow extends DirectorySelectorWindow {
    private final IMessages messages = I18nUtil.getMessages();
    private final IMessages publishMessages = I18nUtil.getMessages("attachment.actions.publish.window.");
    private final Message message;
    private final Attachment attachment;
    /**
     * grid has no initializer on purpose. It is assigned during the superclass constructor, and an
     * initializer, even = null, would run afterwards and discard that grid.
     */
    private PropertiesGrid grid;
    private TextGridField nameField;

    public AttachmentPublishWindow( Message message, Attachment attachment ) {
        // The chooser opens at the parent directory of the file representing the message.
        super( message.getRepresentingFile().getParent() );
        this.message = message;
        this.attachment = attachment;
        setTitle( publishMessages.getString( "title", attachment.getName() ) );
        // This must run after the fields above are assigned. It reads attachment and the message
        // bundles, which are still null while the superclass constructor calls
        // buildMetaDataComponent.
        reallyBuildMetaDataComponent();
    }

    @Override
    protected Component buildMetaDataComponent() {
        // This method gets called on construction, before our own fields are
        // set, so the actual contents are added in reallyBuildMetaDataComponent.
        grid = new PropertiesGrid();
        grid.setLeadingColumnWidth( new Extent( 120 ) );
        return grid.getComponent();
    }

    private void reallyBuildMetaDataComponent() {
        addMessage( publishMessages.getString( "file_to_publish" ), attachment.getName() );

        nameField = new TextGridField( attachment.getName() );
        grid.addField( publishMessages.getString( "rename_file" ), nameField );
        FieldValidator validator
                = OsgiServiceLocator.getService(FilePropertiesValidatorFactory.class).createValidNameValidator(nameField);
        nameField.setValidator( validator );

        // A size of -1 means unknown, and then the size row is left out. Otherwise commons-io
        // formats the size, so 2048 bytes shows as "2 KB".
        long size = attachment.getSize();
        if ( size != -1 ) {
            addMessage( messages.getString( "attachment.columns.size" ),
                        FileUtils.byteCountToDisplaySize( size ));
        }
    }

    /**
     * Each row's header is the text passed as the argument of the header_separator message, with
     * the value beside it.
     */
    private void addMessage( String text, String message ) {
        grid.addMessage( messages.getString( "header_separator",
                                             text ),
                         message );
    }

    @Override
    protected void directorySelected( IDirectory directory ) {
        // Nothing to do when a new directory is selected.
    }

    @Override
    public boolean isDirty() {
        // No edits are tracked, so the window never reports unsaved changes.
        return false;
    }

    @Override
    public void save( final PropertiesWindow.SaveCallback callback ) {
        IDirectory destDir = getSelectedDirectory();
        // Without a selected directory, or with a name that fails validation below, save returns
        // without publishing and without calling the callback.
        if ( destDir == null ) return;

        if ( ! grid.doValidation() ) return;

        String name = nameField.getValue();
        // A blank or whitespace-only name falls back to the attachment's own name. A non-blank
        // name is used as typed, without trimming.
        if ( name.trim().equals( "" ) ) {
            name = attachment.getName();
        }

        // The outcome of publishing arrives through the FileCreator callback below. Creating the
        // file in the destination is handed to ConflictResolvingFileCreator.
        OsgiServiceLocator.getService(AttachmentPublishService.class)
            .publish( message, attachment, name, destDir,
                      new ConflictResolvingFileCreator(),
                      new FileCreator.Callback() {
                          // A canceled publish does nothing, so the save callback is never told.
                          @Override
                          public void canceled( long transactionId ) {
                          }
                          @Override
                          public void done( long transactionId, IFileContentVersion file ) {
                              // Only success completes the save callback.
                              callback.succeeded();
                          }
                          @Override
                          public void failed( long transactionId, Throwable cause ) {
                              // Failure shows an error dialog and leaves the save callback
                              // uncompleted.
                              showError( cause );
                          }
                          private void showError( Throwable e ) {
                              OsgiServiceLocator.getService(MessageDialogService.class).showError( e );
                          }
                      });

    }
}
