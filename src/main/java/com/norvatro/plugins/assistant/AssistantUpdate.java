package com.norvatro.plugins.assistant;

import com.norvatro.plugins.assistant.api.IAssistantUpdate;

import java.util.HashMap;
import java.util.Map;

/**
 * An update command for the assistant: a type and named string properties. The assistant service
 * sends it to the assistant when it polls.
 */
public class AssistantUpdate implements IAssistantUpdate {

    private final String type;

    private final Map<String, String> properties;

    public AssistantUpdate(String type) {
        this(type, new HashMap<String, String>());
    }

    /**
     * The properties are copied, so later changes on either side stay apart.
     */
    public AssistantUpdate(String type, Map<String, String> properties) {
        this.type = type;
        this.properties = new HashMap<String, String>(properties);
    }

    public String getType() {
        return type;
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }
}
