/*
 * Abstracts a system tray icon: its menu, click listeners, icon image and tooltip, plus where the
 * icon sits on screen so popups can be placed next to it.
 */
package com.norvatro.assistant.ui.systray;

import com.norvatro.assistant.ui.AssistantImages;

import java.awt.GraphicsDevice;
import java.awt.Point;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

public interface ISysTray
{
    /**
     * Direction in which the tray runs; implementations use it to pick the icon size.
     */
    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }
    
    /**
     * Which horizontal half of the screen the tray icon sits in.
     */
    public enum AlignmentX {
        LEFT,
        RIGHT
    }
    
    /**
     * Which vertical half of the screen the tray icon sits in.
     */
    public enum AlignmentY {
        TOP,
        BOTTOM
    }
    
    public void setMenu(JPopupMenu popupMenu);
    public void addActionListener(ActionListener listener);
    /**
     * Separate set-up step that an implementation may leave empty.
     */
    public void initialize();
    public void setIcon(AssistantImages.AssistantImage assistantImage, boolean highlight);
    public void dispose();
    public void setToolTip(String tooltip);
    public Orientation getOrientation();

    /** Gets the screen x,y coordinate of the popup position */
    public Point getLocation();
    public AlignmentX getAlignmentX();
    public AlignmentY getAlignmentY();
    
    public GraphicsDevice getScreen();
}
