/*
 * Holds the dialog's action buttons above a warning area about deleted files, which has a review
 * button. The buttons live in a DefaultActionPanel in the first row, which resetActions replaces
 * whole. The warning section in the third row is shown only while setDeletedFilesCount reports a
 * nonzero count.
 */
package com.norvatro.assistant.ui.lockmngt;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.swing.MessagePanel;
import com.norvatro.swing.action.DefaultActionPanel;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

public class LockMngtActionPanel extends JPanel
{
    private DefaultActionPanel actionPanel;
    private JPanel warningSection;
    private MessagePanel warning;
    private IMessages messages = ApplicationContext.getMessages("dialog.lockmgt");
    private JButton reviewButton;

    public LockMngtActionPanel()
    {
        initComponents();
    }

    public void addAction(Action action)
    {
        actionPanel.addAction(action);
    }

    /**
     * Swaps in an empty action panel at cell 1,1; the null check covers the first call from
     * initComponents, and validate and repaint make the swap visible.
     */
    public void resetActions()
    {
        if (actionPanel != null)
        {
            remove(actionPanel);
        }
        actionPanel = new DefaultActionPanel();
        add(actionPanel, "1, 1");
        validate();
        repaint();
    }

    /**
     * The message is formatted with the count even when it is zero, and only visibility depends on
     * it: 3 shows the warning, 0 hides it.
     */
    public void setDeletedFilesCount(int nrFiles)
    {
        String text = messages.getString("deletedFilesWarning", nrFiles);
        warning.setText(text);

        warningSection.setVisible(nrFiles != 0);
    }

    public void setReviewAction(Action action)
    {
        reviewButton.setAction(action);
    }

    /**
     * One column with three rows: actions, a 7dlu gap, then the warning section, which is the only
     * row that grows vertically.
     */
    private void initComponents()
    {
        FormLayout layout = new FormLayout("f:d:g", "t:p, 7dlu, t:p:g");
        setLayout(layout);
        setOpaque(false);
        resetActions();

        warningSection = buildWarningSection();
        warningSection.setVisible(false);

        add(warningSection, "1, 3");
    }

    private JPanel buildWarningSection()
    {
        FormLayout layout = new FormLayout("f:100px:g", "f:p:g, 2dlu, p");

        DefaultFormBuilder builder = new DefaultFormBuilder(layout);

        warning = new MessagePanel(MessagePanel.MessageType.WARNING, "");
        reviewButton = new JButton();

        builder.add(warning, "1, 1");
        builder.add(reviewButton, "1, 3");

        JPanel panel = builder.getPanel();
        panel.setOpaque(false);
        return panel;
    }
}
