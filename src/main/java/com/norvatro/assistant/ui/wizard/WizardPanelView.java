/*
 * Supplies the Swing component shown for one wizard panel.
 */
package com.norvatro.assistant.ui.wizard;

import javax.swing.JComponent;

public interface WizardPanelView {
    
    JComponent getView();
}
