/*
 * Base listener that stores the asynchronous flag once and leaves stateChange to subclasses.
 */
package com.norvatro.assistant.state.api;

public abstract class AssistantStateListenerAdapter implements AssistantStateListener {
    private final boolean asynchronous;

    public AssistantStateListenerAdapter(boolean asynchronous) {
        this.asynchronous = asynchronous;
    }

    /**
     * Defaults to a synchronous listener by passing false.
     */
    public AssistantStateListenerAdapter() {
        this(false);
    }

    @Override
    public boolean isAsynchronous() {
        return asynchronous;
    }
}
