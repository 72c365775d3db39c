/*
 * Swing panel holding one labelled combo box for picking a file type, laid out with JGoodies
 * Forms. The controller supplies the combo box model and item listener through the protected
 * setters.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;

import java.awt.event.ItemListener;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class FileTypeFilterPanel extends JPanel {
    
    private JComboBox fileTypeChooser;
    
    public FileTypeFilterPanel() {
        super();
        
        initComponents();
    }
    
    /**
     * The combo box exists only after initComponents, which the constructor runs, so these setters
     * are usable right after construction.
     */
    protected void setFileTypeSelectionModel(ComboBoxModel model) {
        fileTypeChooser.setModel(model);
    }
    
    protected void addItemlistener(ItemListener listener) {
        fileTypeChooser.addItemListener(listener);
    }
    
    private void initComponents() {
        setOpaque(false);
        
        // Three columns: the label at preferred width, a 10px gap, then the combo box filling at
        // least 100px and growing with the panel.
        FormLayout layout = new FormLayout("p, 10px, f:100px:g", "p");
        
        DefaultFormBuilder builder = new DefaultFormBuilder(layout, ApplicationContext.getResourceBundle(), this);
        builder.setOpaque(false);
        
        fileTypeChooser = new JComboBox();
        // The label text comes from the resource bundle under this key.
        builder.appendI15d("filedialog.filetype", fileTypeChooser);
    }
}
