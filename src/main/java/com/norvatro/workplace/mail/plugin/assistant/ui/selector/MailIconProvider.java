/*
 * Supplies icons for a file system view, drawing mail root and mail folder objects from bundled
 * images and passing every other object, and all file type lookups, to the icon provider
 * registered as an OSGi service.
 */
package com.norvatro.workplace.mail.plugin.assistant.ui.selector;

import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.ui.filesystem.api.FileSystemIconProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.plugins.filesystem.filetypes.Icon;
import com.norvatro.workplace.mail.plugin.assistant.tree.mail.MailFolderObject;
import com.norvatro.workplace.mail.plugin.assistant.tree.mail.MailRootObject;
import com.norvatro.workplace.mail.plugin.assistant.ui.util.ImageHelper;

import java.awt.Image;

public class MailIconProvider implements FileSystemIconProvider {

    private FileSystemIconProvider delegate;
    
    public MailIconProvider() {
        // The delegate is looked up once at construction, so that service must already be
        // available when this provider is created.
        delegate = OsgiServiceLocator.getService(FileSystemIconProvider.class);
    }

    @Override
    public Image getFileSystemObjectIcon(FileSystemObject fsObject, Icon.ImageSize size) {
        if (fsObject instanceof MailRootObject) {
            // An empty mail root gets a warning icon instead of the normal root icon; the
            // requested size is ignored for both mail images.
            if (((MailRootObject)fsObject).isEmpty()) {
                return ImageHelper.getImage("warning.png");
            } else {
                return ImageHelper.getImage("mail_root.png");
            }
        } else if (fsObject instanceof MailFolderObject) {
            return ImageHelper.getImage("mail_folder.png");
        } else {
            return delegate.getFileSystemObjectIcon(fsObject, size);
        }
    }

    @Override
    public Image getFileTypeIcon(FileType fileType, boolean locked, Icon.ImageSize size) {
        return delegate.getFileTypeIcon(fileType, locked, size);
    }

}
