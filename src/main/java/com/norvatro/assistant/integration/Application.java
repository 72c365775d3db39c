package com.norvatro.assistant.integration;

import java.io.File;

/**
 * An installed program located on disk. getTypeIdentifier returns a type id such as those in
 * OfficeType. UnsupportedApplication, for example, returns OfficeType.UNSUPPORTED's id.
 */
public interface Application {

    /**
     * The installation folder of the application.
     */
    File getInstallLocation();

    /**
     * The name of the application type (MS Office, Open Office, WordPerfect, Dog Star office suite...)
     */
    String getName();

    /**
     * The complete description of the application, this likely contain version numbers as well, and possibly
     * their own identifiers for formatting / handling purposes.
     */
    String getDescription();

    /**
     * Supposed to initialize the application, might cause interaction with the application, and even load
     * plugins, extensions, etc...
     */
    void initialize();
    
    /**
     * Creates a plugin / extension updater callback, this should enable the application plugin updater to update
     * the plugins / extensions of this application.
     * @return an application plugin updater
     */
    ApplicationPluginUpdaterCallback createPluginUpdaterCallback();
    
    /**
     * Supposed to return the type of the office suites, in order to serve a context for the ApplicationRegistry
     */
    String getTypeIdentifier();

}
