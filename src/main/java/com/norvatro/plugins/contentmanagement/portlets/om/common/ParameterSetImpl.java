package com.norvatro.plugins.contentmanagement.portlets.om.common;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.pluto.om.common.Description;
import org.apache.pluto.om.common.Parameter;
import org.apache.pluto.om.common.ParameterSet;
import org.apache.pluto.om.common.ParameterSetCtrl;

/**
 * Init or context parameters of a deployment descriptor, by name and in the order they were
 * added; adding a name again replaces its value.
 */
public class ParameterSetImpl implements ParameterSet, ParameterSetCtrl {

    private final Map<String, Parameter> parameters = new LinkedHashMap<String, Parameter>();

    public Iterator iterator() {
        return parameters.values().iterator();
    }

    /**
     * @return the parameter of this name; null if there is none
     */
    public Parameter get(String name) {
        return parameters.get(name);
    }

    public Parameter add(String name, String value) {
        Parameter parameter = new ParameterImpl(name, value);
        parameters.put(name, parameter);
        return parameter;
    }

    public Parameter remove(String name) {
        return parameters.remove(name);
    }

    public void remove(Parameter parameter) {
        parameters.remove(parameter.getName());
    }

    private static class ParameterImpl implements Parameter {

        private final String name;

        private final String value;

        ParameterImpl(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        /**
         * @return null, as the descriptors' parameter descriptions are not kept
         */
        public Description getDescription(Locale locale) {
            return null;
        }
    }
}
