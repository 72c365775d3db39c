/*
 * Wraps a directory-creation sidebar controller and shows its view only when the target directory
 * permits creating a subdirectory. Visibility is set at construction. It is set again on each
 * setTarget, after the delegate has received the new directory, so it follows the latest target.
 * Disposal does nothing here.
 */
package com.norvatro.ricli.builder.filesystem.creation;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.api.IDirectorySH;
import com.norvatro.ricli.program.studio.filemanagement.controller.sidebar.DirectoryCreationController;
import com.norvatro.ricli.util.api.Disposable;

import nextapp.echo.app.Component;

public class DirectoryCreationSectionBuilder {

    public Controller construct(IDirectory target) {
        return new ControllerImpl(target);
    }

    private static class ControllerImpl implements Controller {

        private final DirectoryCreationController delegate;

        public ControllerImpl(IDirectory target) {
            delegate = new DirectoryCreationController(target);
            delegate.getView().setVisible(mayView(target));
        }

        @Override
        public Component getComponent() {
            return delegate.getView();
        }

        @Override
        public void setTarget(IDirectory directory) {
            delegate.setTarget(directory);
            // This runs on every target change, so a hidden view becomes visible again once a
            // directory that permits subdirectories is set.
            delegate.getView().setVisible(mayView(directory));
        }

        private boolean mayView(IDirectory directory) {
            return IDirectorySH.mayCreateSubDirectory(directory, null);
        }

        @Override
        public void dispose() {
            // no op;
        }
    }

    public interface Controller extends Disposable {

        Component getComponent();

        void setTarget(IDirectory target);
    }
}
