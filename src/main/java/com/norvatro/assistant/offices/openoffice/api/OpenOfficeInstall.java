/*
 * Describes an installed office application with vendor and main version lookups, both of which
 * may throw, and a resolver for its files.
 */
package com.norvatro.assistant.offices.openoffice.api;

import com.norvatro.assistant.integration.Application;

public interface OpenOfficeInstall extends Application {

    String getVendor() throws Exception;
    String getMainVersion() throws Exception;
    OpenOfficeResourceResolver getResourceResolver();
}
