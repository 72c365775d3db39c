/*
 * Asks the user whether a window with unsaved changes should really close. It shows the window's
 * title and a localized question with an alert icon; yes force-closes the window and no leaves it
 * open.
 */
package com.norvatro.ricli.components.window;

import com.norvatro.ricli.components.message.AbstractMessage;
import com.norvatro.ricli.components.message.Confirmation;
import com.norvatro.ricli.components.message.icons.AlertIcon;
import com.norvatro.services.language.KeywordConstants;

public class CloseDirtyWindowMessage extends AbstractMessage<Confirmation.ConfirmationButton> implements Confirmation {

    private WisWindow window;

    public CloseDirtyWindowMessage(WisWindow window) {
        this.window = window;
        setIcon(new AlertIcon());
        setText(KeywordConstants.CLOSE_DIRTY_WINDOW_QUESTION.getLocalized());
        setTitle("~" + window.getTitle() + "~");
    }

    @Override
    public ConfirmationButton[] getButtons() {
        return ConfirmationButton.values();
    }

    @Override
    public void buttonPressed(ConfirmationButton button) {
        // The close action is fired for either answer, before the chosen button is handled.
        fireAction(ACTION_CLOSE);
        switch (button) {
            case NO:
                // do nothing
                break;
            case YES:
                // Forcing skips the dirty check, so the question is not asked a second time.
                window.userClose(true);
                break;
        }
    }

}
