/*
 * Adapts the freedesktop base class for KDE. Autostart is a symbolic link in the user's KDE
 * Autostart directory, and the start-menu entry is the desktop file itself, written into the
 * user's local applications directory with no vfolder XML. Removing the start-menu entry therefore
 * just deletes that file.
 */
package com.norvatro.util.windowmanager.kde;

import com.norvatro.util.windowmanager.freedesktop.FreeDesktopHelper;
import com.norvatro.util.windowmanager.freedesktop.FreeDesktopWindowManager;

import java.io.File;
import java.io.IOException;

public class KdeWindowManager extends FreeDesktopWindowManager {

    private File kdeAutoStartDir;

    {
        // The instance initializer fixes the path when the object is built, but its existence is
        // checked again on each supportsAutostart call.
        kdeAutoStartDir = new File(FreeDesktopHelper.getUserHome(), ".kde/Autostart/");
    }

    @Override
    public void createAutostart() throws IOException {
        if (!supportsAutostart()) {
            throw new UnsupportedOperationException("Creating auto-start entry is unsupported.");
        }
        ensureApplicationEntry();
        if (kdeAutoStartDir.exists()) {
            File linkFile = getAutoStartLinkFile();
            FreeDesktopHelper.createLink(linkFile, getEntryFile());
        }
    }

    private File getAutoStartLinkFile() {
        return new File(kdeAutoStartDir, "workplace-assistant");
    }

    @Override
    public void removeAutostart() {
        getAutoStartLinkFile().delete();
    }

    @Override
    public boolean supportsAutostart() {
        return kdeAutoStartDir.exists();
    }

    @Override
    public void createStartMenuEntry() throws IOException {
        if (!supportsStartMenuEntry()) {
            throw new UnsupportedOperationException("Creating start-menu entry is unsupported.");
        }
        // Writing the entry file into the applications directory is itself the menu registration,
        // so the base class's vfolder step is skipped.
        ensureApplicationEntry();
    }

    @Override
    public void removeStartMenuEntry() throws Exception {
        getEntryFile().delete();
    }


    @Override
    protected File getEntryFile() {
        // mkdirs runs on every call, so even removal and existence checks create this directory.
        File directory = new File(FreeDesktopHelper.getUserHome(), ".local/share/applications");
        //noinspection ResultOfMethodCallIgnored
        directory.mkdirs();
        return new File(directory, "workplace-assistant.desktop");
    }

    @Override
    protected File getVirtualFolderDir() {
        // The inherited supportsStartMenuEntry tests that this directory exists, so a KDE
        // start-menu entry also depends on it.
        return new File(FreeDesktopHelper.getUserHome(), ".gnome2/vfolders");
    }
}
