package com.norvatro.echo.app;

import java.util.EventListener;

import nextapp.echo.app.Component;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

/**
 * A component that fires ActionEvents when it is clicked.
 * The downside of ClickContainer is that its child component/content will
 * get selected when clicked, thus flashing data.
 */
public class ClickContainer extends Component {

    /** Input property indicating action event occurred  */
    public static final String INPUT_ACTION = "action";
    /**
     * <code>ActionListener</code> command value passed when a single mouse click occurs.
     */
    public static final String ACTION_COMMAND_DEFAULT = "default";
    /**
     * <code>ActionListener</code> command value passed when a context (right) click occurs.
     */
    public static final String ACTION_COMMAND_CONTEXT = "context";
    /**
     * <code>ActionListener</code> command value passed when a double click occurs.
     */
    public static final String ACTION_COMMAND_DOUBLE = "double";
    /**  Stylesheet property identifying if context clicks are enabled */
    public static final String PROPERTY_CONTEXT_ENABLED = "contextEnabled";

    /**  Stylesheet property identifying if double clicks are enabled */
    public static final String PROPERTY_DOUBLE_CLICK_ENABLED = "dblClickEnabled";

    /**
     * Determines whether context clicks are tracked by the component.
     * 
     * If true, then in addition to standard events, the component will
     * use context-click handlers to detect right-clicks in IE and invoke
     * event listeners.  If false, then IE default context menu is displayed.
     */
    public boolean isContextEnabled() {
        // A missing value reads as false, so context clicks stay off until enabled.
        Boolean v = (Boolean) get(PROPERTY_CONTEXT_ENABLED);
        return v == null ? false : v;
    }

    /**
     * @see #isContextEnabled()
     */
    public void setContextEnabled(boolean newValue) {
        set(PROPERTY_CONTEXT_ENABLED, newValue);
    }
    
    /**
     * Determines whether double clicks are tracked by the component.  If true,
     * then in addition to standard events, the component will
     * use activate ondblclick support to detect double clicks and invoke
     * event listeners.  
     *
     * Applications should be aware that enabling this functionality can affect
     * button clicks, thus possibly forcing user to click multiple times in attempt
     * to invoke the single click.
     */
    public boolean isDoubleClicksEnabled() {
        // A missing value reads as false, so double clicks stay off until enabled.
        Boolean v = (Boolean) get(PROPERTY_DOUBLE_CLICK_ENABLED);
        return v == null ? false : v;
    }

    /**
     * @see #isDoubleClicksEnabled()
     */
    public void setDoubleClicksEnabled(boolean newValue) {
        set(PROPERTY_DOUBLE_CLICK_ENABLED, newValue);
    }
    
    /**
     * Adds an <code>ActionListener</code>.
     * Single clicks, right clicks (if configured) and double clicks (if configured) 
     * will all be delivered to listeners.
     */
    public void addActionListener(ActionListener l) {
        // One listener receives all three commands, "default", "context" and "double". Tell them
        // apart by the action command.
        getEventListenerList().addListener(ActionListener.class, l);
    }
    
    /**
     * Removes an <code>ActionListener</code>.
     */
    public void removeActionListener(ActionListener l) {
        getEventListenerList().removeListener(ActionListener.class, l);
    }
    
    /** 
     * Passes action events to ActionListeners.  Will ignore events
     * if they are not enabled
     */
    @Override
    public void processInput(String inputName, Object inputValue) {
        // Base processing runs first. Only the "action" input goes on to reach listeners.
        super.processInput(inputName, inputValue);
        if (INPUT_ACTION.equals(inputName)) {
            if (ACTION_COMMAND_CONTEXT.equals(inputValue)) {
                // This reads the render property with false as the default, so a value from the
                // stylesheet also counts. isContextEnabled reads the local property only. A
                // context click that arrives while disabled is dropped.
                if (!(Boolean) getRenderProperty(PROPERTY_CONTEXT_ENABLED, false)) {
                    return;
                }
            }
            if (ACTION_COMMAND_DOUBLE.equals(inputValue)) {
                // Same rule for double clicks: the click is dropped unless the rendered value is
                // true.
                if (!(Boolean) getRenderProperty(PROPERTY_DOUBLE_CLICK_ENABLED, false)) {
                    return;
                }
            }

            // Every other value, including "default", becomes the command unchanged. The cast
            // expects the client to send a String.
            fireActionPerformed(new ActionEvent(this, (String) inputValue));
        }
    }
    /** Notifies action listeners of an event */
    private void fireActionPerformed(ActionEvent e) {
        // With no listener list there is nobody to notify, so nothing is fired.
        if (!hasEventListenerList()) {
            return;
        }
        EventListener[] listeners = getEventListenerList().getListeners(ActionListener.class);
        for (int i = 0; i < listeners.length; ++i) {
            ((ActionListener) listeners[i]).actionPerformed(e);
        }
    }

    /**
     * Creates a new <code>ClickContainer</code>.
     */
    public ClickContainer() {
        super();
    }
    
    /*
     * (non-Javadoc)
     * @see nextapp.echo.app.Component#isValidChild(nextapp.echo.app.Component)
     */
    @Override
    public boolean isValidChild(Component child) {
		// Allow only ONE child.
		return (getComponentCount() == 0 || indexOf(child) != -1);
	}

}
