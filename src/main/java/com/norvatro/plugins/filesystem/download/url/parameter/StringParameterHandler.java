/*
 * Passes a string value through unchanged in both directions, accepting only String instances when
 * generating.
 */
package com.norvatro.plugins.filesystem.download.url.parameter;

public class StringParameterHandler implements ParameterHandler {

    @Override
    public Object parse(String pathPart) {
        return pathPart;
    }

    @Override
    public String generate(Object aObject) {
        // A null value fails instanceof, so it is rejected here too.
        if (!(aObject instanceof String)) {
            throw new IllegalArgumentException("object");
        }
        return (String) aObject;
    }

}
