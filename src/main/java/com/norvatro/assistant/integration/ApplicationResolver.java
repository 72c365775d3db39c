package com.norvatro.assistant.integration;

import java.io.File;
import java.util.List;

/**
 * Represents an application registry.
 * The application registry helps finding installed applications.
 */
public interface ApplicationResolver {

    /**
     * Method that is supposed to return either a complete list of the installed offices supported by this registry
     * returns null if no offices are installed at all.
     * @return a list of supported application installations
     */
    List<? extends Application> autoDetect();

    /**
     * Indicates what the minimal supported version is supported by this application registry.
     */
    ApplicationVersion getMinimalVersion();

    /**
     * Indicates whether or not the filesystem location contains a supported application version.
     * This method should look beyond. it should indeed determine that the current location contains
     * files that can be resolved into real Application instances.
     * @param location the location to be included
     */
    boolean containsResolvableApplication(File location);

    /**
     * Indicates whether or not the filesystem location contains a supported application version.
     * @param location the location to be included
     */
    boolean containsSupportedVersion(File location);


    /**
     * Method that is associated with the resolvation of an Application, based on the given filesystem location to represent
     * this application version..
     * @param path the folder
     * @return an application based on the given road.
     */
    Application resolveApplication(File path);

    /**
     * The identifier of the application this registry might resolve.
     * @return the identifier
     */
    String getTypeIdentifier();
    
    

}
