package com.norvatro.ricli.components.properties;

import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.style.InsetHelper;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.IllegalChildException;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.SplitPaneLayoutData;

/**
 * Properties window is a window with a ok, apply and cancel button.
 *
 */
public abstract class PropertiesWindow extends WisWindow {

    /**
     * Holds the properties pane.
     */
    private PropertiesPane propertiesPane;

    /** Indicate that the method add may be used. */
    private boolean mayAdd = true;

    /**
     * Create a new Properties window.
     */
    public PropertiesWindow() {
        setStyleName("WisWindow.Properties");
        setModal(true);
        propertiesPane = new PropertiesPane();

        add(propertiesPane);
        // From here on both add overloads throw; all content has to go through
        // addToPropertiesPane, which places it above the button bar.
        this.mayAdd = false;

        // Apply saves and leaves the window open, OK closes only once the save reports success,
        // Cancel closes without saving.
        propertiesPane.addApplyButtonActionListener(new ApplyActionListener());
        propertiesPane.addCancelButtonActionListener(new CancelActionListener());
        propertiesPane.addOkButtonActionListener(new OkActionListener());

        setResizable(false);
    }

    /**
     * Add a component to the properties pane.
     *
     * @param component with component to add
     */
    public void addToPropertiesPane(final Component component) {
        // Replaces any layout data the component already had, giving it the popup inner insets
        // inside the split pane.
        SplitPaneLayoutData layout = new SplitPaneLayoutData();
        layout.setInsets(InsetHelper.POPUP_INSIDE);
        component.setLayoutData(layout);
        propertiesPane.add(component);
    }

    /** {@inheritDoc} */
    @Override
    public void add(final Component component) {
        // Only the constructor's own add of the properties pane passes this check.
        if (!this.mayAdd) {
            throw new IllegalStateException("Cannot add to " + getClass().getName() + ", use addToPropertiesPanel() instead.");
        }
        super.add(component);
    }

    /** {@inheritDoc} */
    @Override
    public void add(final Component component, final int index) throws IllegalChildException {
        if (!this.mayAdd) {
            throw new IllegalStateException("Cannot add to " + getClass().getName() + ", use addToPropertiesPanel() instead.");
        }
        super.add(component, index);
    }

    /**
     * Get the properties pane.
     *
     * @return the properties pane
     */
    public PropertiesPane getPropertiesPane() {
        return propertiesPane;
    }

    /***
     * Save the changes.
     * @param callback the call back which must be invoked after all data has been saved.
     */
    public abstract void save(SaveCallback callback);

    /**
     * Get the dirty state of the components
     *
     * @return boolean indicating if the underlying components have changed or not
     */
    @Override
    public abstract boolean isDirty();

    /**
     * Action listener for the apply button.
     */
    private class ApplyActionListener
            implements ActionListener {

        /**
         * {@inheritDoc}
         */
        public void actionPerformed(final ActionEvent e) {
            save(new SaveCallbackAdapter());
        }

    }

    /**
     * Action listener for the ok button.
     */
    private class OkActionListener
            implements ActionListener {

        /**
         * {@inheritDoc}
         */
        public void actionPerformed(final ActionEvent e) {
            save(new SaveCallbackAdapter() {

                @Override
                public void succeeded() {
                    // Only reached when the save calls succeeded; a save that never does leaves
                    // the window open.
                    userClose(true);
                }
            });
        }

    }

    /**
     * Action listener for the cancel button.
     */
    private class CancelActionListener
            implements ActionListener {

        /**
         * {@inheritDoc}
         */
        public void actionPerformed(final ActionEvent e) {
            userClose(false);
        }

    }

    /**
     * Split the callback in multiple other call back. After all callbacks are invoked than this callback is invoked.
     *
     */
    public static class SaveCallbackSplitter {

        /** The call back which must be invoked after all callbacks are invoked. */
        private final SaveCallback callback;

        /** The created callbacks which are not yet invoked. */
        private List<SaveCallback> callbacks = new ArrayList<SaveCallback>();

        /** The number of callbacks which are not yet created. */
        private int nrOfCallbacks;

        /**
         * Constructor
         *
         * @param nrOfCallbacks the number of callbacks which must be created. After all callbacks are invoked the callback is invoked.
         * @param callback the call back which must be invoked after all callbacks are fired
         */
        public SaveCallbackSplitter(final int nrOfCallbacks, final SaveCallback callback) {
            // nrOfCallbacks is how many times get may be called. The final callback fires only
            // after all of them were handed out and each has succeeded. Example with 2: a = get();
            // a.succeeded() leaves the count at 1, so nothing fires; b = get(); b.succeeded()
            // empties the list with the count at 0 and fires the callback. With 0, get always
            // throws.
            this.nrOfCallbacks = nrOfCallbacks;
            this.callback = callback;
        }

        /**
         * Request a new call back
         * @return a new call back
         */
        public SaveCallback get() {
            if (this.nrOfCallbacks == 0) {
                throw new IllegalStateException("Maximum number of callbacks is reached.");
            }
            this.nrOfCallbacks--;
            SaveCallback newCallback = new SaveCallback() {

                @Override
                public void succeeded() {
                    callbacks.remove(this);
                    if (callbacks.isEmpty() && nrOfCallbacks == 0) {
                        callback.succeeded();
                    }
                }

            };

            this.callbacks.add(newCallback);
            return newCallback;
        }
    }


    /**
     * Callback for the save operation.
     *
     */
    public interface SaveCallback {

        /**
         * This method is called when the save operation has succeeded.
         */
        void succeeded();
    }

    /**
     * Adapter for the {@link SaveCallback}, all methods do nothing.
     *
     */
    public static class SaveCallbackAdapter implements SaveCallback {

        /** {@inheritDoc} */
        public void succeeded() {
        }
    }

    @Override
    public void setTestIdGenerator(final TestIdGenerator generator) {
        super.setTestIdGenerator(generator);
        // Hands the generator on to the properties pane as well.
        generator.assignTestIdGenerator(this.propertiesPane);
    }
}
