/*
 * Stacks the file selection controller's view above an explanatory text. buildPanel puts the
 * wrapped view in a row that takes all spare height and adds the text panel below an
 * unrelated-component gap.
 */
package com.norvatro.assistant.ui.main.items.filesystem;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.ui.api.AbstractView;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileSelectionController;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.swing.LabelTextArea;

import javax.swing.JPanel;

/**
 * View that shows the wrapped file selection view together with an explanatory text.
 */
public class FileSystemContentView extends AbstractView
{

    private FileSelectionController wrappedView;
    private IMessages messages;

    public FileSystemContentView(FileSelectionController wrappedView)
    {
        this.wrappedView = wrappedView;
        // Uses the default message bundle, which holds application.section.file.explain.
        this.messages = ApplicationContext.getMessages();
    }

    protected JPanel buildPanel()
    {
        DefaultFormBuilder builder =
            new DefaultFormBuilder(
                new FormLayout("f:p:g", "f:d:g, $ug, p"));

        builder.setOpaque(false);

        builder.add(wrappedView.getView(), "1, 1");
        builder.add(buildInfoTextPanel(), "1, 3");

        return builder.getPanel();
    }

    private JPanel buildInfoTextPanel()
    {
        // The column has a constant 100px base and grows to the available width, so the text's own
        // preferred width does not set the column width.
        PanelBuilder builder = new PanelBuilder(new FormLayout("f:100px:g", "p"));

        builder.setOpaque(false);

        LabelTextArea actionText =
                new LabelTextArea(messages.getString("application.section.file.explain"));

        builder.add(actionText, "1, 1");

        return builder.getPanel();

    }

}
