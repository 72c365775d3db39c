/*
 * Points the freedesktop base class at the per-user GNOME 2 vfolders directory and keeps
 * everything else from that class.
 */
package com.norvatro.util.windowmanager.gnome2;

import com.norvatro.util.windowmanager.freedesktop.FreeDesktopHelper;
import com.norvatro.util.windowmanager.freedesktop.FreeDesktopWindowManager;

import java.io.File;

public class GnomeWindowManager extends FreeDesktopWindowManager {

    @Override
    protected File getVirtualFolderDir() {
        return new File(FreeDesktopHelper.getUserHome(), ".gnome2/vfolders");
    }

}
