/*
 * Manages office extension packages. It installs one from a plugin file under an implementation
 * name. By extension id it can remove a package, read its version, check whether it is enabled, or
 * list matching installs; except for listing, each of these is scoped to an
 * ApplicationExtensionDescriptor.
 */
package com.norvatro.assistant.config.office.openoffice.conn.installer;

import com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor;

import java.io.File;
import java.util.List;

public interface PackageController {

    void removePackage(final String extensionId, ApplicationExtensionDescriptor application) throws Exception;

    void installPackage(final String implementationName, final File pluginLocation) throws Exception;

    String getPackageVersion(String extensionId, ApplicationExtensionDescriptor application) throws Exception;

    boolean isPackageEnabled(String extensionId, ApplicationExtensionDescriptor application) throws Exception;

    List<ApplicationExtensionDescriptor> listPackages(String extensionId) throws Exception;
}
