package com.norvatro.ricli.components.message;

import com.norvatro.ricli.components.Image;
import com.norvatro.services.language.KeywordConstants;

/**
 * An interface for a message that will request a confirmation ('Yes' or 'No') from the user.  This is the most
 * general purpose interface when you are just asking the user to confirm an action.  One common usage is when the
 * user tries to do a possibly dangerous action the user is asked to confirm the action.
 */
public interface Confirmation extends Message<Confirmation.ConfirmationButton> {

    /** The Yes and No buttons */
    enum ConfirmationButton implements MessageButton {
        /**
         * MessageWindow uses the constant names as test ids, so renaming YES or NO changes them.
         */
        YES(KeywordConstants.YES_UCASE),
        NO(KeywordConstants.NO_UCASE);

        private KeywordConstants keyword;

        ConfirmationButton(KeywordConstants keyword) {
            this.keyword = keyword;
        }

        /** Return the text associated with the button. */
        @Override
        public String getText() {
            // The text is looked up on each call, so it follows the current language.
            return keyword.getLocalized();
        }

        /** Return an icon displayed in addition to the button text. */
        @Override
        public Image getIcon() {
            // Null means the button shows text only.
            return null;
        }
    }
}
