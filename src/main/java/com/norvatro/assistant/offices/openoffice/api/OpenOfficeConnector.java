/*
 * Declares a connector that supplies a class loader and typed remote instances looked up by class.
 */
package com.norvatro.assistant.offices.openoffice.api;

public interface OpenOfficeConnector {
    ClassLoader getConnectorClassLoader();
    <T> T getRemoteInstance(Class<T> c);
}
