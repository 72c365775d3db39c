/*
 * Message icon whose style name becomes MessageIcon.Confirm through the base constructor.
 */
package com.norvatro.ricli.components.message.icons;

public class ConfirmIcon extends MessageIcon
{
    public ConfirmIcon()
    {
        super("Confirm");
    }
}
