/*
 * Supplies the lock management variant of the inherited content panel through two builder hooks:
 * an explanatory text for the southern section and a LockDetailPanel bound to the application
 * context.
 */
package com.norvatro.assistant.ui.lockmngt;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.swing.LabelTextArea;

import javax.swing.JPanel;

public class LockMngtContentPanel extends AbstractLockMngtContentPanel
{
    public LockMngtContentPanel(ApplicationContext context)
    {
        super(context);
    }

    @Override
    protected JPanel buildSouthernSection()
    {
        // One column at least 50dlu wide that grows, so the explanation text fills the available
        // width.
        FormLayout layout = new FormLayout("f:50dlu:g", "p");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setOpaque(false);
        LabelTextArea actionText = new LabelTextArea(messages.getString("dialog.lockmgt.explain"));
        builder.add(actionText, new CellConstraints(1, 1));
        return builder.getPanel();
    }

    @Override
    protected LockDetailPanel buildLockDetailPanel()
    {
        return new LockDetailPanel(context);
    }
}
