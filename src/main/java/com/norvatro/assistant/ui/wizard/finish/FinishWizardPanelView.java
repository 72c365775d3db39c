/*
 * Swing view for the wizard's final page: a description, a heading, a read-only HTML pane
 * summarising each visible panel's subtract text, and a column of notification boxes. getView
 * returns the superclass panel, and buildPanel creates all the components through initComponents.
 * update fills in the localized text and the summary and uses those components, so it needs the
 * build to have run first. Notifications can be added or removed at any time. They are kept in a
 * list, and the notification area is rebuilt from that list whenever the area exists.
 */
package com.norvatro.assistant.ui.wizard.finish;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.ui.api.AbstractView;
import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardPanelDescriptor;
import com.norvatro.assistant.ui.wizard.WizardPanelView;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.swing.Colors;
import com.norvatro.swing.Fonts;
import com.norvatro.swing.LabelTextArea;
import com.norvatro.swing.border.RoundedBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultCaret;

/**
 * Finish wizard panel view. This page summarizes what will be changed based on settings the user chose.
 * 
 * 
 */
public class FinishWizardPanelView extends AbstractView implements WizardPanelView {

    private final WizardModel model;

    private LabelTextArea description;
    private JLabel settingsTitle;
    private JEditorPane settings;
    private JPanel panel;
    /**
     * The list is held apart from the UI, so notifications that arrive before the panel is built
     * are kept and drawn once the area exists.
     */
    private List<FinishWizardPanelNotification> notifications = new ArrayList<FinishWizardPanelNotification>();
    /**
     * Stays null until initComponents runs; updateNotificationArea treats null as "panel not built
     * yet".
     */
    private JPanel notificationAreaWrapper;
    
    /**
     * Class constructor.
     * 
     * @param model The model.
     */
    public FinishWizardPanelView(WizardModel model) {
        this.model = model;
    }

    /**
     * Get the view.
     * 
     * @return The view component.
     */
    public JComponent getView() {
        // The components themselves are created in buildPanel.
        return getPanel();
    }

    /**
     * Build the panel.
     * 
     * @return The panel.
     */
    protected JPanel buildPanel() {
        initComponents();
        return panel;
    }       
    
    /**
     * Adding rebuilds the whole area rather than appending one box.
     */
    public synchronized void addNotification(FinishWizardPanelNotification notification) {
        notifications.add(notification);
        updateNotificationArea();
    }
    
    public synchronized void removeNotification(FinishWizardPanelNotification notification) {
        // Removal matches with equals. An unknown notification leaves the list unchanged, but the
        // area is still rebuilt.
        notifications.remove(notification);
        updateNotificationArea();
    }
    
    private void updateNotificationArea() {
        // Before the build there is nothing to draw into; update later draws the list once the
        // area exists.
        if (notificationAreaWrapper == null) {
            return;
        }
        // The area is cleared and laid out again in one filling column, with a related-components
        // gap row before each notification.
        notificationAreaWrapper.removeAll();
        
        DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout("f:d:g", ""), notificationAreaWrapper);
        
        for (FinishWizardPanelNotification notification : notifications) {
            builder.appendRelatedComponentsGapRow();
            builder.nextRow();
            builder.append(buildNotification(notification));
        }
        // revalidate makes Swing lay out the replaced children again.
        notificationAreaWrapper.revalidate();
    }
    
    private Component buildNotification(FinishWizardPanelNotification notification) {
        JPanel comp = new JPanel(new BorderLayout());
        // Each box is a rounded border titled with the notification's title, with 5 pixels of
        // empty padding on its left and right inside.
        TitledBorder title = BorderFactory.createTitledBorder(new RoundedBorder(Colors.WIZARD_BORDER,1,20), notification.getTitle());
        Border border = BorderFactory.createCompoundBorder(title, BorderFactory.createEmptyBorder(0, 5, 0, 5));
        comp.setBorder(border);
        comp.setOpaque(false);

        // The message text sits in the centre of the BorderLayout, so it fills the box.
        LabelTextArea message = new LabelTextArea(notification.getMessage());
        
        comp.add(message);
        return comp;
    }     
    
    /**
     * Update the text.
     */
    void update() {
        // Description and heading texts come from the finish-panel message group, read again on
        // each update so they follow the locale.
        IMessages m = ApplicationContext.getMessages("wizard.installWizard.finishWizardPanel");
        description.setText(m.getString("text"));        
        settingsTitle.setText(m.getString("currentSettings"));
        
        // Only visible panels, in their order, add to the summary.
        List<WizardPanelDescriptor> panels = model.getVisibleOrderPanels();
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        
        boolean first = true;
        // Example: the subtracts "A", null and "B<indent>x" give <html>A<br>B followed by six
        // &nbsp; and x</html>. A null subtract produces no line.
        for (WizardPanelDescriptor panel : panels) {
            String subtract = panel.getSubtract();
            // some panels may return null here.  Don't display a blank line for a panel that doesn't have a subtract
            
            if (subtract != null) {
                // Don't add a blank line before the first subtract
                if(!first) {
                    sb.append("<br>");
                }
                // Each <indent> marker becomes six non-breaking spaces, because HTML collapses
                // ordinary spaces.
                sb.append(subtract.replaceAll("<indent>", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"));
                first = false;
            }
        }
        sb.append("</html>");
        settings.setText(sb.toString());
        // Redraws the notification list, which covers notifications that arrived before the panel
        // was built.
        updateNotificationArea();
    }    
    
    private synchronized void initComponents() {
        panel = new JPanel();        
        // One filling column, at least 150dlu. The rows are the description, a 7dlu gap, the
        // heading, the scroll pane (at least 10dlu, taking the extra height) and the notification
        // area.
        FormLayout layout = new FormLayout("f:150dlu:g", "p, 7dlu, p, f:10dlu:g, p");
        PanelBuilder builder = new PanelBuilder(layout, panel);
        builder.setOpaque(false);
        
        CellConstraints cc = new CellConstraints();    
        
        description = new LabelTextArea();
        settingsTitle = new JLabel();
        settingsTitle.setFont(Fonts.PLAIN_FONT);
        settings = new JEditorPane();
        settings.setFont(Fonts.PLAIN_FONT);
        settings.setBackground(Color.WHITE);
        settings.setContentType("text/html");
        // The pane is read-only, so the summary can't be edited.
        settings.setEditable(false);        
        // The caret's NEVER_UPDATE policy on the next line stops setText from moving the caret and
        // scrolling the summary away from its top.
        JScrollPane settingsScrollPane = new JScrollPane(settings);
        ((DefaultCaret)settings.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
        
        // Once this is created, add, remove and update draw notifications into it.
        notificationAreaWrapper = new JPanel();
        notificationAreaWrapper.setOpaque(false);
        
        builder.add(description, cc.xy(1, 1));
        builder.add(settingsTitle, cc.xy(1, 3));
        builder.add(settingsScrollPane, cc.xy(1, 4));   
        builder.add(notificationAreaWrapper, cc.xy(1, 5));
    }

}
