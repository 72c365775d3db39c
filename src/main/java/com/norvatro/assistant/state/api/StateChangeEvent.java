/*
 * Immutable value describing one state transition: the new state, the previous state, and the
 * action context, user or system, that caused it.
 */
package com.norvatro.assistant.state.api;

public class StateChangeEvent {
    private final AssistantStateListener.AssistantState newState;
    private final AssistantStateListener.AssistantState oldState;
    /**
     * Named actionType but typed as the action context.
     */
    private final AssistantStateListener.ActionContext actionType;

    /**
     * The new state comes before the old state in the arguments, and none of the three values is
     * checked for null.
     */
    public StateChangeEvent(AssistantStateListener.AssistantState newState,
                            AssistantStateListener.AssistantState oldState,
                            AssistantStateListener.ActionContext actionType) {
        this.newState = newState;
        this.oldState = oldState;
        this.actionType = actionType;
    }

    public AssistantStateListener.AssistantState getNewState() {
        return newState;
    }

    public AssistantStateListener.AssistantState getOldState() {
        return oldState;
    }

    public AssistantStateListener.ActionContext getActionType() {
        return actionType;
    }
}
