package com.norvatro.assistant.ui.event;

import java.awt.Window;
import java.util.EventObject;

/**
 * Tells a {@link WindowChangeListener} that its window was minimized, maximized, closed, moved
 * or resized; the source is that window.
 */
public class WindowChangeEvent extends EventObject
{
    public WindowChangeEvent(Window source)
    {
        super(source);
    }
}
