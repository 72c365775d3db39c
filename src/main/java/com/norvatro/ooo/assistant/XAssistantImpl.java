/*
 * Gives office code access to a file manager, a dialog provider, the install name, the locale and
 * the online state, and relays assistant state changes. The constructor builds the file manager
 * and dialog provider from the component context. It also subscribes an inner
 * AssistantStateForwarder to the shared AssistantStateChangeForwarder. Each event that forwarder
 * receives is re-fired, with this object as Source, to the state listeners registered here. State
 * listeners and event listeners share one WeakEventListenerList, keyed by interface class. dispose
 * unsubscribes, notifies every listener that the object is going away, then empties the list.
 */
package com.norvatro.ooo.assistant;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.PresenceManager;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.ooo.assistant.files.XFileManager;
import com.norvatro.ooo.assistant.files.XFileManagerImpl;
import com.norvatro.ooo.assistant.ui.XDialogProvider;
import com.norvatro.ooo.assistant.ui.XDialogProviderImpl;
import com.norvatro.ooo.util.WeakEventListenerList;
import com.norvatro.services.ServiceLocator;
import com.sun.star.frame.XModel;
import com.sun.star.lang.DisposedException;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.XEventListener;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.uno.XComponentContext;

import java.util.List;

import org.apache.log4j.Logger;

public class XAssistantImpl extends WeakBase implements XAssistant {

    private static final Logger logger = Logger.getLogger(XAssistantImpl.class);

    private XFileManagerImpl fileManager;
    private XDialogProviderImpl dialogProvider;
    private final WeakEventListenerList listeners = new WeakEventListenerList();
    /**
     * Kept in a field so that dispose can unregister the same instance it registered.
     */
    private final XAssistantStateListener forwarder = new AssistantStateForwarder();

    public XAssistantImpl(final XComponentContext context) {
        super();
        this.fileManager = new XFileManagerImpl(context);
        this.dialogProvider = new XDialogProviderImpl(context);
        // Until dispose removes this listener, every core state change is re-fired through
        // fireAssistantStateChange.
        AssistantStateChangeForwarder.INSTANCE.addAssistantStateListener(forwarder);
    }

    public XFileManager getFileManager() {
        return fileManager;
    }

    public String getName() {
        return Config.getServerConfig().getInstallName();
    }

    public boolean isOnline() {
        // Identity comparison on the enum: any state other than ONLINE, including RECONNECTING,
        // reports false.
        return AssistantStateListener.AssistantState.ONLINE == Assistant.getInstance().getCurrentState();
    }

    public void goOnline(final boolean online) {
        // The PresenceManager is looked up on each call rather than cached.
        PresenceManager presenceManager = ServiceLocator.getService(PresenceManager.class);
        if (online) {
            presenceManager.goOnline();
        } else {
            presenceManager.goOffline();
        }
    }

    public boolean hasModel(final XModel xModel) {
        // Calls the file manager, which dispose sets to null, so this and hasModelForUrl must not
        // be called after dispose.
        return getFileManager().hasModel(xModel);
    }

    public boolean hasModelForUrl(final String url) {
        return getFileManager().hasModelForUrl(url);
    }

    public XDialogProvider getDialogProvider() {
        return dialogProvider;
    }

    public String getLocale() {
        return Config.getClientConfig().getLocale().toString();
    }

    public AssistantState getCurrentState() {
        // A core state that has no plugin counterpart, or a null state, yields null.
        return AssistantStateMapper.getPluginAssistantState(Assistant.getInstance().getCurrentState());
    }

    private void fireAssistantStateChange(final AssistantState oldState, final AssistantState newState) {
        // Mapping back to the core enum is only for the log text, so it is done inside the debug
        // guard.
        if (logger.isDebugEnabled()) {
            AssistantStateListener.AssistantState coreOldState = AssistantStateMapper.getAssistantState(oldState);
            AssistantStateListener.AssistantState coreNewState = AssistantStateMapper.getAssistantState(newState);
            logger.debug("XAssistantImpl#fireAssistantStateChange | oldState: " + coreOldState + ", newState: " + coreNewState);
        }

        final AssistantStateChangeEvent event = new AssistantStateChangeEvent();
        event.OldState = oldState;
        event.NewState = newState;
        // Source is set to this object, so listeners see the assistant they registered with; the
        // Source of the incoming event is not passed on.
        event.Source = this;

        final List<?> listenerList = listeners.getListeners(XAssistantStateListener.class);
        if (logger.isDebugEnabled()) {
            logger.debug("XAssistantImpl#fireAssistantStateChange | listener count: " + listenerList.size());
        }
        for (final Object object : listenerList) {
            // Guards the cast below: entries of another type are skipped instead of throwing
            // ClassCastException.
            if (!XAssistantStateListener.class.isInstance(object)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("XAssistantImpl#fireAssistantStateChange | listener not a listener instance ?! : " + object);
                }
                continue;
            }
            final XAssistantStateListener listener = (XAssistantStateListener) object;
            try {
                listener.stateChanged(event);
            } catch (DisposedException e) {
                logger.warn("XAssistantImpl#fireAssistantStateChange | listener disposed", e);
                listeners.remove(XAssistantStateListener.class, listener);
            } catch (Exception e) {
                logger.warn("XAssistantImpl#fireAssistantStateChange | error while firing assistant state change", e);
            }
        }
    }

    private void fireDisposing() {
        final EventObject event = new EventObject(this);
        // No class key is passed here, and each returned entry is cast to XEventListener. A failed
        // cast or a listener exception is caught per entry, so every entry is still visited.
        final List<?> listenerList = listeners.getListeners();
        for (final Object object : listenerList) {
            try {
                ((XEventListener) object).disposing(event);
            } catch (Exception e) {
                logger.warn("error while firing XAssistantImpl dispose", e);
            }
        }
    }

    /**
     * The steps run in order: first unsubscribe so that no state event arrives during teardown,
     * then fire disposing while the listeners are still registered, and only then clear the list.
     */
    public void dispose() {
        if (logger.isDebugEnabled()) {
            logger.debug("disposing XAssistantImpl: " + this);
        }
        this.fileManager = null;
        this.dialogProvider = null;
        AssistantStateChangeForwarder.INSTANCE.removeAssistantStateListener(forwarder);

        fireDisposing();
        listeners.clear();
    }

    public void addAssistantStateListener(final XAssistantStateListener listener) {
        if (logger.isDebugEnabled()) {
            logger.debug("XAssistantImpl#addAssistantStateListener " + listener);
        }
        listeners.add(XAssistantStateListener.class, listener);
    }

    public void removeAssistantStateListener(XAssistantStateListener listener) {
        if (logger.isDebugEnabled()) {
            logger.debug("XAssistantImpl#removeAssistantStateListener " + listener);
        }
        listeners.remove(XAssistantStateListener.class, listener);
    }

    public void addEventListener(final XEventListener listener) {
        listeners.add(XEventListener.class, listener);
    }

    public void removeEventListener(final XEventListener listener) {
        listeners.remove(XEventListener.class, listener);
    }

    /**
     * Inner listener that carries the shared forwarder's events into the enclosing instance.
     */
    private final class AssistantStateForwarder extends WeakBase implements XAssistantStateListener {

        public void stateChanged(final AssistantStateChangeEvent event) {
            fireAssistantStateChange(event.OldState, event.NewState);
        }

        public void disposing(final EventObject event) {
            // A disposing notice to this inner listener tears down the whole enclosing assistant.
            dispose();
        }
    }
}
