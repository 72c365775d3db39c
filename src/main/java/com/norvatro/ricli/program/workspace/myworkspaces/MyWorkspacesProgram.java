package com.norvatro.ricli.program.workspace.myworkspaces;

import com.norvatro.ricli.program.AbstractProgram;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.ImageReference;

/**
 * Program for the my spaces feature. Presents a list of the
 * users' spaces
 */
public class MyWorkspacesProgram extends AbstractProgram {

    public MyWorkspacesProgram() {
        super(true, true);
        setTitle(KeywordConstants.WORKSPACES_UCASE.getLocalized());
        initialize();
    }

    public ImageReference getIcon() {
        return RicliImages.ICON_WORKSPACE_SMALL.getImage();
    }

    /**
     * Dont use this from anywhere other than the constructor!
     */
    private void initialize() {
        getDisplay().add(new MyWorkspacesPanel());
    }
}
