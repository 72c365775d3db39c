package com.norvatro.assistant.offices.api;

/**
 * An office extension described by its values, as providers offer it and as the plug-in
 * registry stores it.
 */
public class DefaultOfficeExtensionDescriptor extends AbstractOfficeExtensionDescriptor {

    private final String id;
    private final String name;
    private final String version;

    public DefaultOfficeExtensionDescriptor(String id, String name, String version) {
        this.id = id;
        this.name = name;
        this.version = version;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
