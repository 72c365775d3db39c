/*
 * Declares lookups for an office install's executable, setup file, helper jars and named jar
 * resources; the jar and resource lookups may throw IOException.
 */
package com.norvatro.assistant.offices.openoffice.api;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public interface OpenOfficeResourceResolver {
    File getOfficeExecutable();
    File getSetupXcu();
    File getJavaUnoHelperJar() throws IOException;

    File getUnoIlJar() throws IOException;

    URL getOfficeResource(String jarResourceName) throws IOException;
}
