/*
 * Collects directory selector options into a DirectorySelectorSettings object through its setters,
 * then build creates a DirectorySelectorDialog from those settings. Setters therefore have to be
 * called before build. reset swaps in a fresh settings object, so later setters do not touch the
 * one an earlier dialog received. The built dialog selects a given path or expands the root, and
 * while it is showing it is registered as the DialogHelper frame.
 */
package com.norvatro.assistant.ui.filesystem.directoryselect;

import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.filesystem.api.BuildException;
import com.norvatro.assistant.ui.filesystem.api.DirectorySelectorBuilder;
import com.norvatro.assistant.ui.filesystem.api.FileSystemIconProvider;
import com.norvatro.services.ServiceLocator;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;

import org.apache.commons.lang.StringUtils;

class DirectorySelectorBuilderImpl implements DirectorySelectorBuilder {

    private DirectorySelectorSettings settings = new DirectorySelectorSettings();

    public Dialog build(Frame parentFrame, String selectionPath) throws BuildException {
        try {
            final DirectorySelectorDialog result = new DirectorySelectorDialog(parentFrame, settings);
            // StringUtils.isEmpty is true for both null and "", so either value expands the root
            // rather than selecting a path.
            if (!StringUtils.isEmpty(selectionPath)) {
                result.selectContainer(selectionPath);
            } else {
                result.expandRoot();
            }
            result.addHierarchyListener(new HierarchyListener() {

                public void hierarchyChanged(HierarchyEvent e) {
                    // Only showing changes are handled. While the dialog is showing it is
                    // registered as the DialogHelper frame; after that the frame is reset.
                    if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0){
                        if (result.isShowing()){
                            ServiceLocator.getService(DialogHelper.class).setFrame(result);
                        } else {
                            ServiceLocator.getService(DialogHelper.class).resetFrame();
                        }
                    }
                }
            });
            // The dialog is only sized here; showing it is left to the caller.
            result.pack();
            return result;
        } catch (FileSystemException e) {
            throw new BuildException("File system tree could not be constructed", e);
        }
    }

    public void reset() {
        settings = new DirectorySelectorSettings();
    }

    public void setSelectionCallback(DirectorySelectionCallback callback) {
        settings.setCallback(callback);
    }

    public void setIconProvider(FileSystemIconProvider iconProvider) {
        settings.setIconProvider(iconProvider);
    }

    public void setHasNewFolderButton(boolean hasButton) {
        settings.setNewFolderButton(hasButton);
    }

    public void setHasRefreshButton(boolean hasButton) {
        settings.setRefreshButton(hasButton);
    }

    public void setSelectButtonText(String btnText) {
        settings.setSelectButtonText(btnText);
    }

    public void setTopComponent(JComponent topComponent) {
        settings.setTopComponent(topComponent);
    }

    public void setAlwaysOnTop(boolean alwaysOnTop) {
        settings.setAlwaysOnTop(alwaysOnTop);
    }

    public void setRootProvider(RootProvider rootProvider) {
        settings.setRootProvider(rootProvider);
    }
}
