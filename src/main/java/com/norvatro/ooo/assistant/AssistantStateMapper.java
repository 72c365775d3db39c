/*
 * Converts between the core AssistantStateListener.AssistantState enum and the plugin-side
 * AssistantState, in both directions.
 */
package com.norvatro.ooo.assistant;

import com.norvatro.assistant.state.api.AssistantStateListener;

public class AssistantStateMapper {

    /**
     * Matches by constant: a null state returns null, and a core constant not listed in the switch
     * falls through to return null.
     */
    public static AssistantState getPluginAssistantState(final AssistantStateListener.AssistantState state) {
        if (state == null) {
            return null;
        }

        switch (state) {
            case CLOSING:
                return AssistantState.CLOSING;
            case OFFLINE:
                return AssistantState.OFFLINE;
            case ONLINE:
                return AssistantState.ONLINE;
            case RECONNECTING:
                return AssistantState.RECONNECTING;
            case UNINSTALLING:
                return AssistantState.UNINSTALLING;
        }
        return null;
    }

    public static AssistantStateListener.AssistantState getAssistantState(final AssistantState state) {
        if (state == null) {
            return null;
        }

        // Matches the plugin state by its integer value: 0 gives ONLINE, 1 RECONNECTING, 2
        // OFFLINE, 3 CLOSING, 4 UNINSTALLING, and any other value gives null. A round trip through
        // both methods returns the original state only if the plugin constants carry these values.
        switch (state.getValue()) {
            case 0:
                return AssistantStateListener.AssistantState.ONLINE;
            case 1:
                return AssistantStateListener.AssistantState.RECONNECTING;
            case 2:
                return AssistantStateListener.AssistantState.OFFLINE;
            case 3:
                return AssistantStateListener.AssistantState.CLOSING;
            case 4:
                return AssistantStateListener.AssistantState.UNINSTALLING;
        }
        return null;
    }
}
