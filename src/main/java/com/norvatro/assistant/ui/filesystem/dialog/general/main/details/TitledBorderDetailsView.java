/*
 * Builds the details panel for AbstractDetailsView: a transparent panel framed by a rounded border
 * titled with the localized filedialog.details.title text, the same frame that DetailsPanel draws.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general.main.details;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.swing.Colors;
import com.norvatro.swing.Fonts;
import com.norvatro.swing.border.RoundedBorder;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A details view with a titled border.
 * 
 */
public class TitledBorderDetailsView extends AbstractDetailsView {

    @Override
    protected JPanel buildPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        String title = ApplicationContext.getMessages().getString("filedialog.details.title");
        panel.setBorder(BorderFactory.createTitledBorder(
                new RoundedBorder(Colors.WIZARD_BORDER, Colors.MODAL_BACKGROUND, 1, 10), title, TitledBorder.LEADING,
                TitledBorder.TOP, Fonts.PLAIN_FONT, Colors.BORDER_TITLE));
        // The no-argument GridLayout gives the one child from setDetails the whole area inside the
        // border.
        panel.setLayout(new GridLayout());

        return panel;
    }

}
