/*
 * Extends an application extension provider with register and unregister hooks that take an office
 * install and a connector, plus the classes it shares and named jar streams for the connector.
 */
package com.norvatro.assistant.offices.openoffice.api;

import com.norvatro.assistant.integration.extension.ApplicationExtensionProvider;

import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

public interface OpenOfficeExtensionProvider extends ApplicationExtensionProvider {

    void register(OpenOfficeInstall officeInstall, OpenOfficeConnector connector);
    void unregister(OpenOfficeInstall officeInstall, OpenOfficeConnector connector);

    List<Class<?>> getSharingClasses();

    Map<String, ZipInputStream> getConnectorJars();
}
