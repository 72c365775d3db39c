package com.norvatro.assistant.ui.event;

import java.util.EventListener;

/**
 * This interface allows a class to be notified of
 * window events and window changes. This corresponds roughly to java.awt.event.WindowListener.
 * 
 * @see com.norvatro.assistant.ui.event.WindowChangeEvent
 */
public interface WindowChangeListener extends EventListener
{
    /**
     * Called when a window is minimized.
     * 
     * @param event a {@link com.norvatro.assistant.ui.event.WindowChangeEvent}.
     */
    void windowMinimized(WindowChangeEvent event);
    
    /**
     * Called when a window is maximized.
     * 
     * @param event a {@link com.norvatro.assistant.ui.event.WindowChangeEvent}.
     */
    void windowMaximized(WindowChangeEvent event);
    
    /**
     * Called when a window is closed.
     * 
     * @param event a {@link com.norvatro.assistant.ui.event.WindowChangeEvent}.
     */
    void windowClosed(WindowChangeEvent event);
    
    /**
     * Called when at least one coordinate of the window, i.e. the x or the y value within a screen, is changed.
     * 
     * @param event a {@link com.norvatro.assistant.ui.event.WindowChangeEvent}.
     */
    void windowMoved(WindowChangeEvent event);
    
    /**
     * Called when either the width or the height of the window is changed.
     * 
     * @param event a {@link com.norvatro.assistant.ui.event.WindowChangeEvent}.
     */
    void windowResized(WindowChangeEvent event);
}
