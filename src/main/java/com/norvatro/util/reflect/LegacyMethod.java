package com.norvatro.util.reflect;

import java.util.List;

/**
 * One signature of a method that differs between versions of a library, with the arguments to
 * call it with. {@link LegacyMethodExecutor} calls the first of several such signatures that the
 * loaded version has.
 */
public interface LegacyMethod {

    String getName();

    /**
     * @return the fully qualified names of the parameter types, in order
     */
    List<String> getParameterTypeNames();

    /**
     * @return the arguments, one per parameter
     */
    List<Object> getArguments();

}
