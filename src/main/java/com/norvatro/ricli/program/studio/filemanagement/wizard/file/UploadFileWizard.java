/*
 * Opens the upload wizard for an existing file. A controller over a default wizard model is given
 * one unlock-and-upload panel, and showWizard wraps that controller in a window titled with the
 * localized upload caption, shows the window and returns it.
 */
package com.norvatro.ricli.program.studio.filemanagement.wizard.file;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.impl.DefaultWizard;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardModel;
import com.norvatro.ricli.components.wizard.impl.WizardWindow;
import com.norvatro.services.language.KeywordConstants;

public class UploadFileWizard {

    public static WizardWindow showWizard(IFile file) {
        WizardWindow window = new WizardWindow( createController( file ), KeywordConstants.UPLOAD_FILE_UCASE.getLocalized());
        RicliApp.showWindow(window);
        return window;
    }

    public static WizardController<IFile> createController( IFile file ) {
        WizardController controller = new WizardController(new DefaultWizard(new DefaultWizardModel()));
        controller.registerWizardPanel(new UnlockUploadFilePanel( file ) );
        return controller;
    }
}
