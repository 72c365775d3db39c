/*
 * Per-component constraints naming which horizontal group (left, center or right) a component
 * joins and the insets around it. The no-argument form gives left with 3 on every side.
 */
package com.norvatro.assistant.ui.layout;

import java.awt.Insets;

import javax.swing.SwingConstants;

public class GroupFlowLayoutConstraints {
    public int group = SwingConstants.LEFT;
    public Insets insets;

    public GroupFlowLayoutConstraints() {
        this(SwingConstants.LEFT, new Insets(3, 3, 3, 3));
    }

    public GroupFlowLayoutConstraints(int group, Insets insets) {
        if (group != SwingConstants.LEFT && group != SwingConstants.CENTER && group != SwingConstants.RIGHT) {
            throw new IllegalArgumentException("Inappropriate Argument.  Must be SwingConstant." +
                    "LEFT, CENTER, or RIGHT");
        }
        this.group = group;
        this.insets = insets;
    }
}
