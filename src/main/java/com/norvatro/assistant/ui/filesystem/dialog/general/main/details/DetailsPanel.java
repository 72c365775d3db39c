/*
 * A standalone panel with a rounded, titled border whose single child is swapped by setDetails;
 * the no-argument GridLayout makes that one child fill the whole area inside the border.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general.main.details;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.swing.Colors;
import com.norvatro.swing.Fonts;
import com.norvatro.swing.border.RoundedBorder;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Displays details about an selection. The concrete content of the details will be set via {@link #setDetails(JComponent)}
 * 
 */
public class DetailsPanel extends JPanel {

    public DetailsPanel() {
        setOpaque(false);
        String title = ApplicationContext.getMessages().getString("filedialog.details.title");
        setBorder(BorderFactory.createTitledBorder(
                new RoundedBorder(Colors.WIZARD_BORDER, Colors.MODAL_BACKGROUND, 1, 10), title, TitledBorder.LEADING,
                TitledBorder.TOP, Fonts.PLAIN_FONT, Colors.BORDER_TITLE));

        setLayout(new GridLayout());
    }

    /**
     * Removes any previous child before adding the new one, so at most one component is shown;
     * null leaves the panel empty, and validate lays out the new child at once.
     */
    public void setDetails(JComponent details) {
        revalidate();
        removeAll();
        if (details != null) {
            add(details);
        }
        validate();
    }

}
