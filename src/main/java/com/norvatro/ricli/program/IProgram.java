package com.norvatro.ricli.program;

import com.norvatro.ricli.components.testid.TestIdSupport;
import com.norvatro.ricli.util.action.Action;

import java.beans.PropertyChangeListener;
import java.util.List;

import nextapp.echo.app.ContentPane;
import nextapp.echo.app.ImageReference;

/**
 * A program shown as a tab of the workbase body. Changes of title, icon and closability are
 * reported to the property change listeners.
 */
public interface IProgram extends TestIdSupport {

    /**
     * Called each time the program's view is shown.
     */
    public void onActivate();

    public boolean isClosable();

    /**
     * The content displayed to the user.
     */
    public ContentPane getDisplay();

    /**
     * Title displayed to the user when referencing the program. Can be null.
     */
    public String getTitle();

    /**
     * Icon displayed to the user when referencing the program. Can be null.
     */
    public ImageReference getIcon();

    /**
     * Make this program the active one.
     */
    public void activate();

    /**
     * Actions specific to this program that appear in right-click menus.
     */
    public List<Action> getContextMenuActions();

    public void addPropertyChangeListener(PropertyChangeListener listener);

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    public void removePropertyChangeListener(PropertyChangeListener listener);

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

    /**
     * Called when the program is closed.
     */
    public void dispose();
}
