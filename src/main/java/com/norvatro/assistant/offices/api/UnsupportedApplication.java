/*
 * Represents an application at a given folder for which nothing is supported. Its name and
 * description are built from the folder's absolute path, its type identifier is the UNSUPPORTED
 * office id, and initialize does nothing. The plugin updater callback it returns can neither
 * connect nor update, lists no installed extensions and does nothing on every procedure step.
 */
package com.norvatro.assistant.offices.api;

import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.integration.ApplicationPluginUpdaterCallback;
import com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor;
import com.norvatro.assistant.integration.extension.ApplicationExtensionProvider;
import com.norvatro.assistant.progress.StatusManager;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

public class UnsupportedApplication implements Application {

    /**
     * The path is not null-checked in the constructor; getName and getDescription dereference it.
     */
    private final File path;

    public UnsupportedApplication(File path) {
        this.path = path;
    }

    @Override
    public ApplicationPluginUpdaterCallback createPluginUpdaterCallback() {
        // Each call creates a new anonymous callback. It keeps no state, so driving it through the
        // whole update sequence changes nothing.
        return new ApplicationPluginUpdaterCallback() {
            @Override
            public void prepareUpdateProcedure(StatusManager statusManager) throws Exception {
            }

            @Override
            public void startUpdateProcedure() {

            }

            @Override
            public void startExtensionAddition() throws Exception {

            }

            @Override
            public void addExtension(ApplicationExtensionProvider officeExtensionProvider) throws Exception {

            }

            @Override
            public void endExtensionAddition() throws Exception {

            }

            @Override
            public void startExtensionRemoval() throws Exception {

            }

            @Override
            public void removeExtension(ApplicationExtensionDescriptor officeExtensionDescriptor) throws Exception {

            }

            @Override
            public void endExtensionRemoval() throws Exception {

            }

            @Override
            public void prepareFinishUpdateProcedure() throws Exception {
            }

            @Override
            public String getInstalledVersion(ApplicationExtensionDescriptor officeExtensionDescriptor) throws Exception {
                return null;
            }

            @Override
            public Collection<ApplicationExtensionDescriptor> getInstalledExtensions() throws Exception {
                // Collections.emptyList returns an immutable list, so callers must not add to this
                // result.
                return Collections.emptyList();
            }

            @Override
            public void finishUpdateProcedure() throws Exception {

            }

            @Override
            public boolean canUpdate() throws Exception {
                // Both checks answer false unconditionally, so a caller that tests them first
                // finds nothing to update for this application.
                return false;
            }

            @Override
            public boolean canConnect() throws Exception {
                return false;
            }
        };
    }

    @Override
    public String getDescription() {
        // For a File "office" and a working directory /home/u, the result is "Unsupported
        // application on: /home/u/office". getAbsolutePath resolves relative paths against the
        // current directory.
        return "Unsupported application on: " + path.getAbsolutePath();
    }

    @Override
    public String getName() {
        return path.getAbsolutePath();
    }

    @Override
    public File getInstallLocation() {
        return path;
    }

    @Override
    public String getTypeIdentifier() {
        return OfficeType.UNSUPPORTED.getId();
    }

    @Override
    public void initialize() {

    }
}
