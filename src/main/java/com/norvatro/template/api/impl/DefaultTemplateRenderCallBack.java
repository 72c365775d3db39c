package com.norvatro.template.api.impl;

import com.norvatro.template.api.TemplateRenderCallBack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Render callback holding the template variables in a map. A variable never set, or set to null,
 * reads as null.
 */
public class DefaultTemplateRenderCallBack implements TemplateRenderCallBack, Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, Object> properties = new HashMap<>();

    @Override
    public Object getProperty(String variable) {
        return properties.get(variable);
    }

    public void setProperty(String variable, Object value) {
        properties.put(variable, value);
    }
}
