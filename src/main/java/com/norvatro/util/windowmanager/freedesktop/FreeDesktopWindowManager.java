/*
 * Base class for freedesktop-style desktops that builds desktop shortcuts, start-menu entries and
 * uninstall cleanup around one desktop entry file and one icon file. Each create method first asks
 * its matching supports method and throws UnsupportedOperationException when that returns false.
 * It then calls ensureApplicationEntry, which writes the icon and the entry only if they are
 * missing, and then links or registers the entry. Subclasses must supply the virtual folder
 * directory and may override where the entry lives and how autostart works. Autostart and dock
 * hooks do nothing here.
 */
package com.norvatro.util.windowmanager.freedesktop;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.assistant.config.UninstallHandler;
import com.norvatro.assistant.config.windowmanager.WindowManager;
import com.norvatro.assistant.ui.AssistantImages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public abstract class FreeDesktopWindowManager implements WindowManager, UninstallHandler {
    private static final Logger logger = Logger.getLogger(FreeDesktopWindowManager.class);
    protected static final String WORKPLACE_DESKTOP_ENTRY_FILE = "workplace-assistant.desktop";
    protected static final String WORKPLACE_DESKTOP_LINK_FILE = "workplace-assistant";

    protected File getIconFile() {
        return new File(AssistantDirectoryHelper.getAssistantDir(), "WorkplaceAssistant.png");
    }

    public void createDesktopShortcut() throws IOException {
        if (!supportsDeskTopShortcut()) {
            throw new UnsupportedOperationException("Creating desktop entry is unsupported.");
        }
        ensureApplicationEntry();
        // The desktop shortcut is a symbolic link in the Desktop directory that points at the
        // entry file.
        FreeDesktopHelper.createLink(getDesktopLinkFile(), getEntryFile());
    }

    public void removeDesktopShortcut() {
        // delete returns false when there is no link, and that result is ignored, so repeated
        // removal does nothing further.
        getDesktopLinkFile().delete();
    }

    protected File getDesktopLinkFile() {
        return new File(getDesktopDir(), WORKPLACE_DESKTOP_LINK_FILE);
    }

    protected File getDesktopDir() {
        return  new File(FreeDesktopHelper.getUserHome(), "Desktop/");
    }

    public boolean supportsDeskTopShortcut() {
        return getDesktopDir().exists();
    }

    public void createAutostart() throws IOException {
        // supportsAutostart returns false here, so this always throws. A subclass that enables
        // autostart must override this method as well.
        if(!supportsAutostart()){
            throw new UnsupportedOperationException("Creating auto-start entry is unsupported.");
        }
    }

    public void removeAutostart() {
    }

    public boolean supportsAutostart() {
        return false;
    }

    public void createStartMenuEntry() throws IOException {
        if (!supportsStartMenuEntry()) {
            throw new UnsupportedOperationException("Creating start-menu entry is unsupported.");
        }
        ensureApplicationEntry();
        // Failures while updating the menu XML are logged and not rethrown, so callers return
        // normally even though the entry file exists.
        try {
            FreeDesktopHelper.createStartMenuEntry(getVirtualFolderDir(), getEntryFile());
        } catch (Exception e) {
            logger.error("Failed to create start-menu entry.", e);
        }
    }

    public void removeStartMenuEntry() throws Exception {
        File entryFile = getEntryFile();
        // The menu Include is removed before the entry file is deleted. When there is no entry
        // file, the menu file is not touched.
        if (entryFile.exists()) {
            FreeDesktopHelper.removeStartMenuEntry(getVirtualFolderDir(), entryFile);
            entryFile.delete();
        }
    }

    public boolean supportsStartMenuEntry() {
        return getVirtualFolderDir().exists();
    }

    protected abstract File getVirtualFolderDir();

    protected File getEntryFile() {
        return new File(AssistantDirectoryHelper.getAssistantDir(), "entry.desktop");
    }

    /**
     * Ensure that the icon and the desktop-entry are in place.
     */
    protected void ensureApplicationEntry() throws IOException {
        // The icon is created first because the entry records the icon's absolute path.
        File iconFile = getIconFile();
        if (!iconFile.exists()) {
            createIcon(iconFile);
        }
        File entryFile = getEntryFile();
        if (!entryFile.exists()) {
            FreeDesktopHelper.createApplicationEntry(entryFile, iconFile);
        }
    }

    private void createIcon(File destinationFile) throws IOException {
        InputStream icoIn = AssistantImages.AssistantImage.APPLICATION_ICON_BIG.getStream(true);
        try {
            // An existing icon file makes createNewFile return false, so nothing is copied, but
            // the input stream is still closed in the outer finally.
            if (destinationFile.createNewFile()) {
                OutputStream icoOut = new FileOutputStream(destinationFile);
                try {
                    IOUtils.copy(icoIn, icoOut);
                } finally {
                    icoOut.close();
                }
            }
        } finally {
            IOUtils.closeQuietly(icoIn);
        }
    }

    public void initApplication() {
    }

    public boolean supportsDock() {
        return false;
    }

    public void removeDockShortcut() {
    }

    public void createDockShortcut() {
    }

    /**
     * Autostart and desktop removals do not throw. An exception from start-menu removal is passed
     * to the callback instead of ending the uninstall.
     */
    public void uninstall(UninstallUpdateCallback cb) {
        cb.setStatusText(ApplicationContext.getMessages().getString("uninstaller.notification.removeshortcuts", new Object[0]));
        removeAutostart();
        removeDesktopShortcut();
        try {
            removeStartMenuEntry();
        } catch (Exception e) {
            cb.addException(e.getMessage(), e);
        }
    }
}
