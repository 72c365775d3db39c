package com.norvatro.assistant.ui.main.items.filesystem;

import javax.swing.Action;

/**
 * Creates the actions offered in the reactions view.
 *
 */
public interface ReactionActionFactory
{
    /**
     * The shown implementation creates a new action per call and keeps only the latest for file
     * updates.
     */
    Action createAddAction();

    Action createFileOpenAction();
}
