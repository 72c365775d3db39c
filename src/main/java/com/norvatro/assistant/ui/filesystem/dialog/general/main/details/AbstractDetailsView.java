/*
 * Gives every details view one shared setDetails method. It empties the panel returned by
 * getPanel, adds the given component unless it is null, and validates so the new child gets laid
 * out.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general.main.details;

import com.norvatro.assistant.ui.api.AbstractView;
import com.norvatro.assistant.ui.filesystem.api.DetailsView;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Abstract implementation of the details view.
 * 
 */
public abstract class AbstractDetailsView extends AbstractView implements DetailsView {

    public void setDetails(JComponent details) {
        JPanel panel = getPanel();
        panel.revalidate();
        panel.removeAll();
        if (details != null) {
            panel.add(details);
        }
        panel.validate();
    }

}
