package com.norvatro.echo.app;

import java.util.EventListener;

import nextapp.echo.app.Component;
import nextapp.echo.app.event.ChangeEvent;
import nextapp.echo.app.event.ChangeListener;

/**
 * Echo Component that is responsible for detecting whether the Java Web Start
 * plugin is installed.
 * 
 * Any listener added to <code>JavaWebStartDetector</code> will receive a 
 * <code>ChangeEvent</code> after the client browser has responded; the
 * detected state is then available from <code>isInstalled()</code>.
 */
public class JavaWebStartDetector extends Component {

    public static final String INSTALLED_CHANGED_PROPERTY = "installed";

    /**
     * Starts false and changes only when the client reports. The state is kept in this field, not
     * as a component property.
     */
    private boolean jwsInstalled = false;

    public boolean isInstalled() {
        return jwsInstalled;
    }

    public JavaWebStartDetector() {
        super();
    }

    @Override
    public void processInput(String inputName, Object inputValue) {
        super.processInput(inputName, inputValue);
        
        if (INSTALLED_CHANGED_PROPERTY.equals(inputName))  {
            // The value is cast and unboxed, so the client must send a non-null Boolean for this
            // input.
            this.jwsInstalled = (Boolean)inputValue;
            // Listeners are notified on every report, even when the value is unchanged.
            fireStateChanged();
        }
    }

    /**
     * Input is accepted only while the component is both visible and enabled.
     */
    @Override
    public boolean verifyInput(String inputName, Object inputValue) {
        //  Only verify input if component is enabled and visible
        return isVisible() && isEnabled();
    }

	/**
	 * Fires a <code>ChangeEvent</code>.
	 *
	 * @see nextapp.echo.app.event.ChangeEvent
	 */
	public void fireStateChanged() {
		// A single ChangeEvent is created lazily and shared by all listeners. None is created when
		// there are no listeners.
		EventListener[] listeners = getEventListenerList().getListeners(ChangeListener.class);
		ChangeEvent e = null;
		for (int index = 0; index < listeners.length; ++index) {
			if (e == null) {
				e = new ChangeEvent(this);
			}
			((ChangeListener) listeners[index]).stateChanged(e);
		}
	}

	/**
	 * Determines if the <code>JavaWebStartDetector</code> has any
	 * <code>ChangeListener</code>s.
	 * 
	 * @return true if the <code>JavaWebStartDetector</code> has any
	 *         <code>ChangeListener</code>s
	 */
	public boolean hasChangeListeners() {
		// hasEventListenerList is checked first, so asking does not need an existing list.
		return hasEventListenerList() && getEventListenerList().getListenerCount(ChangeListener.class) > 0;
	}
	
	/**
	 * Adds a <code>ChangeListener</code> to the <code>JavaWebStartDetector</code>.
	 * <code>ChangeListener</code>s will be invoked
	 * when the client reports the detected state.
	 * 
	 * @param l the <code>ChangeListener</code> to add
	 * @see nextapp.echo.app.event.ChangeEvent
	 */
	public void addChangeListener(ChangeListener l) {
		getEventListenerList().addListener(ChangeListener.class, l);
	}
	
	/**
	 * Removes a <code>ChangeListener</code> from the <code>JavaWebStartDetector</code>.
	 * 
	 * @param l the <code>ChangeListener</code> to remove
	 * @see nextapp.echo.app.event.ChangeEvent
	 */
	public void removeChangeListener(ChangeListener l) {
		getEventListenerList().removeListener(ChangeListener.class, l);
	}
	
}
