/*
 * Program window titled with the localized files keyword, whose display shows the view of a
 * MyFilesController created with the program.
 */
package com.norvatro.ricli.program.studio.filemanagement;

import com.norvatro.ricli.program.AbstractProgram;
import com.norvatro.ricli.program.studio.filemanagement.controller.MyFilesController;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.ImageReference;

public class MyFilesProgram extends AbstractProgram {

    private MyFilesController myFilesController = new MyFilesController();

    public MyFilesProgram() {
        super(true, true);
        setTitle(KeywordConstants.FILES_UCASE.getLocalized());
    }

    @Override
    public void onActivate() {
        // Adds the view only on the first activation, so reactivating does not add it a second
        // time.
        if (getDisplay().getComponentCount() == 0)
            getDisplay().add(myFilesController.getView());
    }

    public ImageReference getIcon() {
        return RicliImages.ICON_MYFILES_XSMALL.getImage();
    }
}
