package com.norvatro.plugins.assistant.applications.api;

/**
 * An application known to the assistant, identified by its id and name.
 *
 */
public interface Application {

    /**
     * Identifier of the application; together with getName it identifies it.
     */
    String getId();

    String getName();

}
