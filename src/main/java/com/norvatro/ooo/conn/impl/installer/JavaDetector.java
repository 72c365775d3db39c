/*
 * Reads the office's Java settings to tell whether Java is enabled, which JRE version is selected
 * and whether that version meets the required minimum. The constructor resolves the office user
 * directory, finds a javasettings_*.xml file in its config folder and parses it once into a DOM
 * document. Every later query runs path lookups on that document under the shared
 * AbstractConnection lock. When no settings file is found the document stays null, and the queries
 * then answer false or null instead of failing.
 */
package com.norvatro.ooo.conn.impl.installer;

import com.norvatro.assistant.config.office.openoffice.conn.IJavaDetector;
import com.norvatro.ooo.conn.impl.AbstractConnection;
import com.norvatro.ooo.util.FileHelper;
import com.norvatro.ooo.util.uno.UnoHelper;
import com.norvatro.util.java.JavaVersion;
import com.norvatro.util.xml.XMLParser;
import com.norvatro.util.xml.XmlUtilities;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.XStringSubstitution;

import java.io.File;
import java.io.FileFilter;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class JavaDetector implements IJavaDetector {

    private static final Logger logger = Logger.getLogger(JavaDetector.class);

    private UnoHelper helper;
    private FileHelper fileHelper;

    /**
     * Parsed settings file; null when no matching file exists, which the version and enabled
     * queries check first.
     */
    private Document document;

    public JavaDetector(XComponentContext context) throws Exception {
        synchronized (AbstractConnection.lock) {
            this.helper = new UnoHelper(context);
            this.fileHelper = new FileHelper(context);
            // init reads the settings immediately, so a detector reflects the file as it was when
            // the detector was constructed.
            init();
        }
    }

    private void init() throws Exception {
        synchronized (AbstractConnection.lock) {
            // The office path substitution service expands the $(user) variable to the user
            // installation location in office URL form, and that URL is stripped to a local path
            // below.
            XStringSubstitution pathSub = helper.createInstanceWithContext(XStringSubstitution.class, "com.sun.star.comp.framework.PathSubstitution");
            String userPath = pathSub.getSubstituteVariableValue("$(user)");

            File configDir = new File(new File(fileHelper.stripOOFilePath(userPath)), "config");

            // Keeps plain files whose names start with javasettings_ and end with .xml;
            // directories are skipped even when their names match.
            File[] files = configDir.listFiles(new FileFilter() {

                public boolean accept(File pathname) {
                    if (pathname.isDirectory()) {
                        return false;
                    }
                    if (pathname.getName().endsWith(".xml") && pathname.getName().startsWith("javasettings_")) {
                        return true;
                    }

                    return false;
                }
            });

            // File.listFiles returns null when the config directory does not exist or cannot be
            // read, and that case is handled like finding no file.
            if (files == null || files.length == 0) {
                if (logger.isDebugEnabled()) {
                    logger.debug("No javasettings found in " + configDir.getAbsolutePath());
                }
                return;
            }

            // only the first matching settings file is used
            for (File file : files) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Searching for java in file: " + file.getAbsolutePath());
                }
                // The break after the first parse means only one file is read. File.listFiles
                // gives no ordering guarantee, so when several files match, which one is chosen
                // depends on the file system.
                document = XMLParser.parse(file);
                break;
            }
        }
    }

    public boolean isJavaEnabled() throws TransformerException {
        if (document == null) {
            return false;
        }
        synchronized (AbstractConnection.lock) {
            Node enabledNode = XmlUtilities.searchNode(document, "/java/enabled");
            if (enabledNode != null) {
                Node enabledValueNode = enabledNode.getFirstChild();

                if (enabledValueNode != null && enabledValueNode.getNodeValue() != null && !"".equals(enabledValueNode)) {
                    // Boolean.parseBoolean yields true only for the text true, ignoring case, so
                    // any other text in the node reads as disabled.
                    return Boolean.parseBoolean(enabledValueNode.getNodeValue());
                }

                // When the node has no usable text, the xsi:nil attribute of the node is parsed as
                // a boolean instead; a node with neither yields false.
                NamedNodeMap attributes = enabledNode.getAttributes();
                Node enabledAttribute = attributes.getNamedItem("xsi:nil");

                if (enabledAttribute != null) {
                    return Boolean.parseBoolean(enabledAttribute.getNodeValue());
                }

                if (logger.isDebugEnabled()) {
                    logger.debug("No enabled value (nil attribute) in the node.");
                }
                return false;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("No enabled node found.");
            }
            return false;
        }
    }

    public boolean hasJreSelected() throws TransformerException {
        synchronized (AbstractConnection.lock) {
            // A JRE counts as selected exactly when getVersion finds a non-empty version text.
            JavaVersion version = getVersion();
            if (version == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("No java version found for Jre selection detection.");
                }
                return false;
            }
            return true;
        }
    }

    public JavaVersion getVersion() throws TransformerException {
        if (document == null) {
            return null;
        }
        synchronized (AbstractConnection.lock) {
            // The version is the text of the first child of the version element under
            // java/javaInfo; an element with no child, or with null or empty text, yields null.
            Node versionNode = XmlUtilities.searchNode(document, "/java/javaInfo/version");

            if (versionNode == null || versionNode.getFirstChild() == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("No java version found.");
                }
                return null;
            }
            String version = versionNode.getFirstChild().getNodeValue();

            if (version == null || "".equals(version)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("No java version found.");
                }
                return null;
            }
            return new JavaVersion(version);
        }
    }

    public boolean isCorrectVersionEnabled() throws TransformerException {
        synchronized (AbstractConnection.lock) {
            // Only the selected version is checked here; whether Java is enabled is reported
            // separately by isJavaEnabled.
            JavaVersion version = getVersion();

            if (version == null) {
                return false;
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Found Java version: " + version);
            }

            // REQUIRED_JAVA_VERSION comes from the IJavaDetector interface, so changing the
            // minimum there changes this result.
            int compare = version.compareTo(IJavaDetector.REQUIRED_JAVA_VERSION);

            if (logger.isDebugEnabled()) {
                logger.debug("Compare to required version returns " + compare);
            }
            // compare < 0 -> not the correct version,
            // everything else >= 0 is the required version or newer
            return compare >= 0;
        }
    }

}
