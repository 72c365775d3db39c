/*
 * Declares the button set and the more/less status values for a notification that can show extra
 * detail; each constant carries a localization keyword that is resolved to text on demand.
 */
package com.norvatro.ricli.components.message.impl;

import com.norvatro.ricli.components.Image;
import com.norvatro.ricli.components.message.Message;
import com.norvatro.ricli.components.message.MessageButton;
import com.norvatro.services.language.KeywordConstants;

public interface AdvancedNotification extends Message<AdvancedNotification.Button>
{
    public enum Button implements MessageButton
    {
        OK(KeywordConstants.OK_UCASE),
        /**
         * Reuses the ADVANCED status keyword, so this button's text matches the More label.
         */
        STATUS(Status.ADVANCED.getKeyword());

        private KeywordConstants keyword;

        Button(KeywordConstants keyword)
        {
            this.keyword = keyword;
        }

        public String getText()
        {
            return keyword.getLocalized();
        }

        public Image getIcon()
        {
            // Buttons here carry no icon.
            return null;
        }
    }

    public enum Status
    {
        ADVANCED(KeywordConstants.MORE_UCASE),
        SIMPLE(KeywordConstants.LESS_UCASE);

        private KeywordConstants keyword;

        Status(KeywordConstants keyword)
        {
            this.keyword = keyword;
        }

        /**
         * Exposes the raw keyword so the Button enum can reuse it.
         */
        public KeywordConstants getKeyword()
        {
            return keyword;
        }

        public String getText()
        {
            return keyword.getLocalized();
        }
    }
}
