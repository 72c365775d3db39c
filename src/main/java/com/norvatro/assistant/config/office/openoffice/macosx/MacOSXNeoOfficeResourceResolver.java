/*
 * Resolves files inside a macOS office bundle that keeps everything under Contents/MacOS: the
 * soffice.bin executable, plus juh.jar and unoil.jar in its classes folder, both returned as
 * canonical files.
 */
package com.norvatro.assistant.config.office.openoffice.macosx;

import com.norvatro.assistant.config.office.openoffice.OpenOffice2ResourceResolver;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class MacOSXNeoOfficeResourceResolver extends OpenOffice2ResourceResolver {

    public MacOSXNeoOfficeResourceResolver(File officeLocation) {
        super(officeLocation);
    }

    public File getOfficeExecutable() {
        return new File(officeLocation, "Contents/MacOS/soffice.bin");
    }

    @Override
    public File getJavaUnoHelperJar() {
        try {
            // getCanonicalFile resolves links inside the bundle, and its IOException is rethrown
            // unchecked.
            return new File(officeLocation, "Contents/MacOS/classes/juh.jar").getCanonicalFile();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public File getUnoIlJar() throws IOException {
        try {
            return new File(officeLocation, "Contents/MacOS/classes/unoil.jar").getCanonicalFile();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public URL getOfficeResource(String resourceName) throws MalformedURLException {
        // Resources are looked up by name directly under Contents/MacOS.
        File location = new File(officeLocation, "Contents/MacOS");
        File resource = new File(location, resourceName);
        // When a .jnilib is missing, the same name ending in .dylib is tried, so libx.jnilib
        // becomes libx.dylib; a name still not found yields null.
        if (!resource.exists() && resourceName.endsWith(".jnilib")) {
            resource = new File(location, resourceName.replace(".jnilib", ".dylib"));
        }
        System.out.println("resource: " + resource);
        if (resource.exists()) {
            System.out.println("return " + resource);
            return resource.toURI().toURL();
        }
        System.out.println("return null for " + resourceName);
        return null;
    }
}
