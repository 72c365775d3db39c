/*
 * Declares a single action performed with no arguments and no result.
 */
package com.norvatro.assistant.updates;

public interface IAssistantAction {
    void perform();
}
