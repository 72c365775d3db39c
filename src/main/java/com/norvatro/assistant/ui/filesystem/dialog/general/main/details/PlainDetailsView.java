/*
 * A details view with no border: a transparent panel whose GridLayout lets the one child from
 * setDetails fill it.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general.main.details;

import java.awt.GridLayout;

import javax.swing.JPanel;

public class PlainDetailsView extends AbstractDetailsView {

    @Override
    protected JPanel buildPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridLayout());

        return panel;
    }

}
