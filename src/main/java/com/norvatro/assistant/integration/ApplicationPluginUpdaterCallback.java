package com.norvatro.assistant.integration;

import com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor;
import com.norvatro.assistant.integration.extension.ApplicationExtensionProvider;
import com.norvatro.assistant.progress.StatusManager;

import java.util.Collection;

/**
 * Callback used to import extensions into the individual offices suites.
 */
public interface ApplicationPluginUpdaterCallback {

    /**
     * Should be called in order to monitor the status of the import of the single office extension
     */
    void prepareUpdateProcedure(StatusManager statusManager) throws Exception;

    /**
     * Determines whether the application can connect with the server to query for the mapping of application
     * extensions onto its latest released versions.
     *
     * @return true or false
     */
    boolean canConnect() throws Exception;

    /**
     * Detemines whether the Client Application updater is a able to execute an update request based
     * on the office extension -> latest version mapping. This may depend on whether or not the connection
     * is actually made, and others, such as active installed client-side plugins.
     * @return true or false
     */
    boolean canUpdate() throws Exception;

    /**
     * Should be called at the start of the actual update procedure.
     */
    void startUpdateProcedure();

    /**
     * Returns the installed version of a specific extension.
     * @param descriptor the descriptor of the extension
     */
    String getInstalledVersion(ApplicationExtensionDescriptor descriptor) throws Exception;

    /**
     * Returns all the installed extensions..
     */
    Collection<ApplicationExtensionDescriptor> getInstalledExtensions() throws Exception;

    /**
     * Should be called at the start of extension removal process
     */
    void startExtensionRemoval() throws Exception;

    /**
     * Should be called to remove the actual extensions as they are being processed
     * It is the responsibility of the implementer to actually make the changes necessary to
     * remove the extension.
     */
    void removeExtension(ApplicationExtensionDescriptor officeExtensionDescriptor) throws Exception;

    /**
     * Should be called at the end of extension removal process.
     */
    void endExtensionRemoval() throws Exception;


    /**
     * Should be called at the start of extension addition process.
     */
    void startExtensionAddition() throws Exception;

    /**
     * Should be called to add an extension. It is the responsibility of the implementer
     * to actually make the changes necessary to add the extension.
     */
    void addExtension(ApplicationExtensionProvider officeExtensionProvider) throws Exception;

    /**
     * Should be called after all the extensions have been added into the client side application installation.
     */
    void endExtensionAddition() throws Exception;

    /**
     * Should be called at the end of the update process, prior to the actual end of the update procedure.
     */
    void prepareFinishUpdateProcedure() throws Exception;


    /**
     * Should be called when the process of importing the extensions into the client side application is finished.
     */
    void finishUpdateProcedure() throws Exception;
	
	
}
