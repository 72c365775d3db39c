/*
 * Static shortcuts to platform services through this bundle's context: the current user, the
 * assistant, the file system locker and file security. Each call resolves the service again
 * without caching and throws IllegalStateException when none is registered under the class name.
 * supportsFile checks a file's lowercased extension against the assistant's configured list.
 */
package com.norvatro.templatemanagement.gui;

import com.norvatro.osgi.AbstractBundleActivator;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.assistant.api.Assistant;
import com.norvatro.plugins.assistant.api.AssistantService;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.FileSecurity;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.usermanagement.user.api.CurrentUserService;
import com.norvatro.plugins.usermanagement.user.api.User;

import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class WorkplaceHelper {

    public static boolean supportsFile(IFile file) {
        List<String> extensions = getAssistant().getConfig().getSupportedExtensions();
        // Takes the text after the last dot and lowercases only that side, so "Report.DOCX"
        // becomes "docx" and matches only if the configured list holds "docx" in lowercase.
        String extension = FilenameUtils.getExtension(file.getName()).toLowerCase();
        return extensions.contains(extension);
    }

    public static User getUser() {
        CurrentUserService service = getObject(CurrentUserService.class);
        return service.getCurrentUser();
    }

    public static Assistant getAssistant() {
        AssistantService service = getObject(AssistantService.class);
        return service.getAssistant();
    }

    public static FileFileSystemLocker getFileSystemLocker() {
        return getObject(FileFileSystemLocker.class);
    }

    public static FileSecurity getFileSecurity() {
        return getObject(FileSecurity.class);
    }

    private static <T> T getObject(Class<T> clazz) {
        BundleContext bundleContext = OsgiServiceLocator.getService(AbstractBundleActivator.class).getBundleContext();
        // When several services are registered under this name, the framework returns one
        // reference, chosen by service ranking.
        ServiceReference reference = bundleContext.getServiceReference(clazz.getName());

        if (reference == null) {
            throw new IllegalStateException("No " + clazz.getName() + " is available.");
        }

        // The cast is unchecked, so a wrongly typed service surfaces as a ClassCastException where
        // the caller uses the result.
        return (T) bundleContext.getService(reference);
    }

}
