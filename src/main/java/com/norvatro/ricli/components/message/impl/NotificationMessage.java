/*
 * Alert-style notification dialog with the fixed notification buttons; pressing any of them simply
 * fires the close action.
 */
package com.norvatro.ricli.components.message.impl;

import com.norvatro.ricli.components.message.AbstractMessage;
import com.norvatro.ricli.components.message.Notification;
import com.norvatro.ricli.components.message.icons.AlertIcon;

public class  NotificationMessage extends AbstractMessage<Notification.NotificationButton> implements Notification
{

    public NotificationMessage(String title, String text)
    {
        super(title, text);
        setIcon(new AlertIcon());
    }

    /**
     * Passes an extra header text to the three-argument base constructor.
     */
    public NotificationMessage(String title, String headerText, String text)
    {
        super(title, headerText, text);
        setIcon(new AlertIcon());
    }

    public NotificationButton[] getButtons()
    {
        return NotificationButton.values();
    }

    public void buttonPressed(NotificationButton button)
    {
        // The pressed button is ignored.
        fireAction(ACTION_CLOSE);
    }

}
