/*
 * Lets the user move a component by pressing within its top 20 pixels and dragging. One instance
 * serves as both mouse and motion listener: mousePressed records the grab point, mouseDragged
 * shifts the component by the pointer's offset from that point, and mouseReleased ends the drag.
 */
package com.norvatro.swing;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class ComponentDragger extends MouseAdapter implements MouseMotionListener {
    private int x;
    private int y=-1;
    private boolean isDragging=false;

    private final Component component;

    public ComponentDragger(Component component) {
        this.component = component;
    }

    public void mouseMoved(MouseEvent e) {
        if(e.getY()<20) {
            component.setCursor(new Cursor(Cursor.MOVE_CURSOR));
        } else {
            component.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    public void mouseDragged(MouseEvent e) {
        // The grab point is never updated because the component moves with the pointer: pressing
        // at (5, 10) and dragging to (8, 12) moves it by (3, 2), which puts the pointer back at
        // (5, 10) in the component's own coordinates.
        if(y<20 || isDragging) {
            isDragging=true;
            final int difX = e.getX() - x;
            final int difY = e.getY() - y;
            if(difX!=0 || difY!=0) {
                Point location = component.getLocation();
                location.x += difX;
                location.y += difY;
                component.setLocation(location);
            }
        }
    }

    public void mousePressed(MouseEvent e) {
        x=e.getX();
        y=e.getY();
    }

    public void mouseReleased(MouseEvent e) {
        isDragging=false;
    }

    public static void enableDragging(Component c) {
        ComponentDragger dragger = new ComponentDragger(c);
        c.addMouseListener(dragger);
        c.addMouseMotionListener(dragger);
    }
}
