package com.norvatro.workplace.mail.echo.main;

/**
 * The view controllers can access the main view controller by means of this
 * interface. This interface is implemented by
 * {@link com.norvatro.workplace.mail.echo.main.MainViewController}.
 */
public interface MainViewControllerAccess
{
    /**
     * Each constant's name is also the key of its content component in the main view, so renaming
     * a constant changes that key. Only COLLAPSED and EXPANDED show the folder sections, and the
     * separator toggles only between those two.
     */
    public enum ControllerType
    {
        /**
         * Default view sans message preview.
         */
        COLLAPSED,
        /**
         * View with separate preview pane.
         */
        EXPANDED,
        /**
         * Default view when no folder is specified for workspace.
         */
        NO_FOLDER,
        /**
         * View to show when the index is busy.
         */
        INDEXING,
    }

    /**
     * Returns the currently active controller.
     * 
     * @return The active controller.
     */
    AbstractViewController getActiveController();

    /**
     * Return the given controller. A new instance will be made if it doesn't
     * exist yet.
     * 
     * @param iType
     *            May not be <code>null</code>.
     * @return The controller of the given type.
     */
    AbstractViewController getController(ControllerType iType);

    /**
     * Sets the controller that will become the active controller.
     * 
     * @param iType
     *            May not be <code>null</code>.
     */
    void setActiveController(ControllerType iType);
}
