package com.norvatro.util.reflect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LegacyMethodImpl implements LegacyMethod {

    private final String name;

    private final List<String> parameterTypeNames;

    private final List<Object> arguments;

    /**
     * @throws IllegalArgumentException if the number of arguments differs from the number of
     *             parameter types
     */
    public LegacyMethodImpl(String name, List<String> parameterTypeNames, List<Object> arguments) {
        if (parameterTypeNames.size() != arguments.size()) {
            throw new IllegalArgumentException(name + ": " + parameterTypeNames.size() + " parameter types but "
                    + arguments.size() + " arguments");
        }
        this.name = name;
        this.parameterTypeNames = Collections.unmodifiableList(new ArrayList<String>(parameterTypeNames));
        this.arguments = Collections.unmodifiableList(new ArrayList<Object>(arguments));
    }

    public String getName() {
        return name;
    }

    public List<String> getParameterTypeNames() {
        return parameterTypeNames;
    }

    public List<Object> getArguments() {
        return arguments;
    }

}
