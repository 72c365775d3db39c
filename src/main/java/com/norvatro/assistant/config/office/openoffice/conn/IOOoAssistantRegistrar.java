/*
 * Registers or deregisters the assistant with an office registry and reports its status.
 */
package com.norvatro.assistant.config.office.openoffice.conn;

public interface IOOoAssistantRegistrar {

    void register();

    void deregister();

    boolean isRegistered();

    boolean isRegistryAvailable();
}
