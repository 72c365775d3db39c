package com.norvatro.ricli.components.properties;

import com.norvatro.ricli.components.properties.grid.api.PropertiesSaveHook;
import com.norvatro.ricli.components.properties.grid.api.SaveHookSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation to handle save hooks.
 *
 */
public class DefaultSaveHookSupport implements SaveHookSupport, PropertiesSaveHook {

		/** The save hooks. */
    private List<PropertiesSaveHook> hooks = new ArrayList<PropertiesSaveHook>();

    /**
     * Add a save hook.
     * @param hook the hook to add
     */
    public void addSaveHook(final PropertiesSaveHook hook) {
        this.hooks.add(hook);
    }

    /**
     * Remove a save hook.
     * @param hook the hook to remove
     */
    public void removeSaveHook(final PropertiesSaveHook hook) {
        this.hooks.remove(hook);
    }

    /**
     * Callback wrapper which invokes the original callback after all executed hooks have called their callback.
     */
    private class SaveCallbackSupport {

        /** The original callback of the properties window. */
        private final PropertiesWindow.SaveCallback originalSaveCallback;

        /** The current active callbacks. */
        private final List<PropertiesWindow.SaveCallback> callbacks = new ArrayList<PropertiesWindow.SaveCallback>();

        /** The current active hooks. */
        private final List<PropertiesSaveHook> executableHooks = new ArrayList<PropertiesSaveHook>();

        /** Indicate wether the save hooks are executed. */
        private boolean executed;

        /**
         * Constructor
         *
         * @param originalSaveCallback the save callback of the properties window.
         */
        public SaveCallbackSupport(final PropertiesWindow.SaveCallback originalSaveCallback) {
            this.originalSaveCallback = originalSaveCallback;
        }

        /**
         * Add a save hook to the execution list.
         *
         * @param hook the hook to add
         * @throws IllegalStateException if the execute method is already called.
         */
        public void add(final PropertiesSaveHook hook) {
            if (executed) {
                throw new IllegalStateException("Cannot add a hook if execute is already called.");
            }

            this.executableHooks.add(hook);
            // One callback per hook, at the same index as its hook. The original callback fires
            // once the last of them has succeeded. Removal relies on the identity of this
            // anonymous instance.
            this.callbacks.add(new PropertiesWindow.SaveCallback() {

                public void succeeded() {
                    SaveCallbackSupport.this.callbacks.remove(this);
                    if (SaveCallbackSupport.this.callbacks.isEmpty()) {
                        SaveCallbackSupport.this.originalSaveCallback.succeeded();
                    }
                }
            });
        }

        /**
         * Execute the save hooks, the callback should only be executed if the last hook has called its callback.
         *
         * @return true if one of the hooks returned true
         */
        public boolean execute() {
            // With no changed hooks the window callback fires at once and false is returned.
            if (this.executableHooks.isEmpty()) {
                this.originalSaveCallback.succeeded();
                return false;
            }

            boolean returnValue = false;
            this.executed = true;
            // A hook may call succeeded synchronously inside save, which shrinks callbacks; the
            // copy keeps index i paired with hook i. Callbacks not yet fired stay in the list, so
            // an early success cannot trigger the original callback before every hook has run.
            List<PropertiesWindow.SaveCallback> copyCallbacks = new ArrayList<PropertiesWindow.SaveCallback>(this.callbacks);
            for (int i = 0; i < this.executableHooks.size(); i++) {
                PropertiesSaveHook hook = this.executableHooks.get(i);
                PropertiesWindow.SaveCallback callback = copyCallbacks.get(i);
                returnValue |= hook.save(callback);
            }

            return returnValue;
        }
    }

    /**
     * Get a boolean indicating that one or more changes can be saved.
     * {@inheritDoc}
     */
    public boolean isChanged() {
        for (PropertiesSaveHook hook : this.hooks) {
            if (hook.isChanged()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Save the changed hooks.
     * {@inheritDoc}
     */
    public boolean save(final PropertiesWindow.SaveCallback callback) {

        // Only hooks that report a change take part. A new support object per save keeps each
        // save's pending callbacks apart.
        SaveCallbackSupport callbackSupport = new SaveCallbackSupport(callback);

        for (PropertiesSaveHook hook : this.hooks) {
            if (!hook.isChanged()) {
                continue;
            }
            callbackSupport.add(hook);
        }

        return callbackSupport.execute();
    }
}
