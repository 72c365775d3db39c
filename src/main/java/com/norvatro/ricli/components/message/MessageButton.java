package com.norvatro.ricli.components.message;

import com.norvatro.ricli.components.Image;

/**
 * Objects that will be returned by the getButtons method in the <code>Message</code> interface must
 * implement this class.  This is so the window built to display the message can use the enum and
 * know what button text to display on the button.
 */
public interface MessageButton {

    /**
     * Return the text associated with the button.
     *
     * @return The text associated with the button.
     */
    public String getText();

    /**
     * Return an icon displayed in addition to the button text.
     *
     * @return An icon displayed in addition to the button text.
     */
    public Image getIcon();

}
