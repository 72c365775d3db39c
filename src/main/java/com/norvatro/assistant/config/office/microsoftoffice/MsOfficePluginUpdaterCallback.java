/*
 * Plugin updater callback that delegates to an MSI-based callback, created by a factory service
 * with a fixed plugin key and a temporary source directory under the assistant directory. It
 * records whether any extension was added during the current update. If so, preparing the finish
 * shows the user a message about closing Office applications manually. Finishing clears the flag
 * for the next update.
 */
package com.norvatro.assistant.config.office.microsoftoffice;

import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.assistant.integration.DelegatingApplicationPluginUpdaterCallback;
import com.norvatro.assistant.integration.extension.ApplicationExtensionProvider;
import com.norvatro.assistant.integration.msi.MsiApplicationPluginUpdaterCallbackFactory;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.services.ServiceLocator;

import java.io.File;

public class MsOfficePluginUpdaterCallback extends DelegatingApplicationPluginUpdaterCallback {

    private static final String PLUGIN_KEY_NAME = "Workplace.Plugin";
    private static final String SOURCE_DIR_NAME = "msoffice-extension-temp";
    private boolean extensionsAdded;

    public MsOfficePluginUpdaterCallback() {
        super(ServiceLocator.getService(MsiApplicationPluginUpdaterCallbackFactory.class)
                .createMsiApplicationPluginUpdaterCallback(PLUGIN_KEY_NAME, getTempDir()));
    }

    public void addExtension(ApplicationExtensionProvider officeExtensionProvider) throws Exception {
        super.addExtension(officeExtensionProvider);
        extensionsAdded = true;
    }

    public void prepareFinishUpdateProcedure() throws Exception {
        super.prepareFinishUpdateProcedure();

        if (extensionsAdded) {
            ServiceLocator.getService(LocalizedDialogHelper.class).showMessage("msoinstaller.close.manual.title",
                    "msoinstaller.close.manual.message",
                    DialogHelper.MessageType.INFORMATION);
        }
    }

    public void finishUpdateProcedure() throws Exception {
        // The flag is cleared before delegating, so it is reset even if the delegate's finish
        // throws.
        extensionsAdded = false;
        super.finishUpdateProcedure();
    }

    /**
     * Static because it is evaluated inside the super(...) argument, where no instance method can
     * be called.
     */
    protected static File getTempDir() {
        return new File(AssistantDirectoryHelper.getAssistantDir(), SOURCE_DIR_NAME);
    }
}
