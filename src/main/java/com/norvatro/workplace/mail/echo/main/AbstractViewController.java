/*
 * Shared base for the mail module's expanded and collapsed views. Each controller holds the
 * explorer model, access to the main controller for switching views, and one forwarder that relays
 * clicks on the separator button to listeners registered through this class. Subclasses build
 * their layout on the split pane from createSeparatorSplitPane and supply their own root component
 * and selection model. createFsConverter lets generic file-system actions work on mail objects by
 * mapping messages and folders to their representing files and directories.
 */
package com.norvatro.workplace.mail.echo.main;

import com.norvatro.echo.app.PositioningContainer;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.item.selection.impl.BridgingItemSelectionModel;
import com.norvatro.ricli.util.api.Disposable;
import com.norvatro.workplace.mail.api.Folder;
import com.norvatro.workplace.mail.api.MailObject;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.echo.overview.MailExplorerModel;
import com.norvatro.workplace.mail.echo.util.BundleResourceImageReference;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Button;
import nextapp.echo.app.Component;
import nextapp.echo.app.ContentPane;
import nextapp.echo.app.Extent;
import nextapp.echo.app.SplitPane;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

/**
 * Base implementation for the expanded and collapsed view.
 */
public abstract class AbstractViewController implements Disposable {

    /**
     * Explorer model shared with the subclass; its items are also the search space for converting
     * file-system objects back to mail objects.
     */
    private final MailExplorerModel model;

    private final MainViewControllerAccess mainControllerAccess;
    
    /**
     * Created once per controller and attached to every separator button built by this instance,
     * so listeners added later still receive clicks.
     */
    private final SeparatorActionForwarder actionForwarder;

    public AbstractViewController(MailExplorerModel model, MainViewControllerAccess mainControllerAccess) {
        this.model = model;
        this.mainControllerAccess = mainControllerAccess;
        this.actionForwarder = new SeparatorActionForwarder();
    }

    /**
     * Returns this view's root component.
     */
    public abstract Component getComponent();

    /**
     * With a 14-pixel separator position, the first child (the MessageBarSeparator added here)
     * forms a narrow strip on the trailing side; the caller adds the view's main content as the
     * second child.
     */
    protected SplitPane createSeparatorSplitPane(String tooltipText) {
        SplitPane pane = new SplitPane(SplitPane.ORIENTATION_HORIZONTAL_TRAILING_LEADING, new Extent(14));
        pane.add(new MessageBarSeparator(tooltipText));
        return pane;
    }

    /**
     * Returns the model.
     */
    public MailExplorerModel getModel() {
        return model;
    }

    /**
     * Returns this view's selection model.
     */
    public abstract ItemSelectionModel<MailObject> getSelectionModel();

    /**
     * convertSource maps a Message to its representing file and a Folder to its representing
     * directory, and yields null for any other type; convertTarget reverses this by searching the
     * model.
     */
    public BridgingItemSelectionModel.Converter<MailObject, FileSystemObject> createFsConverter() {
        return new BridgingItemSelectionModel.Converter<MailObject, FileSystemObject>() {

            @Override
            public FileSystemObject convertSource(MailObject object) {
                if (object instanceof Message) {
                    return ((Message) object).getRepresentingFile();
                }
                if (object instanceof Folder) {
                    return ((Folder) object).getRepresentingDirectory();
                }
                return null;
            }

            @Override
            public MailObject convertTarget(FileSystemObject fsObject) {
                // Linear scan over the current model items, converting each and comparing with
                // equals; the first match wins, and an IllegalArgumentException is thrown when no
                // item maps to the given object.
                for (MailObject mailObject : model.getItems()) {
                    if (convertSource(mailObject).equals(fsObject)) {
                        return mailObject;
                    }
                }
                throw new IllegalArgumentException("fsObject");
            }
        };
    }

    protected MainViewControllerAccess getMainControllerAccess() {
        return mainControllerAccess;
    }
    
    /**
     * Adds a listener to be notified of the user's activation of the view 
     * separator button/expand/collapse.
     * 
     * @param l the ActionListener to be notified
     */
    public void addSeparatorActionListener(ActionListener l) {
        // Listeners are called in the order they were added, once per click on the separator
        // button.
        actionForwarder.listeners.add(l);
    }
    
    /**
     * Removes a listener to be notified of the user's activation of the view 
     * separator button/expand/collapse.
     * 
     * @param l the ActionListener to be removed
     */
    public void removeSeparatorActionListener(ActionListener l) {
        // List.remove drops only the first occurrence, so a listener added twice stays registered
        // once.
        actionForwarder.listeners.remove(l);
    }

    /**
     * No-op in the base class; subclasses override it and still call super.
     */
    @Override
    public void dispose() {
    }

    /**
     * Separator strip holding a single button placed 225 pixels from the top, with a rollover icon
     * and the caller's tooltip.
     */
    private class MessageBarSeparator extends ContentPane {

        public MessageBarSeparator(String tooltipText) {
            PositioningContainer posContainer = new PositioningContainer();
            posContainer.setVerticalOffset(new Extent(225));
            Button button = new Button(new BundleResourceImageReference("separator_button.png"));
            button.setRolloverEnabled(true);
            button.setRolloverIcon(new BundleResourceImageReference("separator_button_rollover.png"));
            button.setToolTipText(tooltipText);
            button.addActionListener(actionForwarder);
            posContainer.add(button);
            add(posContainer);
        }

    }
    
    /**
     * The listener list is iterated directly, so adding or removing a separator listener from
     * inside a callback would raise ConcurrentModificationException.
     */
    private class SeparatorActionForwarder implements ActionListener {
        private List<ActionListener> listeners = new ArrayList<ActionListener>();

        public SeparatorActionForwarder() {
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            for (ActionListener l : listeners) {
                l.actionPerformed(e);
            }
        }
    }
}
