/*
 * Implements macOS desktop integration around a per-user application bundle in ~/Applications
 * named after the assistant's title. Creating autostart or a desktop shortcut first calls
 * ensureApplication. That method unpacks a zip resource, moves the app into place, marks its stub
 * executable and rewrites Info.plist from WorkplaceServer values. Autostart is handled by
 * AppleScript templates with placeholders filled in, and the desktop shortcut is a symbolic link.
 * Dock and start-menu operations do nothing.
 */
package com.norvatro.assistant.mac.impl.windowmanager;

import com.norvatro.assistant.api.AssistantInformation;
import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.assistant.config.UninstallHandler;
import com.norvatro.assistant.config.windowmanager.WindowManager;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.util.compression.ZipHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class MacWindowManager implements WindowManager,UninstallHandler {
    /**
     * Runs ln -s with the link's parent directory as the destination, so the link takes the
     * target's own file name. The process is not awaited.
     */
    public static void createLink(File link,File target) throws IOException {
        String rt[]=new String[]{"ln","-s",target.getAbsolutePath(),
                                 link.getParentFile().getAbsolutePath()};
        Runtime.getRuntime().exec(rt);
    }

    /**
     * Writes the script to a temporary file and starts /usr/bin/osascript on it, without waiting
     * for it or checking its exit status.
     */
    public static void runApplescript(String script) throws IOException {
        File osaFile=File.createTempFile("osa","o3");
        osaFile.deleteOnExit();
        FileUtils.writeByteArrayToFile(osaFile,script.getBytes());
        String rt[]=new String[]{"/usr/bin/osascript",osaFile.toString()};
        Runtime.getRuntime().exec(rt);
    }

    @Override
    public void initApplication() {
    }

    /**
     * Resolves ~/Applications/<title>.app and creates ~/Applications if it is missing. For
     * example, the title Assistant yields ~/Applications/Assistant.app.
     */
    private File getApplicationFile() {
        File applications=new File(new File(System.getProperty("user.home")),
                                   "Applications");
        if(!applications.exists()) {
            applications.mkdir();
        }
        String applicationName=constructApplicationName();
        return new File(applications,applicationName+".app");
    }

    /**
     * Returns at once when the bundle already exists, so an existing bundle and its Info.plist are
     * never rewritten.
     */
    private void ensureApplication() {
        File application=getApplicationFile();
        if(application.exists()) {
            return;
        }
        WorkplaceServer ws=OsgiServiceLocator.getService(WorkplaceServer.class);
        // Scratch directory named by the current time in milliseconds; the finally block deletes
        // it.
        File tempLocation=new File(new File(System.getProperty("java.io.tmpdir")),
                                   System.currentTimeMillis()+"");
        try {
            // The zip resource is first copied to a temporary file, and that file is what gets
            // extracted.
            InputStream is=getClass().getResourceAsStream("/WorkplaceAssistant.app.zip");
            File tempFile=File.createTempFile("workplace","app");
            tempFile.deleteOnExit();
            FileOutputStream fos=new FileOutputStream(tempFile);
            try {
                IOUtils.copy(is,fos);
            }finally {
                IOUtils.closeQuietly(is);
                IOUtils.closeQuietly(fos);
            }

            tempLocation.mkdirs();
            ZipHelper.extract(tempFile,tempLocation,false);
            String applicationName=constructApplicationName();
            // Moves the first entry two levels down in the extracted tree to the bundle path. This
            // expects the zip to hold one top folder that contains the .app.
            Process moveprocess=Runtime.getRuntime().exec(new String[]{"mv",tempLocation.listFiles()[0].listFiles()[0].getAbsolutePath(),application.getAbsolutePath()});
            moveprocess.waitFor();
            // Sets execute permission for all users on the launcher stub inside the bundle.
            Process chmodprocess=Runtime.getRuntime().exec(new String[]{"chmod",
                                                                     "ugo+x",
                                                                     new File(application,
                                                                              "Contents/MacOs/JavaApplicationStub").getAbsolutePath()});
            chmodprocess.waitFor();



            // Edit plist
            File infoPlist=new File(application,
                                    "/Contents/Info.plist");
            // Info.plist gets the title as its name and info string, an identifier ending in the
            // server GUID, and the install name. Java/JNLP is set to assistant.jnlp resolved
            // against the web application URL.
            PList dict=new PList(infoPlist);
            dict.setValue("CFBundleGetInfoString",applicationName);
            dict.setValue("CFBundleIdentifier","com.norvatro.assistant."+ws.getServerGUID());
            dict.setValue("CFBundleName",applicationName);
            dict.setValue("install-name",ws.getInstallName());
            PList javaDict=dict.getDict("Java");
            javaDict.setValue("JNLP",new URL(ws.getWebApplicationUrl(),
                                             "assistant.jnlp").toString());
            dict.save(infoPlist);
        }catch(Exception ex) {
            // Any failure is rethrown unchecked, after the finally block removes the scratch
            // directory.
            throw new RuntimeException(ex);
        }finally {
            try {
                FileUtils.deleteDirectory(tempLocation);
            }catch(IOException ex) {
                //ignore
            }
        }
    }

    /**
     * Looks up the title on every call, so the AssistantInformation service must be available.
     */
    private String constructApplicationName() {
        AssistantInformation sc=OsgiServiceLocator.getService(AssistantInformation.class);
        return sc.getApplicationTitle();
    }

    @Override
    public void createAutostart() throws IOException {
        ensureApplication();
        String osaResourceName="create-autostart-osa";
        String osaScript=readResource(osaResourceName);
        // Replaces every ${path} placeholder in the create-autostart-osa template with the bundle
        // path.
        osaScript=osaScript.replaceAll("\\$\\{path\\}",
                                       getApplicationFile().toString());
        runApplescript(osaScript);
    }

    @Override
    public void removeAutostart() throws Exception {
        String osaResourceName="delete-autostart-osa";
        String osaScript=readResource(osaResourceName);
        // The delete template's ${item} placeholder is filled with the application title, not with
        // a path.
        osaScript=osaScript.replaceAll("\\$\\{item\\}",
                                       constructApplicationName());
        runApplescript(osaScript);
    }

    @Override
    public boolean supportsAutostart() {
        return true;
    }

    @Override
    public void createDesktopShortcut() throws IOException {
        ensureApplication();
        File application=getApplicationFile();
        // The link is created as ~/Desktop/<title>.app and points at the bundle.
        createLink(new File(new File(new File(System.getProperty("user.home")),
                                     "Desktop"),application.getName()),application);
    }

    @Override
    public void removeDesktopShortcut() throws Exception {
        File application=getApplicationFile();
        // The result of delete is ignored, so a missing link does not raise an error.
        new File(new File(new File(System.getProperty("user.home")),
                          "Desktop"),application.getName()).delete();
    }

    @Override
    public boolean supportsDeskTopShortcut() {
        return true;
    }

    @Override
    public void createDockShortcut() {
    }

    private static String readResource(String osaResourceName) throws IOException {
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        // The name has no leading slash, so it is resolved relative to this class's package.
        InputStream is=MacWindowManager.class.getResourceAsStream(osaResourceName);
        try {
            IOUtils.copy(is,bos);
        }finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(bos);
        }
        String osaScript=new String(bos.toByteArray());
        return osaScript;
    }


    @Override
    public void removeDockShortcut() {
    }

    @Override
    public boolean supportsDock() {
        return false;
    }

    @Override
    public boolean supportsStartMenuEntry() {
        return false;
    }

    @Override
    public void createStartMenuEntry() {
    }

    @Override
    public void removeStartMenuEntry() {
    }

    @Override
    public void uninstall(UninstallUpdateCallback callBack) {
        try {
            removeAutostart();
        }catch(Exception ex) {
            callBack.addException(ex.getMessage(),
                                  ex);
        }
        try {
            removeDesktopShortcut();
        }catch(Exception ex) {
            callBack.addException(ex.getMessage(),
                                  ex);
        }
        removeStartMenuEntry();
        File app=getApplicationFile();
        if(app.exists()) {
            try {
                // The whole .app bundle is deleted, but only if it exists.
                FileUtils.deleteDirectory(app);
            }catch(IOException ex) {
                callBack.addException(ex.getMessage(),
                                      ex);
            }
        }
    }
}
