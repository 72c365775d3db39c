package com.norvatro.ricli.components.message;

import com.norvatro.ricli.components.Image;
import com.norvatro.services.language.KeywordConstants;

/**
 * An interface for a message that will only notify the user.  It will only display an 'Ok' button.
 */
public interface Notification extends Message<Notification.NotificationButton> {

    /** The Ok button */
    public static enum NotificationButton implements MessageButton {
        /**
         * MessageWindow uses the name OK as this button's test id.
         */
        OK(KeywordConstants.OK_UCASE);

        private KeywordConstants keyword;

        NotificationButton(KeywordConstants keyword) {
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
