/*
 * Scans each entry under the assistant directory's local folder and deletes that entry's
 * workingcopy subfolder when it directly holds at least one read-only regular file. A deletion
 * failure is logged per entry, and the scan continues with the next one.
 */
package com.norvatro.assistant.update.release_30_5;

import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.assistant.update.AbstractUpdate;
import com.norvatro.assistant.update.UpdateException;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class LocalStoreWorkingCopyReadOnlyConversion extends AbstractUpdate {
    private static final Logger logger = Logger.getLogger(LocalStoreWorkingCopyReadOnlyConversion.class);

    @Override
    public void execute() throws UpdateException {
        File assistantDir = AssistantDirectoryHelper.getAssistantDir();
        File localstorage = new File(assistantDir, "local");

        if (!localstorage.exists()) {
            logger.info("No local files available, update completed");
            return;
        }

        File[] files = localstorage.listFiles();

        for (File folder : files) {
            File workingCopyFolder = new File(folder, "workingcopy");
            // The existence check runs first, so hasReadOnlyFile is only called on a path that
            // exists.
            if (workingCopyFolder.exists()
                && hasReadOnlyFile(workingCopyFolder)) {
                try {
                    FileUtils.deleteDirectory(workingCopyFolder);
                } catch (IOException ex) {
                    logger.error(ex, ex);
                }
            }
        }
    }

    private boolean hasReadOnlyFile(File folder) {
        // listFiles is not recursive, so only files directly inside the folder are checked; a
        // read-only file in a nested directory does not trigger deletion.
        File[] list = folder.listFiles(ReadOnlyFileFilter.INSTANCE);
        return list.length > 0;
    }

    private static final class ReadOnlyFileFilter implements FileFilter {
        /**
         * The filter holds no state, so one shared instance serves every call.
         */
        private static final FileFilter INSTANCE = new ReadOnlyFileFilter();

        @Override
        public boolean accept(File file) {
            // Directories are excluded, and a file counts as read-only when this process cannot
            // write to it.
            return file.isFile() && !file.canWrite();
        }
    }
}
