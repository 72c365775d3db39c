package com.norvatro.assistant.integration;

/**
 * A comparable object which somehow identifies the version of the application in question.
 */
public class ApplicationVersion<T extends ApplicationVersion> implements Comparable<T> {

    /**
     * The identifier should be  whichever human readable string that somehow identifies this application.
     * most likely used somewhere related to a human readable message.
     */
    private String identifier;

    public ApplicationVersion(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public int compareTo(ApplicationVersion o) {
        // Plain string order, character by character, so "10" sorts before "9". A null identifier
        // on either side throws NullPointerException.
        return identifier.compareTo(o.identifier);
    }
}
