/*
 * Captures the clipboard's directories, files and copy-or-move mode when constructed, then runs a
 * GuiMoveCopyJob into the target directory on execute.
 */
package com.norvatro.ricli.program.studio.filemanagement.controller.explorer;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.program.studio.filemanagement.GuiMoveCopyJob;
import com.norvatro.ricli.util.clipboard.Clipboard;

public class ClipboardPasteJob
{
    private boolean copy;
    private GuiMoveCopyJob guiMoveCopyJob;

    public ClipboardPasteJob(IDirectory target)
    {
        Clipboard clipboard = RicliApp.getInstance().getClipboard();

        this.guiMoveCopyJob = new GuiMoveCopyJob(target, clipboard.get(IDirectory.class), clipboard.get(IFile.class));
        // The mode is read once here, so execute uses the mode from construction time.
        this.copy = clipboard.isCopyMode();
    }

    public void execute()
    {
        this.guiMoveCopyJob.execute(this.copy);
    }
}
