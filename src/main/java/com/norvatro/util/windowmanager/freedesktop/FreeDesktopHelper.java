/*
 * Writes the freedesktop.org desktop entry that starts the application through Java Web Start,
 * makes symbolic links to it, and adds or removes an Include for it in an
 * applications.vfolder-info XML menu file. createStartMenuEntry loads that file, or starts a new
 * document, then finds or creates a Root folder and an Office folder under it, adds the entry path
 * if it is absent, and writes the document back. removeStartMenuEntry walks the same Root and
 * Office path and rewrites the file only when it removed an Include. The logger is the only shared
 * state.
 */
package com.norvatro.util.windowmanager.freedesktop;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.client.ClientConfig;
import com.norvatro.util.xml.XmlHelper;
import com.norvatro.util.xml.XmlUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;

public class FreeDesktopHelper {
    private static final Logger logger = Logger.getLogger(FreeDesktopHelper.class);

    public static File getUserHome() {
        return new File(System.getProperty("user.home"));
    }

    public static void createApplicationEntry(File entryFile, File iconFile) throws IOException {
        // The result of mkdirs is ignored; if the directory still cannot be made, createNewFile
        // below throws an IOException.
        if (!entryFile.getParentFile().exists()) {
            //noinspection ResultOfMethodCallIgnored
            entryFile.getParentFile().mkdirs();
        }
        // createNewFile returns false when the file already exists, so an existing entry is left
        // as it is and only a newly created file is filled in.
        if (entryFile.createNewFile()) {
            // If any step below throws, written stays false and the finally block deletes the new
            // file, so a later call finds no file and tries again.
            boolean written = false;
            try {
            if (logger.isDebugEnabled())
                logger.debug("Creating freedesktop.org desktop entry.");
            List<Locale> locales = ClientConfig.getLocales();

            StringBuilder entry = new StringBuilder();
            entry.append("[Desktop Entry]\n");
            entry.append("Type=Application\n");
            entry.append("Version=1.0\n");

            for (Locale locale : locales) {
                StringBuilder languageSuffix = new StringBuilder();
                // English gets the plain keys and other languages get a bracketed suffix: locales
                // en and de give Name=... and then Name[de]=...
                if (!locale.getLanguage().equals("en"))
                    languageSuffix.append("[").append(locale.getLanguage()).append("]");

                String appName=constructName(locale);
                entry.append("Name").append(languageSuffix).append("=").append(appName).append("\n");
                entry.append("Comment").append(languageSuffix).append("=").append(appName).append("\n");
            }

            entry.append("Icon=").append(iconFile.getAbsolutePath()).append("\n");
            entry.append("Terminal=false\n");

            // The JNLP name is resolved against the web application URL. A base ending in a slash
            // gets the name appended; otherwise the name replaces the last path segment.
            URL url = new URL(Config.getServerConfig().getWebApplicationUrl(), "assistant.jnlp");
            String args = url.toExternalForm();

            entry.append("Exec=javaws ").append(args).append("\n");
            entry.append("Categories=Office\n");

            FileOutputStream fos = new FileOutputStream(entryFile);
            try {
                // getBytes uses the platform default charset.
                fos.write(entry.toString().getBytes());
                fos.flush();
            } finally {
                fos.close();
            }
            written = true;

            if (logger.isDebugEnabled())
                logger.debug("Done creating freedesktop.org desktop entry.");
            } finally {
                if (!written)
                    //noinspection ResultOfMethodCallIgnored
                    entryFile.delete();
            }
        }
    }

    /**
     * Joins the server install name and the resource-bundle text for general.workplaceAssistant
     * with a single space.
     */
    private static String constructName(Locale locale) {
        return Config.getServerConfig().getInstallName()
                +" "+  ApplicationContext.getResourceBundle().getString("general.workplaceAssistant");
    }

    /**
     * Runs ln -s with the target first and the link path second. The process is started and not
     * waited for.
     */
    public static void createLink(File link, File target) throws IOException {
        String[] rt;
        rt = new String[4];
        rt[0] = "ln";
        rt[1] = "-s";
        rt[2] = target.getAbsolutePath();
        rt[3] = link.getAbsolutePath();
        Runtime.getRuntime().exec(rt);
    }

    public static void createStartMenuEntry(File vFolderDir, File entryFile) throws Exception {
        File vFolder = getVFolder(vFolderDir);
        XmlHelper vFolderXml =null;
        if (!vFolder.exists()) {
            vFolderXml = createVFolder();
        } else {
            vFolderXml = new XmlHelper(vFolder);
        }

        XmlHelper rootVFolder = findRootVFolder(vFolderXml);
        if (rootVFolder == null) {
            rootVFolder = createRootVFolder(vFolderXml);
        }
        XmlHelper officeVFolder = findOfficeVFolder(rootVFolder);
        if (officeVFolder == null) {
            officeVFolder = createOfficeVFolder(rootVFolder);
        }
        XmlHelper assistantEntry = findAssistantEntry(officeVFolder, entryFile);
        if (assistantEntry == null) {
            createAssistantEntry(officeVFolder, entryFile);
        }
        // The document is written back on every call, even when all three nodes were already
        // present.
        XmlUtilities.xml2file(vFolderXml, vFolder);
    }

    private static XmlHelper findOfficeVFolder(XmlHelper rootVFolder) {
        // A relative path, so only direct Folder children of the Root folder whose Name text is
        // Office match.
        return rootVFolder.searchNode("./Folder[./Name[. = 'Office']]");
    }

    private static XmlHelper findRootVFolder(XmlHelper vFolderXml) {
        // An absolute path, so it only matches when VFolderInfo is the document element.
        return vFolderXml.searchNode("/VFolderInfo/Folder[./Name[. = 'Root']]");
    }

    private static File getVFolder(File vFolderDir) {
        return new File(vFolderDir, "applications.vfolder-info");
    }

    private static XmlHelper findAssistantEntry(XmlHelper officeVFolder, File entryFile) {

        // Matches on the absolute path text, the same string createAssistantEntry writes, so
        // adding and removing find the same node.
        return officeVFolder.searchNode("./Include[. = '" + entryFile.getAbsolutePath() + "']");
    }

    public static void removeStartMenuEntry(File vFolderDir, File entryFile) throws Exception {
        File vFolder = getVFolder(vFolderDir);
        if( !vFolder.exists() ) return;
        XmlHelper vFolderXml = new XmlHelper(vFolder);
        XmlHelper rootVFolder = findRootVFolder(vFolderXml);
        // A missing Root folder is treated like a missing Office folder, and the method returns
        // without writing.
        XmlHelper officeVFolder = rootVFolder == null ? null : findOfficeVFolder(rootVFolder);
        if( officeVFolder == null ) return;
        XmlHelper assistantEntry = findAssistantEntry(officeVFolder, entryFile);
        if( assistantEntry != null ) {
            assistantEntry.getParentNode().removeChild( assistantEntry );
            XmlUtilities.xml2file(vFolderXml, vFolder);
        }
    }

    private static void createAssistantEntry(XmlHelper officeVFolder, File entryFile) {
        officeVFolder.appendNewTextNode("Include", entryFile.getAbsolutePath());
    }

    private static XmlHelper createOfficeVFolder(XmlHelper rootVFolder) {
        XmlHelper vFolder = rootVFolder.appendNewNode("Folder");
        vFolder.appendNewTextNode("Name","Office");
        vFolder.appendNewTextNode("Parent", "applications-all-users:///Office");
        return vFolder;
    }

    private static XmlHelper createRootVFolder(XmlHelper folderXml) {
        XmlHelper rootVFolder = folderXml.appendNewNode("Folder");
        rootVFolder.appendNewTextNode("Name","Root");
        rootVFolder.appendNewTextNode("Parent", "applications-all-users:///");
        return rootVFolder;
    }


    /**
     * The VFolderInfo root element is what the absolute path in findRootVFolder expects.
     */
    private static XmlHelper createVFolder() throws ParserConfigurationException {
        return new XmlHelper("VFolderInfo");
    }

}
