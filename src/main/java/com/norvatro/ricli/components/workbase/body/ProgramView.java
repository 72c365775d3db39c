package com.norvatro.ricli.components.workbase.body;

import com.norvatro.ricli.components.menu.action.ActionMenuModel;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.program.IProgram;
import com.norvatro.ricli.style.RicliImages;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventListener;

import nextapp.echo.app.Button;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.SplitPane;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.SplitPaneLayoutData;
import nextapp.echo.extras.app.BorderPane;
import nextapp.echo.extras.app.ContextMenu;

/**
 * A program view contains the view of a single program to be
 * displayed in the application layout. It consists of the tab title,
 * controls and the program view itself.
 */
public class ProgramView extends BorderPane {

    private static final TestIdGenerator TEST_ID_GENERATOR = TestIdGenerator.NULL_GENERATOR;
    private static final String CLOSE_COMMAND = "close";

    private final IProgram program;

    private SplitPane outerPane;
    private Label titleLabel;
    private Button closeButton;

    /**
     * Re-fires a click on the close button as a close event whose source is this view, because
     * close listeners cast the source to ProgramView.
     */
    private ActionListener closeForwarder = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            fireClose();
        }
    };

    /**
     * Creates program view for given program.
     * Initializes all the components of its view.
     * 
     * @param program Program to show
     */
    public ProgramView(IProgram program) {
        this.program = program;
        program.addPropertyChangeListener(new ProgramPropertyChangeListener());

        initComponents();
    }

    /**
     * Initialize all components
     */
    private void initComponents() {
        setStyleName("ProgramView");

        // The title row goes in the first pane; the program display is added as the second pane
        // only on first activation (see onActivate).
        outerPane = new SplitPane(4, new Extent(23));
        
        ImageReference closeImage = RicliImages.WINDOW_CLOSE_ICON.getImage();
        // The separator sits at the close icon's width, so one pane is exactly as wide as the
        // close button.
        SplitPane titleSplit = new SplitPane(1, closeImage.getWidth());
        
        // The close button and the context menu share this one layout data instance, so changing
        // it affects both.
        SplitPaneLayoutData titleLayout = new SplitPaneLayoutData();
        titleLayout.setInsets(new Insets(0, 4, 0, 0));
        titleLayout.setOverflow(SplitPaneLayoutData.OVERFLOW_HIDDEN);
        
        outerPane.add(titleSplit);

        titleLabel = new Label(program.getTitle());
        titleLabel.setStyleName("ProgramTitle");

        closeButton = new Button(closeImage);
        closeButton.setDisabledIcon(RicliImages.WINDOW_CLOSE_ICON_DISABLED.getImage());
        closeButton.setLayoutData(titleLayout);
        closeButton.setEnabled(program.isClosable());
        closeButton.addActionListener(closeForwarder);
        TEST_ID_GENERATOR.assignTestId(closeButton, "CloseBtn");
        titleSplit.add(closeButton);

        // The title label is shown only through the context menu wrapping it; it is never added to
        // the split pane directly.
        ContextMenu contextMenu = createContextMenu(titleLabel);
        contextMenu.setLayoutData(titleLayout);
        titleSplit.add(contextMenu);

        add(outerPane);
    }

    /**
     * Creates the context menu model
     * @param applyTo the component on which the context menu will be applied
     *          
     * @return A new ContextMenu instance
     */
    private ContextMenu createContextMenu(Component applyTo) {
        ActionMenuModel model = new ActionMenuModel();
        model.addActions(program.getContextMenuActions());
        ContextMenu menu = new ContextMenu(applyTo);
        menu.setStyleName("ContextMenu");
        model.connect(menu);
        return menu;
    }

    /**
     * @return The program for this view
     */
    public IProgram getProgram() {
        return program;
    }

    /**
     * Global activate handler
     */
    public void onActivate() {
        program.onActivate();

        // A count of 1 means only the title row exists, so the program display is created and
        // added once, on first activation; later activations do not add it again.
        if (outerPane.getComponentCount() == 1) {
            outerPane.add(program.getDisplay());
        }
    }

    /**
     * @param listener Close listener to add
     */
    public void addCloseListener(ActionListener listener) {
        getEventListenerList().addListener(ActionListener.class, listener);
    }

    /**
     * @param listener Close listener to remove
     */
    public void removeCloseListener(ActionListener listener) {
        getEventListenerList().removeListener(ActionListener.class, listener);
    }

    /**
     * Helper method notify listeners that the tab has been closed
     */
    private void fireClose() {
        // Skips building an empty listener list just to find no listeners in it.
        if (!hasEventListenerList()) {
            return;
        }

        EventListener[] listeners = getEventListenerList().getListeners(ActionListener.class);
        if (listeners.length == 0) {
            return;
        }

        ActionEvent e = new ActionEvent(this, CLOSE_COMMAND);
        for (int i = 0; i < listeners.length; i++) {
            ((ActionListener) listeners[i]).actionPerformed(e);
        }
    }

    /**
     * Handler for property changes in the program object.
     * Updates the program view if required.
     */
    private class ProgramPropertyChangeListener implements PropertyChangeListener {

        /**
         * Only the property names "title" and "closeable" are handled; others are ignored. A null
         * "closeable" value throws on unboxing.
         */
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            String propertyName = event.getPropertyName();
            if ("title".equals(propertyName)) {
                titleLabel.setText((String) event.getNewValue());
            } else if ("closeable".equals(propertyName)) {
                closeButton.setEnabled((Boolean) event.getNewValue());
            }
        }
    };
}
