/*
 * Message icon whose style name becomes MessageIcon.Alert through the base constructor.
 */
package com.norvatro.ricli.components.message.icons;

public class AlertIcon extends MessageIcon
{
    public AlertIcon()
    {
        super("Alert");
    }
}
