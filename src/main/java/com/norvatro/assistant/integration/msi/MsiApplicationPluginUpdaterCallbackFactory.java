/*
 * Declares a factory that builds a plugin updater callback from an application type identifier and
 * an install location.
 */
package com.norvatro.assistant.integration.msi;

import com.norvatro.assistant.integration.ApplicationPluginUpdaterCallback;

import java.io.File;

public interface MsiApplicationPluginUpdaterCallbackFactory {

    ApplicationPluginUpdaterCallback createMsiApplicationPluginUpdaterCallback(String typeIdentifier, File location);

}
