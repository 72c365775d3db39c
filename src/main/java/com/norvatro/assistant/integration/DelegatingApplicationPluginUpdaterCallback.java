/*
 * Implements the plugin updater callback by forwarding every one of its fourteen methods unchanged
 * to a wrapped callback. A subclass overrides only the steps it must change and inherits the rest.
 * The class is abstract, so it is only used through such subclasses. Return values and exceptions
 * of the wrapped callback pass straight through. Nothing is reordered or buffered, so calls reach
 * the wrapped callback in the order the caller makes them.
 */
package com.norvatro.assistant.integration;

import com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor;
import com.norvatro.assistant.integration.extension.ApplicationExtensionProvider;
import com.norvatro.assistant.progress.StatusManager;

import java.util.Collection;

public abstract class DelegatingApplicationPluginUpdaterCallback implements ApplicationPluginUpdaterCallback {

    /**
     * The wrapped callback is not null-checked in the constructor, so a null value fails with a
     * NullPointerException on the first forwarded call.
     */
    private final ApplicationPluginUpdaterCallback delegee;

    public DelegatingApplicationPluginUpdaterCallback(ApplicationPluginUpdaterCallback delegee) {
        this.delegee = delegee;
    }

    @Override
    public void addExtension(ApplicationExtensionProvider officeExtensionProvider) throws Exception {
        delegee.addExtension(officeExtensionProvider);
    }

    @Override
    public boolean canConnect() throws Exception {
        return delegee.canConnect();
    }

    @Override
    public boolean canUpdate() throws Exception {
        return delegee.canUpdate();
    }

    @Override
    public void endExtensionAddition() throws Exception {
        delegee.endExtensionAddition();
    }

    @Override
    public void endExtensionRemoval() throws Exception {
        delegee.endExtensionRemoval();
    }

    @Override
    public void finishUpdateProcedure() throws Exception {
        delegee.finishUpdateProcedure();
    }

    @Override
    public Collection<ApplicationExtensionDescriptor> getInstalledExtensions() throws Exception {
        return delegee.getInstalledExtensions();
    }

    @Override
    public String getInstalledVersion(ApplicationExtensionDescriptor officeExtensionDescriptor) throws Exception {
        return delegee.getInstalledVersion(officeExtensionDescriptor);
    }

    @Override
    public void prepareFinishUpdateProcedure() throws Exception {
        delegee.prepareFinishUpdateProcedure();
    }

    /**
     * The status manager is handed on as given, so progress is reported by the wrapped callback.
     */
    @Override
    public void prepareUpdateProcedure(StatusManager statusManager) throws Exception {
        delegee.prepareUpdateProcedure(statusManager);
    }

    @Override
    public void removeExtension(ApplicationExtensionDescriptor officeExtensionDescriptor) throws Exception {
        delegee.removeExtension(officeExtensionDescriptor);
    }

    @Override
    public void startExtensionAddition() throws Exception {
        delegee.startExtensionAddition();
    }

    @Override
    public void startExtensionRemoval() throws Exception {
        delegee.startExtensionRemoval();
    }

    /**
     * Unlike the other steps, this one declares no checked exception, matching the interface.
     */
    @Override
    public void startUpdateProcedure() {
        delegee.startUpdateProcedure();
    }
}
