/*
 * Declares a state-change listener with an asynchronous flag, and the state and context enums used
 * by its events.
 */
package com.norvatro.assistant.state.api;

public interface AssistantStateListener {

    enum ActionContext { USER, SYSTEM }
    enum AssistantState { ONLINE, RECONNECTING, OFFLINE, CLOSING, UNINSTALLING, INITIALIZING, INITIALIZED }
    void stateChange(StateChangeEvent stateChangeEvent);

    boolean isAsynchronous();
}
