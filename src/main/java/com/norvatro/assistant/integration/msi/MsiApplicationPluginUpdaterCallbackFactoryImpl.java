/*
 * Creates a fresh MsiApplicationPluginUpdaterCallback on every call, passing key and temporary
 * directory through unchanged.
 */
package com.norvatro.assistant.integration.msi;

import com.norvatro.assistant.integration.ApplicationPluginUpdaterCallback;

import java.io.File;

public class MsiApplicationPluginUpdaterCallbackFactoryImpl implements MsiApplicationPluginUpdaterCallbackFactory {
    public ApplicationPluginUpdaterCallback createMsiApplicationPluginUpdaterCallback(String key, File tempDir) {
        return new MsiApplicationPluginUpdaterCallback(key, tempDir);
    }
}
