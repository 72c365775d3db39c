/*
 * Converts assistant-level file wrappers back into the file-system objects beneath them. getFile
 * unwraps only an XFileImpl and yields null for any other XFile. getLocalFile unwraps an
 * XLocalFileImpl directly; for any other implementation it asks the application's local store to
 * resolve the wrapper's Java path.
 */
package com.norvatro.ooo.assistant.util;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.store.local.LocalStore;
import com.norvatro.assistant.filesystem.store.local.api.LocalFile;
import com.norvatro.ooo.assistant.files.XFile;
import com.norvatro.ooo.assistant.files.XFileImpl;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.norvatro.ooo.assistant.files.XLocalFileImpl;

import java.io.File;

public class FileSystemFactory {


    public FileSystemFileObject getFile(XFile file) {
        if (file instanceof XFileImpl) {
            return ((XFileImpl) file).getFileObject();
        }
        return null;
    }

    public LocalFile getLocalFile(XLocalFile localFile) {
        if (localFile instanceof XLocalFileImpl) {
            XLocalFileImpl impl = (XLocalFileImpl) localFile;
            return impl.getLocalFile();
        }
        // Fallback for other XLocalFile implementations: a java.io.File is built from the reported
        // path, so a null path fails here.
        return getLocalStore().getLocalFile(new File(localFile.getJavaPath()));
    }

    protected LocalStore getLocalStore() {
        return Assistant.getInstance().getFileSystemServiceLocator()
                .getLocalStore();
    }
}
