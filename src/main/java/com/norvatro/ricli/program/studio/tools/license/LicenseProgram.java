/*
 * Shows license management as a program. The constructor places a license install panel on the
 * program's display, and the title comes from the localized keyword.
 */
package com.norvatro.ricli.program.studio.tools.license;

import com.norvatro.ricli.licensetool.LicenseInstallPanel;
import com.norvatro.ricli.program.AbstractProgram;
import com.norvatro.services.language.KeywordConstants;

/**
 * @see LicenseProgramStarter
 */
public class LicenseProgram extends AbstractProgram {
    /**
     * Creates program.
     */
    public LicenseProgram() {
        initComponents();
    }

    /**
     * Initializes panel.
     */
    private void initComponents() {
        // Called from the constructor, so the panel is present as soon as the program exists.
        getDisplay().add(new LicenseInstallPanel());
    }

    @Override
    public String getTitle() {
        return KeywordConstants.LICENSE_MANAGEMENT.getLocalized();
    }
}
