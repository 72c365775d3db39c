/*
 * Bridges the core assistant's state notifications to UNO-side XAssistantStateListener objects.
 * One shared instance registers an anonymous adapter with Assistant.getInstance() when it is
 * built. Each core state change is translated through AssistantStateMapper into an
 * AssistantStateChangeEvent and delivered to the listeners held in a WeakEventListenerList.
 * Listeners join and leave through the add and remove methods. During delivery, a listener that
 * throws DisposedException is removed; any other exception is only logged, so the remaining
 * listeners still get the event.
 */
package com.norvatro.ooo.assistant;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.state.api.AssistantStateListenerAdapter;
import com.norvatro.assistant.state.api.StateChangeEvent;
import com.norvatro.ooo.util.WeakEventListenerList;
import com.sun.star.lang.DisposedException;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Forwards assistant state changes to registered XAssistantStateListeners.
 */
public class AssistantStateChangeForwarder {

    private static final Logger logger = Logger.getLogger(AssistantStateChangeForwarder.class);

    /**
     * Eager initialization runs the constructor, and so the registration with the core assistant,
     * when this class is initialized; Assistant.getInstance() must be usable by then.
     */
    public static final AssistantStateChangeForwarder INSTANCE = new AssistantStateChangeForwarder();

    private WeakEventListenerList listeners = new WeakEventListenerList();
    /**
     * Field initializers run before the constructor body, so this adapter already exists when the
     * constructor registers it.
     */
    private final AssistantStateListener forwarder = new AssistantStateListenerAdapter(true) {
        public void stateChange(final StateChangeEvent event) {
            fireAssistantStateChange(event);
        }
    };

    /**
     * Singleton; registers itself as state change listener at the assistant.
     */
    private AssistantStateChangeForwarder() {
        Assistant.getInstance().addStateChangeListener(forwarder);
    }

    public static final AssistantStateChangeForwarder getInstance() {
        return INSTANCE;
    }

    private void fireAssistantStateChange(final StateChangeEvent event) {
        if (logger.isDebugEnabled()) {
            logger.debug("AssistantStateChangeForwarder#fireAssistantStateChange | old state: " + event.getOldState()
                    + ", new state: " + event.getNewState());
        }
        final AssistantStateChangeEvent pluginEvent = new AssistantStateChangeEvent();
        // A null core state maps to null, so a missing old state reaches listeners as a null
        // OldState.
        pluginEvent.OldState = AssistantStateMapper.getPluginAssistantState(event.getOldState());
        pluginEvent.NewState = AssistantStateMapper.getPluginAssistantState(event.getNewState());

        final List<?> listenerList = listeners.getListeners(XAssistantStateListener.class);
        if (logger.isDebugEnabled()) {
            logger.debug("AssistantStateChangeForwarder#fireAssistantStateChange | listener count: " + listenerList.size());
        }
        for (final Object object : listenerList) {
            // The cast holds because addAssistantStateListener only accepts
            // XAssistantStateListener for this class key.
            final XAssistantStateListener listener = (XAssistantStateListener) object;
            try {
                listener.stateChanged(pluginEvent);
            } catch (DisposedException e) {
                logger.warn("XAssistantImpl#fireAssistantStateChange | listener disposed", e);
                listeners.remove(XAssistantStateListener.class, listener);
            } catch (Exception e) {
                logger.warn("XAssistantImpl#fireAssistantStateChange | error while firing assistant state change", e);
            }
        }
    }

    public void addAssistantStateListener(final XAssistantStateListener listener) {
        listeners.add(XAssistantStateListener.class, listener);
    }

    public void removeAssistantStateListener(final XAssistantStateListener listener) {
        listeners.remove(XAssistantStateListener.class, listener);
    }
}
