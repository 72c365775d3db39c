package com.norvatro.assistant.config.office.event;

import com.norvatro.assistant.integration.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners when an application was installed or removed; listeners may
 * come and go while an event is delivered.
 */
public class ApplicationNotifierImpl implements ApplicationNotifier {

    private final List<ApplicationListener> listeners = new CopyOnWriteArrayList<ApplicationListener>();

    public void addApplicationListener(ApplicationListener l) {
        listeners.add(l);
    }

    public void removeApplicationListener(ApplicationListener l) {
        listeners.remove(l);
    }

    /**
     * @param installed true if the application was installed, false if it was removed
     */
    public void fireApplication(Application application, boolean installed) {
        for (ApplicationListener listener : listeners) {
            if (installed) {
                listener.applicationInstalled(application);
            } else {
                listener.applicationRemoved(application);
            }
        }
    }
}
