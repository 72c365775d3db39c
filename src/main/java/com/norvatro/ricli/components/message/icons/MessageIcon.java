/*
 * Image whose style name is MessageIcon. followed by the subclass's type.
 */
package com.norvatro.ricli.components.message.icons;

import com.norvatro.ricli.components.Image;

public abstract class MessageIcon extends Image
{
    public MessageIcon(String type)
    {
        setStyleName("MessageIcon."+type);
    }
}
