/*
 * Gives every program a shared base: a styled content pane as its display, a title, an icon, a
 * closable flag, and a test id derived from the concrete subclass name. Changes to the closable
 * flag, title and icon are reported through one PropertyChangeSupport, so listeners registered
 * with the add methods hear about them. Activation and closing both go through the
 * ProgramManagerService obtained from the ServiceLocator, closing via the default context-menu
 * close action. Subclasses fill the display, may set a title and icon, and can override the empty
 * onActivate and dispose methods.
 */
package com.norvatro.ricli.program;

import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.services.ServiceLocator;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.List;

import nextapp.echo.app.ContentPane;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;

/**
 * Base class for all programs.
 */
 public abstract class AbstractProgram implements IProgram {
    /**
     * Padding used only when a subclass passes defaultInsets as true; otherwise the display gets
     * zero insets.
     */
    private static final Insets DEFAULT_INSETS = new Insets(16, 10, 16, 16);

    public static String EVENT_CHANGE_DISPLAY = "changeDisplay";
    public static String EVENT_CHANGE_TITLE = "changeTitle";
    public static String EVENT_CHANGE_ICON = "changeIcon";

    private PropertyChangeSupport pcs;
    protected ContentPane display;
    private String title;
    private ImageReference icon;
    private boolean closable;
    private TestIdGenerator testIdGenerator = TestIdGenerator.NULL_GENERATOR;

    protected AbstractProgram() {
        // The no-argument form yields a closable program whose display has zero insets.
        this(true);
    }
    
    protected AbstractProgram(boolean closable) {
        this(closable, false);
    }

    protected AbstractProgram(boolean closable, boolean defaultInsets) {
        this.closable = closable;
        pcs = new PropertyChangeSupport(this);
        display = new ContentPane();
        display.setStyleName("ProgramDefault");
        display.setInsets(defaultInsets ? DEFAULT_INSETS : new Insets(0));
        // The id is nested under "Program" by the runtime subclass's simple name, so a subclass
        // named FooProgram gets its own scope, and the display pane is tagged from it.
        testIdGenerator = new TestIdGenerator("Program").createNested(getClass().getSimpleName());
        testIdGenerator.assignTestId(display);
    }

    public void onActivate() {
        // don't do anything by default.
    }

    public boolean isClosable() {
        return closable;
    }

    public void setClosable(boolean newValue) {
        boolean oldValue = this.closable;
        this.closable = newValue;

        // PropertyChangeSupport skips the event when the old and new values are equal, so setting
        // the flag to its current value notifies no one.
        firePropertyChange("closeable", oldValue, newValue);
    }

    /**
     * The content displayed to the user when program content exists.
     */
    public ContentPane getDisplay() {
        return display;
    }

    /**
     * Title displayed to the user when referencing the program. Can be null.
     */
    public String getTitle() {
        return title;
    }

    protected void setTitle(String newValue) {
        String oldValue = this.title;
        this.title = newValue;

        // Listeners see no event when the new title equals the old non-null one.
        firePropertyChange("title", oldValue, newValue);
    }

    /**
     * Icon displayed to the user when referencing the program. Can be null.
     */
    public ImageReference getIcon() {
        return icon;
    }

    protected void setIcon(ImageReference newValue) {
        ImageReference oldValue = this.icon;
        this.icon = newValue;

        firePropertyChange("icon", oldValue, newValue);
    }

    /**
     * Make this program the active one.
     */
    public void activate() {
        // The service is looked up on every call, and the manager decides what making this program
        // active means.
        ProgramManagerService service = ServiceLocator.getService(ProgramManagerService.class);
        service.setActive(this);
    }

    /**
     * Provide actions specific to this program that should appear in right-click menus.
     */
    public List<Action> getContextMenuActions() {
        // Arrays.asList returns a fixed-size list, so a subclass that wants more entries must
        // build a new list rather than add to this one.
        return Arrays.asList((Action) new CloseProgramAction(this));
    }

    /**
     * {@inheritDoc IProgram#addPropertyChangeListener}
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    /**
     * {@inheritDoc IProgram#addPropertyChangeListener}
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * {@inheritDoc IProgram#removePropertyChangeListener}
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    /**
     * {@inheritDoc IProgram#removePropertyChangeListener}
     */
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(propertyName, listener);
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        pcs.firePropertyChange(propertyName, oldValue, newValue);
    }

    public TestIdGenerator getTestIdGenerator() {
        return testIdGenerator;
    }

    public void setTestIdGenerator(TestIdGenerator testIdGenerator) {
        // The generator is fixed in the constructor from the subclass name, so every attempt to
        // replace it throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    public void dispose() {
        // defaults to no action on dispose.
    }
}
