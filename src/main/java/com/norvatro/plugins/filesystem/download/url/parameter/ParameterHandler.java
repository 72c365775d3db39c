package com.norvatro.plugins.filesystem.download.url.parameter;

/**
 * Handles parsing and generating information for the downloader URL.
 * 
 */
public interface ParameterHandler {

    /**
     * The input is the String just like it appears in the URL, excluding the
     * name of the field.
     * 
     * @param pathPart
     *            a part from the URL path for the parameter's value
     * @return the parameter's value in correct format for further processing
     */
    Object parse(String pathPart);

    /**
     * Generates the URL parameter that results in {@link #parse(String)}
     * providing the identical parameter value if given the result of this
     * method.
     * 
     * @param value
     *            the value of the parameter; the type is directly related to
     *            the {@link #parse(String)} method
     * @return a string that is suitable to include as a part into a URL
     */
    String generate(Object value);

}
