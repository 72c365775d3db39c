/*
 * Builds an in-memory class loader with the classes needed to talk to an office install. It loads
 * UnoInfo from the install's Java UNO helper jar in a short-lived URLClassLoader and calls its
 * getJars to list the office's UNO jars, adding unoil.jar when it is absent. It reads every class
 * of each jar into a named group, then downloads three more jars through URLHelper and adds them
 * as groups. Resources asked of the finished loader are looked up in the office install rather
 * than on the class path.
 */
package com.norvatro.assistant.config.office.openoffice.conn;

import com.norvatro.assistant.config.office.openoffice.OooConnection;
import com.norvatro.assistant.http.URLHelper;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeInstall;
import com.norvatro.util.ExtendedFile;
import com.norvatro.util.classloaders.GroupInMemoryClassLoader;
import com.norvatro.util.classloaders.JarClassReader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

public class ConnectorClassLoaderFactory {

    private static final Logger logger = Logger.getLogger(ConnectorClassLoaderFactory.class);

    private static final String PATH_PREFIX = "ooo-plugin/";

    private static final String OOO_CONNECTOR_JAR = "oooConnector.jar";
    private static final String OOO_UTILS_JAR = "ooo-utils.jar";
    private static final String OOO_TYPES_JAR = "WorkplaceOOO-types.uno.jar";

    public static void main(String[] args) {
    }

    public GroupInMemoryClassLoader createClassLoader(OpenOfficeInstall install)
            throws Exception {

        File classLoaderDir = null;
        try {
            // The parent is OooConnection's loader; this loader only reaches UnoInfo and is closed
            // once getJars has returned.
            URLClassLoader juhLoader = new URLClassLoader(
                    new URL[]{install.getResourceResolver().getJavaUnoHelperJar().toURL()},
                    OooConnection.class.getClassLoader());

            Class unoInfoClass = juhLoader.loadClass("com.sun.star.comp.helper.UnoInfo");
            /**
             * This method has to be static in UnoInfo.java!!!
             */
            final Method getJarsMethod = unoInfoClass.getMethod("getJars", (Class[]) null);


            // getResource is redirected to the install's resolver, and its IOException becomes a
            // RuntimeException because getResource cannot throw checked exceptions.
            GroupInMemoryClassLoader loader = new GroupInMemoryClassLoader(Thread.currentThread().getContextClassLoader(), ConnectorClassLoaderFactory.class.getProtectionDomain()) {
                @Override
                public URL getResource(String resource) {
                    try {
                        return install.getResourceResolver().getOfficeResource(resource);
                    } catch (IOException e) {
                        throw new RuntimeException(e.getMessage(), e);
                    }
                }
            };

            // The list is copied into an ArrayList because the list from Arrays.asList is
            // fixed-size and unoil.jar may still be appended.
            List<URL> jars = new ArrayList(Arrays.asList((URL[]) getJarsMethod.invoke(null, (Object[]) null)));
            juhLoader.close();
            // Matching is by path suffix, so a URL ending in classes/unoil.jar counts as present.
            if (!containsJar(jars, "unoil.jar")) {
                jars.add(install.getResourceResolver().getUnoIlJar().toURL());
            }

            for (URL jar : jars) {
                // Each group is keyed by the jar's path, and jar.getFile() is opened as a local
                // file, so these URLs must be file URLs.
                loader.addClassGroup(jar.getFile(), JarClassReader.readClassesFromZip(new File(jar.getFile())));
            }

            loader.addClassGroup("ooo-types", downloadJar(OOO_TYPES_JAR));
            loader.addClassGroup("ooo-connector", downloadJar(OOO_CONNECTOR_JAR));
            loader.addClassGroup("ooo-utils", downloadJar(OOO_UTILS_JAR));

            return loader;

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            if (classLoaderDir != null) {
                try {
                    ExtendedFile.deleteRecursive(classLoaderDir);
                } catch (Exception e1) {
                    logger.warn(e.getMessage(), e);
                }
            }
            throw e;
        }
    }

    private boolean containsJar(List<URL> jars, String jarName) {
        for (URL url : jars) {
            if (url.getPath().endsWith(jarName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two retries allow up to three attempts in all.
     */
    private synchronized Map<String, byte[]> downloadJar(String jarFile) throws IOException {
        return downloadJar(jarFile, 2);
    }

    /**
     * With tries = 2, an IOException recurses with 1 and then 0, and the third failure is
     * rethrown; synchronized makes concurrent downloads on one factory run one at a time.
     */
    private synchronized Map<String, byte[]> downloadJar(String jarFile, int tries) throws IOException {
        try {
            // The relative path, for example ooo-plugin/oooConnector.jar, is resolved by
            // URLHelper.
            URLConnection connection = URLHelper.createConnection(PATH_PREFIX + jarFile);
            connection.connect();
            return JarClassReader.readClassesFromZip(new ZipInputStream(connection.getInputStream()));
        } catch (IOException e) {
            if (tries > 0) {
                return downloadJar(jarFile, tries - 1);
            } else {
                throw e;
            }
        }
    }
}
