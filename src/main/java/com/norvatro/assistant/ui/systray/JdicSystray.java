/*
 * Implements the tray abstraction on the JDIC tray library. The constructor adds a 1 by 1
 * placeholder icon and waits until the tray reports its size limit. Only then does it set the real
 * icon, scaled to that limit. The icon, tooltip and removal changes run through
 * SwingUtil.invokeAndWaitSilent. The screen and the alignment are worked out from the icon's
 * position on screen, so popups can open toward the middle of the screen.
 */
package com.norvatro.assistant.ui.systray;

import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.swing.SwingUtil;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

import org.jdesktop.jdic.tray.SystemTray;
import org.jdesktop.jdic.tray.TrayIcon;

public class JdicSystray implements ISysTray {
    private SystemTray tray;
    private TrayIcon trayIcon;

    public JdicSystray() {
        tray = SystemTray.getDefaultSystemTray();
        
        // just add an (almost) empty icon to force creation
        trayIcon = new TrayIcon(new ImageIcon(AssistantImages.AssistantImage.TRAY.getImage(false).getScaledInstance(1, 1, Image.SCALE_FAST)));
        // The icon must be added before its size limit can be read in the loop below.
        tray.addTrayIcon(trayIcon);
        
        // block until we get the vertical limit
        while (trayIcon.getVerticalLimit() == -1   ) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException ex) {
            }
        }
        
        // Replaces the placeholder now that the limit can size the real icon.
        setIcon(AssistantImages.AssistantImage.TRAY, false);
    }
    
    public void setMenu(JPopupMenu popupMenu) {
        trayIcon.setPopupMenu(popupMenu);
    }
    
    public void addActionListener(ActionListener listener) {
        trayIcon.addActionListener(listener);
    }
    
    /**
     * Nothing to do, because the constructor already creates and adds the icon.
     */
    public void initialize() {
    }
    
    public void setIcon(final AssistantImages.AssistantImage assistantImage, final boolean highlight) {
        SwingUtil.invokeAndWaitSilent(new Runnable() {
            public void run() {
                // The icon is square: a horizontal tray uses its vertical limit for both sides, so
                // a limit of 24 gives a 24 by 24 image.
                int size = (getOrientation() == Orientation.HORIZONTAL) ? trayIcon.getVerticalLimit() : trayIcon.getHorizontalLimit();
                //set icon
                trayIcon.setIcon(new ImageIcon(assistantImage.getImage(highlight).getScaledInstance(size, size, Image.SCALE_SMOOTH)));       
            }
        });
        
    }
    
    public void dispose() {
        SwingUtil.invokeAndWaitSilent(new Runnable() {
            public void run() {
                tray.removeTrayIcon(trayIcon);
            }
        });
    }
    
    public void setToolTip(final String tooltip) {
        SwingUtil.invokeAndWaitSilent(new Runnable() {
            public void run() {
                trayIcon.setCaption(tooltip);
                trayIcon.setToolTip(tooltip);
            }
        });
    }
    
    /**
     * Returns the first screen whose bounds contain the icon's location, or the default screen
     * when none does.
     */
    public GraphicsDevice getScreen() {
        Point location = getLocation();
        GraphicsDevice[] screens = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        for (GraphicsDevice screen : screens) {
            if (screen.getDefaultConfiguration().getBounds().contains(location)) {
                return screen;
            }
        }
        
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
    }
    
    public Orientation getOrientation() {
        // A tray orientation of 0 maps to HORIZONTAL, and any other value maps to VERTICAL.
        if (tray.getOrientation() == 0) {
            return Orientation.HORIZONTAL;
        }
        return Orientation.VERTICAL;
    }
    
    
    public AlignmentX getAlignmentX() {
        Rectangle bounds = getScreen().getDefaultConfiguration().getBounds();
        // On a screen spanning x 0 to 1920 the center is 960, so an icon at x 1800 gives RIGHT and
        // one at x 100 gives LEFT.
        boolean left = bounds.getCenterX() > getLocation().getX();
        if (left) {
            return AlignmentX.LEFT;
        }
        return AlignmentX.RIGHT;
    }
    
    public AlignmentY getAlignmentY() {
        Rectangle bounds = getScreen().getDefaultConfiguration().getBounds();
        // An icon above the screen's vertical center gives TOP; one at the center or below gives
        // BOTTOM.
        boolean top = bounds.getCenterY() > getLocation().getY();
        if (top) {
            return AlignmentY.TOP;
        }
        return AlignmentY.BOTTOM;
    }
    
    /** Gets the screen x,y coordinate of the popup position */
    synchronized public Point getLocation() {
        return trayIcon.getLocationOnScreen();
    }
}
