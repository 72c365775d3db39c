/*
 * Connects a MainFrame's task pane, window and button bar to the user objects behind the activated
 * items. Before the task pane switches items, the will-activate listener asks whether to apply or
 * revert the old item's pending changes, and it vetoes the switch on cancel. After activation, the
 * activated listener closes and unhooks the old user object, then installs the new item's title,
 * panels, button bar and default button. All listeners, the button actions and the close path
 * share one piece of state, currentItem. Closing the window runs prepareCloseView and then, unless
 * the user cancels, closeView.
 */
package com.norvatro.assistant.ui.main;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.ItemDescriptor;
import com.norvatro.assistant.ui.main.api.ItemActivationEvent;
import com.norvatro.assistant.ui.main.api.MainItemUserObject;
import com.norvatro.assistant.ui.main.api.SaveableChanges;
import com.norvatro.assistant.ui.util.modal.ModalPanelExecutorImpl;
import com.norvatro.assistant.ui.util.modal.api.ModalPanelExecutor;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.services.ServiceLocator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The default implementation of presentation controller.
 * 
 */
public class MainFrameController 
{
    /**
     * The main frame referred controller. 
     */
    private final MainFrame view;

    /** The current selected item. */
    private ItemDescriptor currentItem;

    /** The components modal executor. */
    private ModalPanelExecutor executor;

    /** The static application messages. */
    private IMessages messages = ApplicationContext.getMessages();

    /**
     * The view activation listener responsible for content panel replacement
     * and notifying currect view.
     */
    private ItemActivationListener activationListener = new ItemActivationListener() {
        // The previous user object is closed and unhooked before currentItem is replaced, so it no
        // longer keeps the modal executor or sends change events to the button bar.
        public void itemActivated(ItemActivationEvent e) {
            ItemDescriptor item = e.getNewItem();

            if (currentItem != null) {
                MainItemUserObject userObject = getUserObject(currentItem);
                userObject.onClose();
                userObject.setModalPanelExecutor(null);
                if (userObject instanceof SaveableChanges) {
                    ((SaveableChanges) userObject).removeChangeListener(changeListener);
                }
            }
            currentItem = item;
            // A null new item means nothing is selected, so every content area is emptied.
            if (item == null) {
                clearView();
            } else {
                MainItemUserObject userObject = getUserObject(item);
                MainItemUserObject currentItemUO = getUserObject(currentItem);
                // The shared executor, built on the frame's root pane, lets the item show modal
                // panels; it is set to null again when the item is left.
                userObject.setModalPanelExecutor(executor);
                
                Icon icon = item.getIcon();
                // An item without its own icon borrows the icon of its ancestor at level 1 for the
                // content title.
                if (icon == null) {
                    icon = item.getAncestorAt(1).getIcon();
                }
                view.setContentPanelTitle(icon, item.getTitle());
                view.setContentPanel(userObject.getContentPanel());
                view.setActionPanel(userObject.getActionPanel());
                // Only items with change support show the apply/reset bar; for them the frame's
                // default button is cleared, otherwise the item's own default button is used.
                view.setButtonBarVisible(userObject instanceof SaveableChanges);
                if (userObject instanceof SaveableChanges) {
                    view.setDefaultButton(null);
                    (((SaveableChanges) currentItemUO)).addChangeListener(changeListener);
                } else {
                    view.setDefaultButton(userObject.getDefaultButton());
                }
            }
            // Refreshes the bar for the new state; for example, a saveable item just activated
            // with no pending changes gets a disabled bar.
            updateButtonBarEnabledState();
        }

        // Resets each view area that itemActivated fills for an item, used when activation ends
        // with no selection.
        private void clearView() {
            view.setContentPanelTitle(null, null);
            view.setContentPanel(null);
            view.setActionPanel(null);
            view.setButtonBarVisible(false);
            view.setDefaultButton(null);
        }
    };

    /**
     * Runs before the task pane switches items; throwing ActivateVetoException keeps the old item
     * active.
     */
    private ItemWillActivateListener willActivateListener = new ItemWillActivateListener() {
        public void itemWillActivate(ItemActivationEvent e)
                throws ActivateVetoException {
            ItemDescriptor oldItem = e.getOldItem();

            if (oldItem != null) {
                MainItemUserObject oldItemUO = getUserObject(oldItem);

                if (oldItemUO instanceof SaveableChanges) {
                    SaveableChanges saveable = (SaveableChanges) oldItemUO;
                    if (saveable.hasChanges()) {
                        // YES_OK applies the changes, NO reverts them, and any other answer, such
                        // as cancel, vetoes the switch so the unsaved edits stay in place.
                        DialogHelper.OptionReturnType apply = showApplyChangesDialog(oldItem);
                        if (DialogHelper.OptionReturnType.YES_OK == apply) {
                            saveable.applyChanges();
                        } else if (DialogHelper.OptionReturnType.NO == apply) {
                            saveable.revertChanges();
                        } else {
                            throw new ActivateVetoException();
                        }
                    }
                }
            }
        }
    };

    /**
     * The window close listener closes the currently selected
     * {@link MainItemUserObject} and disposes the frame.
     * 
     */
    private WindowListener windowListener = new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent e) {
            // Window closing first gives the apply-changes prompt of prepareCloseView, then
            // calls closeView unless the user cancels.
            if (prepareCloseView()) {
                closeView();
            }
        }
    };

    /**
     * Action listener responsible for applying or reverting changes of the
     * currently selected item if it contains change support by implementing
     * the {@link SaveableChanges} interface.
     */
    private ActionListener actionListener = new ActionListener() {
        // The "apply" and "reset" commands come from the frame's button bar, which is shown only
        // for SaveableChanges items, so the current user object is cast to that type.
        public void actionPerformed(ActionEvent e) {
            if ("apply" == e.getActionCommand()) {
                ((SaveableChanges) currentItem.getUserObject()).applyChanges();
            } else if ("reset" == e.getActionCommand()) {
                ((SaveableChanges) currentItem.getUserObject()).revertChanges();
            }
        }
    };

    /**
     * Listener for change support completiones. It makes possible to 
     * turn on/off the button bar buttons depending on if the currently
     * selected {@link ItemDescriptor} has changes or contains the implementation 
     * of the interface {@link SaveableChanges} respectively.
     */
    private ChangeListener changeListener = new ChangeListener() {
        // Fired by the current saveable item when its change state moves, so the bar enables as
        // soon as there is something to apply or reset.
        public void stateChanged(ChangeEvent e) {
            updateButtonBarEnabledState();
        }
    };

    /**
     * Creates new presenter for specified {@link MainFrame}.
     * @param view the main frame to be controlled, non null
     */
    public MainFrameController(MainFrame view) {
        // Creates the modal executor on the frame's root pane and registers the four listeners;
        // from then on the frame drives this controller through events.
        this.view = view;
        this.executor = new ModalPanelExecutorImpl(view.getRootPane());

        view.addWindowListener(windowListener);
        view.getTaskPane().addItemActivatedListener(activationListener);
        view.getTaskPane().addItemWillActivateListener(willActivateListener);
        view.addActionListener(actionListener);
    }

    /**
     * Every item's user object is expected to be a MainItemUserObject, or the cast throws
     * ClassCastException.
     */
    private MainItemUserObject getUserObject(ItemDescriptor item) {
        return (MainItemUserObject) item.getUserObject();
    }

    private DialogHelper.OptionReturnType showApplyChangesDialog(ItemDescriptor item) {
        // The item title is passed as the message argument, so the question names the item whose
        // changes are pending.
        String message = messages.getString("application.action.apply.question.message", new Object[]{item.getTitle()});
        String title = messages.getString("application.action.apply.question.title", new Object[0]);
        // Shows a yes/no/cancel question dialog over the frame through the DialogHelper service
        // and returns the option the user picked.
        return ServiceLocator.getService(DialogHelper.class).showConfirmation(view,
        								title, 
                                        message, 
                                        DialogHelper.MessageType.QUESTION, 
                                        DialogHelper.OptionType.YES_NO_CANCEL);
    }

    /**
     * Items without change support leave the bar's enabled state as it was, since the bar is
     * hidden for them.
     */
    private void updateButtonBarEnabledState() {
        if (currentItem != null && currentItem.getUserObject() instanceof SaveableChanges) {
            view.setButtonBarEnabled(((SaveableChanges) currentItem.getUserObject()).hasChanges());
        }
    }

    /**
     * Closes the current user object and disposes the frame without asking about changes; callers
     * who want the prompt run prepareCloseView first. It always returns true.
     */
    public boolean closeView() {
        if (currentItem != null) {
            getUserObject(currentItem).onClose();
        }
        view.dispose();
        return true;
    }

    /**
     * Returns false only when the user cancels the dialog for a saveable item with pending
     * changes. In every other case, including when no item is selected, it returns true after
     * applying or reverting as chosen.
     */
    public boolean prepareCloseView() {
        Object userObject = currentItem != null ? currentItem.getUserObject() : null;
        if (userObject instanceof SaveableChanges) {
            SaveableChanges saveable = (SaveableChanges) userObject;
            if (saveable.hasChanges()) {
                switch (showApplyChangesDialog(currentItem)) {
                case YES_OK:
                    saveable.applyChanges();
                    break;
                case NO:
                    saveable.revertChanges();
                    break;
                case CANCEL:
                    return false;
                // Any other dialog result lets the close go on without touching the changes.
                default:
                    break;
                }
            }
        }

        return true;
    }

    /**
     * Activation goes through the task pane, so the will-activate check and the activation
     * listener both run for it.
     */
    public void activateItem(ItemDescriptor item) {
        view.getTaskPane().activate(item);
    }

    public void addItemGroup(ItemDescriptor group) {
        view.getTaskPane().addItemGroup(group);
    }
    
    /**
     * Adds the groups in the collection's iteration order; an empty collection adds nothing.
     */
    public void addItemGroups(Collection<ItemDescriptor> groups) {
        for (ItemDescriptor group : groups) {
            addItemGroup(group);
        }
    }
    
    public MainFrame getView()
    {
        return view;
    }
    
    public void setTaskPaneVisible(boolean visbile)
    {
        // Shows or hides the frame's task pane.
        view.setTaskPaneVisible(visbile);
    }
    
}
