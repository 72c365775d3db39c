/*
 * Wraps an upload sidebar controller for a directory and shows its view only when that directory
 * permits creating a file. The permission check runs at construction. It runs again in each
 * setTarget, after the delegate is retargeted, so visibility tracks the current directory.
 * Disposal does nothing here.
 */
package com.norvatro.ricli.builder.filesystem.creation;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.api.IDirectorySH;
import com.norvatro.ricli.program.studio.filemanagement.controller.sidebar.upload.FileUploadController;
import com.norvatro.ricli.util.api.Disposable;

import java.io.InputStream;

import nextapp.echo.app.Component;

public class FileUploadSectionBuilder {

    public Controller construct(IDirectory target) {
        return new ControllerImpl(target);
    }

    private static class ControllerImpl implements Controller {

        private final FileUploadController delegate;

        public ControllerImpl(IDirectory target) {
            delegate = new FileUploadController(target);
            delegate.getView().setVisible(mayView(target));
        }

        @Override
        public Component getComponent() {
            return delegate.getView();
        }

        @Override
        public void setTarget(IDirectory directory) {
            delegate.setTarget(directory);
            delegate.getView().setVisible(mayView(directory));
        }

        private boolean mayView(IDirectory directory) {
            // The casts fix which mayCreateFile overload is called, since both arguments are null.
            return IDirectorySH.mayCreateFile(directory, (String) null, (InputStream) null);
        }

        @Override
        public void dispose() {
            // no op;
        }
    }

    public interface Controller extends Disposable {

        Component getComponent();

        void setTarget(IDirectory directory);
    }
}
