/*
 * Builds a reactions overview for a file and hides the concrete controller behind a small
 * interface. The builder keeps one pane flag, and construct copies it onto each new view. Because
 * of that, setPane must be called before construct to affect that controller. The returned
 * controller forwards component lookup, file changes and disposal to its delegate.
 */
package com.norvatro.ricli.builder.filesystem.comments;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.ricli.program.studio.filemanagement.controller.FileReactionsOverviewController;
import com.norvatro.ricli.util.api.Disposable;

import nextapp.echo.app.Component;

public class FileCommentsOverviewBuilder {

    private boolean pane;

    public void setPane(boolean pane) {
        this.pane = pane;
    }

    public Controller construct() {
        // Passes null as the file. A file can be supplied later through setFile on the returned
        // controller.
        return construct(null);
    }

    public Controller construct(IFile file) {
        final FileReactionsOverviewController delegate = FileReactionsOverviewController.getOverviewController(file, false);

        delegate.getView().setPane(pane);

        return new ControllerImpl(delegate);
    }

    private static class ControllerImpl implements Controller {

        private final FileReactionsOverviewController delegate;

        public ControllerImpl(FileReactionsOverviewController delegate) {
            this.delegate = delegate;
        }

        @Override
        public Component getComponent() {
            return delegate.getView().getComponent();
        }

        @Override
        public void setFile(IFile file) {
            // Changing the file goes through the existing delegate's model, so no new delegate or
            // view is built.
            delegate.getModel().setFile(file);
        }

        @Override
        public void dispose() {
            delegate.dispose();
        }
    }

    public interface Controller extends Disposable {

        Component getComponent();

        void setFile(IFile file);
    }
}
