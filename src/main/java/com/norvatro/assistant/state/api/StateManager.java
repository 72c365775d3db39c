/*
 * Declares reading the current assistant state, testing whether a move to a desired state is
 * accepted, and setting the state.
 */
package com.norvatro.assistant.state.api;

public interface StateManager {
    AssistantStateListener.AssistantState getCurrentState();
    boolean acceptStateChange(final AssistantStateListener.AssistantState desiredStat, final AssistantStateListener.ActionContext actionContext);

    void setState(final AssistantStateListener.AssistantState assistantState, AssistantStateListener.ActionContext context);
}
