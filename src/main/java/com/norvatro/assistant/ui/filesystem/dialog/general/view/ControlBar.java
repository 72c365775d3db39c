/*
 * Builds the toolbar row of a file selection dialog: a labelled combo for choosing the current
 * folder, then link buttons and a split button for view modes. Callers inject the combo model, the
 * listeners and each button's action after construction, and the bar only wraps and displays them.
 * initComponents, run from the constructor, must create every widget before any setter is called,
 * since each setter dereferences those fields.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general.view;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.ui.filesystem.dialog.DirectoryComboBoxRenderer;
import com.norvatro.assistant.ui.filesystem.dialog.DirectoryTreeModel;
import com.norvatro.swing.action.TextLessAction;

import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXSplitButton;

/**
 * A component's whit buttons to control a file selection dialog. Browse up, create folder, toggle view mode
 */
public class ControlBar extends JPanel {
    
    private JComboBox lookInCombo;
    
    private JXHyperlink folderUpButton;
    
    private JXHyperlink createFolderButton;

    private JXHyperlink refreshButton;
    
    private JXSplitButton switchModeButton;
    
    private JPopupMenu viewModePopupMenu;
    
    /**
     * Links each view action to its check box in the popup so setCurrentViewAction can tick the
     * matching entry.
     */
    private Map<Action, JCheckBoxMenuItem> menuItems = new HashMap<Action, JCheckBoxMenuItem>();

    public ControlBar() {
	initComponents();
    }

    public void setComboSelection(FileSystemContainerObject container) {
	lookInCombo.setSelectedItem(container);
	lookInCombo.repaint();
    }

    /**
     * The same model backs both the combo's entries and the renderer that draws them.
     */
    public void setDirectoryTreeModel(DirectoryTreeModel model) {
	lookInCombo.setModel(model);
	lookInCombo.setRenderer(new DirectoryComboBoxRenderer(model));
    }

    public void addComboListener(ItemListener comboSelectionListener) {
	lookInCombo.addItemListener(comboSelectionListener);
    }

    public void removeComboListener(ItemListener comboSelectionListener) {
	lookInCombo.removeItemListener(comboSelectionListener);
    }

    /**
     * The action is wrapped in TextLessAction rather than set directly; the create-folder, refresh
     * and switch-view buttons are set up the same way.
     */
    public void setFolderUpAction(Action action) {
	folderUpButton.setAction(new TextLessAction(action));
    }

    public void setCreateFolderAction(Action action) {
        createFolderButton.setAction(new TextLessAction(action));
    }

    public void setRefreshAction(AbstractAction refreshAction) {
        refreshButton.setAction(new TextLessAction(refreshAction));
    }

    public void addViewAction(Action action) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
        viewModePopupMenu.add(item);
        menuItems.put(action, item);
    }
    
    public void setSwitchViewAction(Action action) {
        switchModeButton.setAction(new TextLessAction(action));
    }
    
    /**
     * Ticks the entry whose action equals the given one and unticks all others; an action never
     * passed to addViewAction leaves every entry unticked.
     */
    public void setCurrentViewAction(Action action) {
        for(Map.Entry<Action, JCheckBoxMenuItem> entry : menuItems.entrySet()) {
            entry.getValue().setState(entry.getKey().equals(action));
        }
    }

    public void setSelectedItem(FileSystemContainerObject container) {
	lookInCombo.setSelectedItem(container);
	lookInCombo.repaint();
    }
    
    private void initComponents() {
	CellConstraints cc = new CellConstraints();
	
	// Columns: label, 5px gap, combo of at least 150px that takes spare width, 5px gap, toolbar,
	// then a fixed 75px trailing column.
	FormLayout layout = new FormLayout("p,5px,150px:g,5px,p,75px","p");
	// determine the layout format

	PanelBuilder pb = new PanelBuilder(layout, this);
	// Get default panel builder for our layout
	pb.setOpaque(false);
	pb.add(new JLabel(ApplicationContext.getResourceBundle().getString("filedialog.lookin")), cc.xy(1,1));
	
	lookInCombo = new JComboBox();
	pb.add(lookInCombo, cc.xy(3,1));
	
	// Toolbar components sit in odd columns 1 to 9 with related gaps between them, which is why
	// the cc.xy calls below use only odd indices.
	FormLayout tbLayout = new FormLayout("p, $rg, p, $rg, p, $rg, p, $rg, p", "p");
	DefaultFormBuilder tbBuilder = new DefaultFormBuilder(tbLayout);
	tbBuilder.setOpaque(false);
	folderUpButton = new JXHyperlink();
	createFolderButton = new JXHyperlink();
	viewModePopupMenu = new JPopupMenu();
	// The split button starts with no action; setSwitchViewAction supplies it, while addViewAction
	// fills its popup.
	switchModeButton = new JXSplitButton(null, viewModePopupMenu);
	switchModeButton.setOpaque(false);
	switchModeButton.setBackground(null);
	switchModeButton.setBorder(null);
	refreshButton = new JXHyperlink();
	refreshButton.setBackground(null);
	tbBuilder.add(folderUpButton, cc.xy(1,1));
	tbBuilder.add(createFolderButton, cc.xy(3,1));
	tbBuilder.add(switchModeButton, cc.xy(5,1));
	tbBuilder.add(new JSeparator(), cc.xy(7,1));
	tbBuilder.add(refreshButton, cc.xy(9,1));
	
	pb.add(tbBuilder.getPanel(), cc.xy(5,1));
    }
}
