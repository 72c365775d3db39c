package com.norvatro.ricli.components.message;

import com.norvatro.ricli.components.Image;
import com.norvatro.services.language.KeywordConstants;

/**
 * An interface for a message that will request a confirmation ('Yes', 'Yes To All', 'No', 'Cancel') from the user.
 * This is more specific than the generic <code>Confirmation</code> interface and should be used in contexts where
 * 'Yes' or 'No' is not clear enough.
 */
public interface ExtendedConfirmation extends Message<ExtendedConfirmation.ConfirmationButton> {

    /** The Yes, Yes To All, No, Cancel buttons */
    enum ConfirmationButton implements MessageButton {
        /**
         * MessageWindow uses these constant names, such as YES_TO_ALL, as test ids, so renaming
         * them changes the ids.
         */
        YES(KeywordConstants.YES_UCASE),
        YES_TO_ALL(KeywordConstants.YES_TO_ALL_UCASE),
        NO(KeywordConstants.NO_UCASE),
        CANCEL(KeywordConstants.CANCEL_UCASE);

        private KeywordConstants keyword;

        ConfirmationButton(KeywordConstants keyword) {
            this.keyword = keyword;
        }

        /** Return the text associated with the button. */
        @Override
        public String getText() {
            // The text is localized on each call rather than cached.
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
