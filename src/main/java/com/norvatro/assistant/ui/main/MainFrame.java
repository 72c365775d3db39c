package com.norvatro.assistant.ui.main;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.config.server.api.ServerConfig;
import com.norvatro.assistant.ui.AssistantImages.AssistantImage;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.RoundedPanel;
import com.norvatro.swing.border.RoundedBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.EventListenerList;

/**
 * The UI representation of the application main window.
 */
public class MainFrame extends JFrame {

    public static final String ACTION_APPLY = "apply";
    public static final String ACTION_RESET = "reset";

    private IMessages messages = ApplicationContext.getMessages();

    private TaskPane taskPane;
    private JPanel taskPaneArea;
    private JLabel contentPaneTitle;
    private JPanel actionPaneArea;
    private JPanel contentPaneWrapper;
    private JPanel buttonBar;
    private JPanel actionPaneWrapper;
    private EventListenerList listenerList = new EventListenerList();
    /**
     * Re-fires the apply and reset button events to listeners registered on this frame. The event
     * source stays the button, and the action command identifies which one.
     */
    private ActionListener actionForwarder = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            fireActionPerformed(e);
        }
    };
    private JButton applyButton;
    private JLabel divider;

    /**
     * Constructor for frame
     */
    public MainFrame() {
        String installName = ServiceLocator.getService(ServerConfig.class).getInstallName();
        setTitle(messages.getString("application.window.title", installName));
        setIconImage(AssistantImage.APPLICATION_ICON.getImage());
        // The close button alone neither hides nor disposes the frame. Closing needs an explicit
        // dispose(), which also fires windowClosed.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        initComponents();
    }

    /**
     * @param title the title of the frame
     * @param messages the localized messages instance that is used to retrieve localized strings
     */
    MainFrame(String title, IMessages messages) {
        setTitle(title);
        // Must be assigned before initComponents, which reads messages for the button and action
        // pane labels.
        this.messages = messages;
        setIconImage(AssistantImage.APPLICATION_ICON.getImage());
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        initComponents();
    }

    /**
     * Initializes the UI.
     */
    private void initComponents() {

        // Columns are the task pane, an 11px column for the divider, the growing content area and
        // the action pane. The single row fills the height.
        FormLayout mainLayout = new FormLayout(
                "p, 11px, f:d:g, d",  // columns
                "f:d:g");  // rows
        PanelBuilder builder = new PanelBuilder(mainLayout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        builder.setBackground(new Color(0xe0dfe3));
        builder.setOpaque(true);

        taskPaneArea = createTaskPaneArea();

        final ImageIcon dividerIcon = new ImageIcon(AssistantImage.DIVIDER.getImage());
        final ImageIcon dividerRolloverIcon = new ImageIcon(AssistantImage.DIVIDER_ROLLOVER.getImage());
        divider = new JLabel(dividerIcon);
        // Tooltip text is only set by setTaskPaneVisible. Until that is called, the divider shows
        // no tooltip.
        ToolTipManager.sharedInstance().registerComponent(divider);
        divider.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        divider.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                toggleTaskPane();
            }

            public void mouseEntered(MouseEvent e) {
                divider.setIcon(dividerRolloverIcon);
            }

            public void mouseExited(MouseEvent e) {
                divider.setIcon(dividerIcon);
            }
        });

        // This builds buttonBar and contentPaneWrapper, which setTaskPaneVisible and the button
        // bar setters rely on.
        JPanel contentPaneArea = createMiddlePanel();

        JPanel wrappedActionPaneArea = createActionPaneArea();
        // The 11px left gap sits on this outer panel, so hiding it removes the gap along with the
        // pane.
        actionPaneArea = new JPanel(new BorderLayout());
        actionPaneArea.setOpaque(false);
        actionPaneArea.setBorder(BorderFactory.createEmptyBorder(0, 11, 0, 0));
        actionPaneArea.add(wrappedActionPaneArea);

        builder.add(taskPaneArea, cc.xy(1, 1));
        builder.add(divider, cc.xy(2, 1));
        builder.add(contentPaneArea, cc.xy(3, 1));
        builder.add(actionPaneArea, cc.xy(4, 1));

        add(builder.getPanel());
    }

    /**
     * Sets the task pane visibility.
     * @param visible true, iff the task pane should be visible
     */
    void setTaskPaneVisible(boolean visible) {
        taskPaneArea.setVisible(visible);
        String tooltipKey;
        if (visible) {
            tooltipKey = "application.action.toggle.hide.tooltip";
        }
        else {
            tooltipKey = "application.action.toggle.show.tooltip";
        }
        divider.setToolTipText(messages.getString(tooltipKey));
        // Revalidating the root pane lets the layout recompute column widths after the task pane
        // is shown or hidden.
        getRootPane().revalidate();
        getRootPane().repaint();
        contentPaneWrapper.repaint();
    }

    /**
     * Toggles the task pane visibility.
     */
    private void toggleTaskPane() {
        setTaskPaneVisible(! taskPaneArea.isVisible());
    }

    /**
     * Sets the action pane visibility.
     * @param visible true, iff the action pane should be visible
     */
    private void setActionPaneVisible(boolean visible) {
        actionPaneArea.setVisible(visible);
    }

    /**
     * @return the task pane component
     */
    private JPanel createTaskPaneArea() {

        // The 20 here matches the value passed to RoundedBorder below.
        RoundedPanel panel = new RoundedPanel(20);

        FormLayout layout = new FormLayout("200px", "f:p:g");
        panel.setLayout(layout);
        Border outsideBorder = new RoundedBorder(new Color(0xd1d1d1), 1, 20);
        Border insideBorder = BorderFactory.createEmptyBorder(5, 8, 5, 8);
        CompoundBorder border = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
        panel.setBorder(border);
        panel.setBackground(Color.WHITE);
        panel.setOpaque(true);
        // Transparent, so the white rounded background shows through.
        JPanel wrappingPanel = new JPanel(new BorderLayout());
        wrappingPanel.setOpaque(false);
        taskPane = new TaskPane();
        JScrollPane scrollPane = new JScrollPane(taskPane);
        scrollPane.setBorder(null);
        // The task pane column is fixed at 200px, so only vertical scrolling is offered.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        wrappingPanel.add(scrollPane);
        panel.add(wrappingPanel, "1, 1");

        return panel;
    }

    /**
     * Creates the rounded border used by the content and action panes.
     * @return the border
     */
    private CompoundBorder createBorder() {
        // A new border is built on each call, so the content and action panes never share one
        // instance.
        Border outsideBorder = new RoundedBorder(new Color(0xd1d1d1), 1, 20);
        Border insideBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        return BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
    }


    /**
     * Creates the middle panel holding the content pane and the button bar.
     * @return the middle panel
     */
    private JPanel createMiddlePanel() {
        FormLayout layout = new FormLayout(
                "f:p:g",  // columns
                "f:d:g, p");  // rows
        JPanel panel = new JPanel(layout);
        panel.setOpaque(false);
        buttonBar = createButtonBar();
        panel.add(createContentPaneArea(), "1, 1");
        panel.add(buttonBar, "1, 2");

        return panel;
    }

    /**
     * Creates the content pane component.
     * @return the content pane component
     */
    private JPanel createContentPaneArea() {

        RoundedPanel panel = new RoundedPanel(20);
        panel.setBorder(createBorder());
        panel.setOpaque(true);
        panel.setBackground(Color.WHITE);

        // Rows are title, 2dlu gap, separator, 4dlu gap, then the content, which fills the rest.
        FormLayout layout = new FormLayout("f:d:g", "p, 2dlu, p, 4dlu, f:d:g");
        panel.setLayout(layout);

        contentPaneTitle = new JLabel();
        Font labelFont = contentPaneTitle.getFont().deriveFont(Font.BOLD);
        contentPaneTitle.setFont(labelFont);

        contentPaneWrapper = new JPanel(new BorderLayout());
        contentPaneWrapper.setOpaque(false);
        panel.add(contentPaneTitle, "1, 1");
        panel.add(new JSeparator(JSeparator.HORIZONTAL), "1, 3");
        panel.add(contentPaneWrapper, "1, 5");

        return panel;
    }

    /**
     * Creates the button bar.
     * @return the button bar
     */
    private JPanel createButtonBar() {
        applyButton = new JButton(messages.getString("general.apply"));
        // The root pane already exists from the JFrame constructor. setDefaultButton(null)
        // restores apply as the default.
        getRootPane().setDefaultButton(applyButton);
        // The first character of the localized string is passed as an int key code, so it should
        // be an uppercase letter or a digit. An empty message throws
        // StringIndexOutOfBoundsException.
        applyButton.setMnemonic(new Integer(messages.getString("general.apply.mnemonic").charAt(0)));
        applyButton.setActionCommand(ACTION_APPLY);
        applyButton.addActionListener(actionForwarder);
        JButton reset = new JButton(messages.getString("general.reset"));
        reset.setActionCommand(ACTION_RESET);
        reset.addActionListener(actionForwarder);
        reset.setMnemonic(new Integer(messages.getString("general.reset.mnemonic").charAt(0)));

        // Apply takes the OK position and reset takes the Cancel position.
        JPanel panel = ButtonBarFactory.buildOKCancelBar(applyButton, reset);
        panel.setOpaque(false);
        panel.setBorder(Borders.DLU4_BORDER);

        return panel;
    }

    /**
     * Creates the action pane component.
     * @return the action pane component
     */
    private JPanel createActionPaneArea() {

        RoundedPanel panel = new RoundedPanel(20);
        panel.setBorder(createBorder());
        panel.setBackground(Color.WHITE);
        panel.setOpaque(true);
        // The width is at least 220px, or the preferred width if that is larger, and the column
        // may grow.
        FormLayout layout = new FormLayout("f:[220px, p]:g", "p, 2dlu, p, 4dlu, f:p:g");
        panel.setLayout(layout);

        JLabel actionPaneTitle = new JLabel(messages.getString("application.actions.title"));
        actionPaneTitle.setFont(actionPaneTitle.getFont().deriveFont(Font.BOLD));
        actionPaneWrapper = new JPanel(new BorderLayout());
        actionPaneWrapper.setOpaque(false);
        panel.add(actionPaneTitle, "1, 1");
        panel.add(new JSeparator(JSeparator.HORIZONTAL), "1, 3");
        panel.add(actionPaneWrapper, "1, 5");

        return panel;
    }

    /**
     * @return the task pane part of this main window
     */
    TaskPane getTaskPane() {
        return taskPane;
    }

    /**
     * Sets the content pane to the given component.
     * @param contentPane the content pane
     */
    void setContentPanel(JPanel contentPane) {
        contentPaneWrapper.removeAll();
        // Null leaves the content area empty.
        if (contentPane != null) {
            contentPaneWrapper.add(contentPane);
        }
        contentPaneWrapper.revalidate();
        contentPaneWrapper.repaint();
    }

    /**
     * Sets the content pane title.
     * @param icon the content pane title icon, may be null
     * @param title the title to be set
     */
    void setContentPanelTitle(Icon icon, String title) {
        contentPaneTitle.setIcon(icon);
        contentPaneTitle.setText(title);
    }

    /**
     * Sets the action pane to the given component.
     * @param actionPane the action pane
     */
    void setActionPanel(JPanel actionPane) {
        // Null hides the whole action column, including its gap.
        setActionPaneVisible(actionPane != null);
        actionPaneWrapper.removeAll();
        if (actionPane != null) {
            actionPaneWrapper.add(actionPane);
        }
        actionPaneWrapper.revalidate();
        actionPaneWrapper.repaint();
    }

    /**
     * Sets the default button.
     * @param button the default button, null is permitted
     */
    void setDefaultButton(JButton button) {
        // Null falls back to the apply button rather than clearing the default.
        if (button == null) {
            button = applyButton;
        }
        getRootPane().setDefaultButton(button);
    }

    /**
     * Sets the button bar visibility of the main window
     * @param visible true, iff the button bar should be visible
     */
    void setButtonBarVisible(boolean visible) {
        buttonBar.setVisible(visible);
    }

    /**
     * Sets the button bar enablement.
     * @param enabled true, iff the button bar should be enabled
     */
    void setButtonBarEnabled(boolean enabled) {
        // Affects every component in the bar, meaning both apply and reset.
        for (Component c : buttonBar.getComponents()) {
            c.setEnabled(enabled);
        }
    }

    /**
     * Adds an action listener to the main window
     * @param l the actionListener to add
     */
    void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    /**
     * Removes an action listener from the main window
     * @param l the actionListener to remove
     */
    void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    /**
     * Fires an action event to all registered listeners
     * @param e the action event to fire
     */
    private void fireActionPerformed(ActionEvent e) {
        // getListeners returns a snapshot array, so listeners added or removed during dispatch
        // only affect later events. A listener that throws stops delivery to the rest.
        ActionListener[] listeners = listenerList.getListeners(ActionListener.class);
        for (ActionListener l : listeners) {
            l.actionPerformed(e);
        }
    }

    /**
     * After this runs, listenerList is null, so the frame must not take new listeners or fire
     * button actions any more. The task pane is disposed after the frame itself.
     */
    public void dispose() {
        super.dispose();
        listenerList = null;
        applyButton = null;
        taskPane.dispose();
    }
}
