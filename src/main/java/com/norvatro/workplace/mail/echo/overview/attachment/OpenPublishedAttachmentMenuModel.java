/*
 * Menu listing the files an attachment has been published as, one entry per file, and each entry
 * downloads its file when chosen. setAttachment caches the published files, and both isEnabled and
 * getAttachmentActions read that cache. setAttachment must therefore run before either of them is
 * called.
 */
package com.norvatro.workplace.mail.echo.overview.attachment;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.services.download.DownloadService;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.workplace.mail.api.attachment.Attachment;
import com.norvatro.workplace.mail.api.security.MailSecurity;
import com.norvatro.workplace.mail.echo.util.I18nUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.extras.app.menu.MenuStateModel;

public class OpenPublishedAttachmentMenuModel extends AbstractAttachmentActionMenuModel {

    /**
     * Null until setAttachment runs, and an empty set when no attachment is given.
     */
    private Collection<IFile> publishedFiles;

    public OpenPublishedAttachmentMenuModel( ItemSelectionModel<Attachment> selectionModel,
                                             MenuStateModel stateMenuModel ) {
        super( selectionModel, stateMenuModel, I18nUtil.getMessages().getString("attachment.actions.download_published") );
    }

    @Override
    protected void setAttachment( Attachment attachment ) {
        publishedFiles = attachment == null ? Collections.<IFile>emptySet() : attachment.getPublishedAs();
    }

    @Override
    public boolean isEnabled() {
        // Disabled when no attachment is set or the attachment has no published copies.
        return ! publishedFiles.isEmpty();
    }

    @Override
    protected List<Action> getAttachmentActions() {
        List<Action> result = new ArrayList<Action>();
        // Each entry is labelled with the file's absolute path.
        for (IFile file : publishedFiles) {
            try {
                String filePath = file.getAbsolutePath();
                result.add( new OpenFileAction( filePath,
                                                file ) );
            } catch (MountException e) {
                // The attachment overview skips paths it cannot resolve, but here a single
                // MountException aborts building the whole menu.
                throw new RuntimeException("Error while generating attachment action", e);
            }
        }
        return result;
    }

    private static final class OpenFileAction extends AbstractAction {
        private final IFile file;
        private OpenFileAction( String filePath, IFile file ) {
            super( filePath );
            // The enabled state is fixed at creation from the mail security check on viewing the
            // file's contents. It is not checked again when the action runs.
            setEnabled( OsgiServiceLocator.getService(MailSecurity.class).mayViewFileContents( file ) );
            this.file = file;
        }
        @Override
        public void actionPerformed( ActionEvent e ) {
            OsgiServiceLocator.getService(DownloadService.class).performDownload( file, 1 );
        }
    }
}
