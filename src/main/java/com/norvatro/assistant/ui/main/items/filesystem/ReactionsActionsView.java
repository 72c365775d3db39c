/*
 * Builds a form panel that shows a file's details with an open action, a separator, a bold title,
 * a word-wrapping text area for a new comment and, below it, the add action. The action factory
 * must be set before the panel is built, because building asks it for the open action and places
 * the stored add action. The file may arrive before or after the panel exists. setFile stores it
 * for later or forwards it to the existing details, and in either case syncs the text area's
 * enabled state with the add action.
 */
package com.norvatro.assistant.ui.main.items.filesystem;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.ui.api.AbstractView;
import com.norvatro.assistant.ui.filesystem.dialog.general.main.details.DetailsPanel;
import com.norvatro.assistant.ui.filesystem.dialog.general.main.details.FileDetails;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.swing.Colors;
import com.norvatro.swing.Fonts;
import com.norvatro.swing.action.DefaultActionPanel;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

public class ReactionsActionsView extends AbstractView {
    private IMessages messages;
    
    /**
     * One constraints object serves every placement; each rc(row, 1) puts a component in the given
     * row of the single column.
     */
    private CellConstraints cc = new CellConstraints();
    
    private JLabel title;
    private JTextArea contents;
    
    private ReactionActionFactory actionFactory;
    private FileDetails fileDetails;
    private FileSystemFileObject file;
    /**
     * Built once when the factory is set. It sits under the text area, and its enabled state
     * decides whether the text area can be edited.
     */
    private Action addAction;

    /**
     * Reloads the bundle and relabels the title. The title label exists only after buildPanel has
     * run, which is why buildPanel calls this at its end.
     */
    public void localeChanged() {
        messages = ApplicationContext.getMessages("filedialog.reactions.actions.add");
        title.setText(messages.getString("title"));
    }

    /**
     * Must be called before buildPanel. A panel that is already built keeps the add action it was
     * given, even if this replaces the field.
     */
    public void setActionFactory(ReactionActionFactory actionFactory) {
        this.actionFactory = actionFactory;
        addAction = actionFactory.createAddAction();
    }
    
    public String getNewCommentText() {
        return contents.getText();
    }
    
    public void setNewCommentText(String newValue) {
        contents.setText(newValue);
    }
    
    /**
     * The file is kept even while fileDetails is still null, so buildFileDetails can apply it when
     * the panel is built.
     */
    public void setFile(FileSystemFileObject file) {
        this.file = file;
        if (fileDetails != null) {
            fileDetails.setFile(file);
        }
        setContentsEnabledState();
    }
    
    // internal helpers ////////////////////////////////////////////////////////
    
    protected JPanel buildPanel() {
        // Odd rows hold components: 1 details, 3 file actions (button-bar height), 5 separator, 7
        // title, 9 text area filling 80dlu, 11 add action. Even rows are gaps.
        FormLayout layout = new FormLayout("f:d:g", //$NON-NLS-1$ 
                "p, $rg, $b, $ug, p, $lg, p, $lg, f:80dlu, $lg, p"); //$NON-NLS-1$
        
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setOpaque(false);
        
        title = new JLabel();
        title.setFont(Fonts.BOLD_FONT);
        
        // Starting at 1 and stepping by 2 gives 1, 3, 5, 7, 9, 11, which lands on each component
        // row and skips the gap rows.
        int row = 1;
        builder.add(buildFileDetails(), cc.rc(row, 1));
        row += 2;
        builder.add(buildFileActions(), cc.rc(row, 1));
        row += 2;
        
        builder.addSeparator(null, cc.rc(row, 1));
        row += 2;
        
        builder.add(title, cc.rc(row, 1));
        row += 2;
        
        builder.add(buildContents(), cc.rc(row, 1));
        row += 2;
        
        builder.add(buildActionsPanel(), cc.rc(row, 1));
        
        localeChanged();
        return builder.getPanel();
    }
    
    private JComponent buildFileDetails() {
        DetailsPanel detailsPanel = new DetailsPanel();
        
        fileDetails = new FileDetails();
        // Applies a file that setFile received before the panel was built.
        if (file != null) {
            fileDetails.setFile(file);
        }
        detailsPanel.setDetails(fileDetails);
        
        return detailsPanel;
    }

    private JComponent buildFileActions() {
        DefaultActionPanel actionPanel = new DefaultActionPanel();
        actionPanel.addAction(actionFactory.createFileOpenAction());
        return actionPanel;
    }
    
    private JComponent buildContents() {
        contents = new JTextArea();
        // Called right after the text area is created, so a file and action set before building
        // still give the right enabled state.
        setContentsEnabledState();
        contents.setLineWrap(true);
        contents.setWrapStyleWord(true);
        contents.setFont(Fonts.PLAIN_FONT);
        
        JScrollPane scrollPane = new JScrollPane(contents);
        scrollPane.setOpaque(false);
        Border lineBorder = BorderFactory.createLineBorder(Colors.WIZARD_BORDER);
        // The outer line border frames the scroll pane, and the inner 5-pixel empty border pads
        // the text away from that line.
        Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        scrollPane.setBorder(BorderFactory.createCompoundBorder(lineBorder, emptyBorder));
        return scrollPane;
    }
    
    /**
     * Copies the add action's enabled state at call time and does nothing while either the action
     * or the text area is missing. It is re-read only from setFile and buildContents.
     */
    private void setContentsEnabledState() {
        if (addAction != null && contents != null) {
            contents.setEnabled(addAction.isEnabled());  
        }
    }

    private JComponent buildActionsPanel() {
        DefaultActionPanel actionPanel = new DefaultActionPanel();
        
        actionPanel.addAction(addAction);
        
        return actionPanel;
    }
}
