/*
 * A non-opaque panel with no layout manager that places one info component next to each target
 * component. addInfo turns the target's screen position into this panel's coordinates, lets the
 * InfoPositionTransformer move it, and sizes the info to its preferred size; removeInfo takes the
 * info away again.
 */
package com.norvatro.swing;

import java.awt.Dimension;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class InfoLayer extends JPanel {
    public interface InfoPositionTransformer {
        Point transform(Point p, JComponent object, JComponent info, JComponent layer);
    }

    private Map<JComponent, JComponent> infoComponents = new HashMap<JComponent, JComponent>();
    private final InfoPositionTransformer transformer;

    public InfoLayer(InfoPositionTransformer transformer) {
        super(null);
        this.transformer = transformer;

        setOpaque(false);
    }


    public void addInfo(JComponent to, JComponent info) {
        // A second addInfo for the same target is ignored, and the first info stays.
        if(!infoComponents.containsKey(to)) {
            infoComponents.put(to, info);

            add(info);

            // getLocationOnScreen needs the target to be showing on screen.
            final Point p = to.getLocationOnScreen();
            SwingUtilities.convertPointFromScreen(p, this);

            final Point newPoint = transformer.transform(p, to, info, this);

            final Dimension size = info.getPreferredSize();
            info.setBounds(newPoint.x, newPoint.y,
                           size.width, size.height);
            
            validate();
            invalidate();

            // Repainting the parent redraws what lies beneath this non-opaque layer.
            getParent().repaint();
        }
    }

    public void removeInfo(JComponent to) {
        if(infoComponents.containsKey(to)) {
            remove(infoComponents.get(to));
            infoComponents.remove(to);

            invalidate();
            validate();

            getParent().repaint();
        }
    }
}
