/*
 * Checked exception for failures while building results; its four constructors only pass the
 * message and cause through to Exception.
 */
package com.norvatro.plugins.searchengine.opensearch;

public class ResultBuilderException extends Exception {
    public ResultBuilderException() {
	super();
    }
    
    public ResultBuilderException(String message, Throwable cause) {
	super(message, cause);
    }
    
    public ResultBuilderException(String message) {
	super(message);    
    }
    
    public ResultBuilderException(Throwable cause) {
	super(cause);
    }
}
