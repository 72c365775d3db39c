/*
 * Exposes assistant operations to remote callers, mostly by passing each call straight to an
 * AssistantRemoteHelper. Publishing takes two calls. First, selectWorkplaceFileForPublication asks
 * the helper for a file, stores the chosen file object under a fresh numeric identifier and
 * returns that identifier with the file name. Then publishWorkplaceFile redeems the identifier
 * once to create the workplace file from a local path. isBundleActive queries the OSGi framework
 * directly instead of the helper.
 */
package com.norvatro.assistant.remote.ws;

import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.osgi.OsgiLauncher;
import com.norvatro.assistant.remote.AssistantRemoteHelper;
import com.norvatro.assistant.remote.PublishFileInfo;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilter;
import com.norvatro.assistant.ui.filesystem.dialog.filters.FileTypeFilterFactory;
import com.norvatro.services.ServiceLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.osgi.framework.Bundle;

public class AssistantHelper {
    private AssistantRemoteHelper helper = new AssistantRemoteHelper();
    /**
     * Starts at 0, so the first identifier handed out is "1".
     */
    private AtomicInteger lastPublishIdentifier = new AtomicInteger();
    /**
     * Holds selected file objects between the two publishing calls. It is a concurrent map because
     * those calls may arrive on different threads.
     */
    private ConcurrentMap<String, FileSystemFileObject> publishCache = new ConcurrentHashMap<String, FileSystemFileObject>();

    public boolean isAssistantFile(String localPath) throws Exception {
        return helper.isAssistantFile(localPath);
    }

    public boolean isPublishedVersion(String localPath) throws Exception {
        return helper.isPublishedVersion(localPath);
    }

    public String loadWorkplaceFile(String[] extensions) throws FileSystemException {
        return helper.loadWDFile(extensions);
    }

    public String publishWorkplaceFile(String localPath, String identifier) throws Exception {
        // Removing the entry makes each identifier single-use. Redeeming "1" a second time finds
        // nothing and throws IllegalStateException.
        FileSystemFileObject object = publishCache.remove(identifier);
        if (object == null) {
            throw new IllegalStateException("Identifier " + identifier + " not valid");
        }
        return helper.createWorkplaceFile(object, new File(localPath)).getAbsolutePath();
    }

    public RemotePublishOp selectWorkplaceFileForPublication(String[] extensions, String defaultExtension) throws Exception {
        FileTypeFilter defaultFilter = null;
        List<FileTypeFilter> filters = new ArrayList<FileTypeFilter>();
        // Builds one filter per extension. The default filter is the one whose extension equals
        // defaultExtension. If several match, the last one wins, and if none match it stays null.
        for (String extension : extensions) {
            FileTypeFilter filter = FileTypeFilterFactory.createFilter(extension);
            filters.add(filter);
            if (extension.equals(defaultExtension)) {
                defaultFilter = filter;
            }
        }

        PublishFileInfo<FileTypeFilter> info = helper.selectWorkplaceFileForPublication(filters, defaultFilter);
        // Returns null without using up an identifier when the helper yields no selection.
        if (info == null) {
            return null;
        }
        // incrementAndGet gives distinct identifiers even when calls run concurrently.
        String identifier = Integer.toString(lastPublishIdentifier.incrementAndGet());
        publishCache.put(identifier, info.getFileObject());
        return new RemotePublishOp(identifier, info.getFileObject().getName());
    }

    public void releaseWorkplaceFile(String path) throws FileSystemException {
        helper.releaseWDFile(path);
    }

    public void saveWorkplaceFile(String path) throws FileSystemException {
        helper.saveWDFile(path);
    }

    public boolean synchronizeLock(String localPath) throws Exception {
        return helper.synchronizeLock(localPath);
    }

    /**
     * Always returns true, so a successful call is the whole answer.
     */
    public boolean test() {
        return true;
    }

    public void markOpen(String localPath, String officeId) throws Exception {
        helper.markOpen(localPath, officeId);
    }

    public void markClosed(String localPath) throws Exception {
        helper.markClosed(localPath);
    }

    public boolean isAssistantOnline() {
        return helper.isAssistantOnline();
    }

    public boolean isBundleActive(String symbolicName) {
        // The launcher is looked up through ServiceLocator on every call.
        OsgiLauncher osgi = ServiceLocator.getService(OsgiLauncher.class);
        Bundle[] bundles = osgi.getBundleContext().getBundles();
        for (Bundle bundle : bundles) {
            // Calling equals on the argument tolerates bundles whose symbolic name is null. A
            // matching bundle counts only in the ACTIVE state, so STARTING or RESOLVED returns
            // false.
            if (symbolicName.equals(bundle.getSymbolicName()) && bundle.getState() == Bundle.ACTIVE) {
                return true;
            }
        }
        return false;
    }

}
