package com.norvatro.assistant.ui.filesystem.directoryselect;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.ui.filesystem.api.DirectorySelectorBuilder;
import com.norvatro.assistant.ui.filesystem.api.FileSystemIconProvider;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.SwingUtil;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * This class contains all parameters that are used by the DirectorySelectorDialog.
 */
class DirectorySelectorSettings {
    private boolean refreshButton;
    private boolean newFolderButton;
    private boolean alwaysOnTop;
    private FileSystemIconProvider iconProvider;
    private String selectButtonText;
    private DirectorySelectorBuilder.DirectorySelectionCallback callback;
    private JComponent topComponent;
    private DirectorySelectorBuilder.RootProvider rootProvider;

    /**
     * Stands in when no callback is set: every container can be selected, and select and cancel do
     * nothing. getCallback therefore returns a usable object until setCallback is given null.
     */
    private static final DirectorySelectorBuilder.DirectorySelectionCallback NULL_CALLBACK = new DirectorySelectorBuilder.DirectorySelectionCallback() {
        @Override
        public boolean canSelect(FileSystemContainerObject container) {
            return true;
        }

        @Override
        public void select(FileSystemContainerObject container) {
            /* Do nothing */
        }

        @Override
        public void cancel() {
            /* Do nothing */
        }
    };

    /**
     * Defaults are all three buttons and flags true, the shared icon provider, the localized OK
     * text, an empty label at the top, the no-op callback and a DefaultRootProvider.
     */
    public DirectorySelectorSettings() {
        // Messages are read once, at construction, so a later change of application locale does
        // not update selectButtonText.
        IMessages messages = ApplicationContext.getMessages();
        this.refreshButton = true;
        this.newFolderButton = true;
        this.alwaysOnTop = true;
        // The service is looked up once per settings object; setIconProvider replaces it for this
        // dialog only.
        this.iconProvider = ServiceLocator.getService(FileSystemIconProvider.class);
        this.selectButtonText = messages.getString("general.ok");
        // The label is a Swing component, so it is created on the event thread. The constructor
        // waits for it, so topComponent is assigned before the callback and root provider are set.
        SwingUtil.invokeAndWaitSilent(new Runnable() {
            @Override
            public void run() {
                DirectorySelectorSettings.this.topComponent = new JLabel("");
            }
        });
        this.callback = NULL_CALLBACK;
        this.rootProvider = new DefaultRootProvider();
    }

    /**
     * Sets whether the DirectorySelectorDialog should contain a Create New Folder button.
     * The default is <i>true</i>.
     *
     * @param hasButton true to add a Create New Folder button.
     *        false to remove the Create New Folder button.
     */
    public void setNewFolderButton(boolean hasButton) {
        this.newFolderButton = hasButton;
    }

    /**
     * Checks whether the DirectorySelectorDialog should contain a Create New Folder button.
     * The default is <i>true</i>.
     *
     * @return true if the DirectorySelectorDialog should contain a Create New Folder button, someother wise false.
     */
    public boolean hasNewFolderButton() {
        return this.newFolderButton;
    }

    /**
     * Sets whether the DirectorySelectorDialog should contain a Refresh button.
     * The default is <i>true</i>.
     *
     * @param hasButton true to add a Refresh button.
     *        false to remove the Refresh button.
     */
    public void setRefreshButton(boolean hasButton) {
        this.refreshButton = hasButton;
    }

    /**
     * Checks whether the DirectorySelectorDialog should contain a Refresh button.
     * The default is <i>true</i>.
     *
     * @return true if the DirectorySelectorDialog should contain a Refresh button, someother wise false.
     */
    public boolean hasRefreshButton() {
        return this.refreshButton;
    }

    /**
     * Sets the icon provider for the DirectorySelectorDialog.
     * The default is the FileSystemIconProvider set obtained from the ServiceLocator.
     *
     * @param iconProvider the icon provider the DirectorySelectorDialog uses.
     */
    public void setIconProvider(FileSystemIconProvider iconProvider) {
        this.iconProvider = iconProvider;
    }

    /**
     * Returns the icon provider for the DirectorySelectorDialog.
     *
     * @return the icon provider.
     */
    public FileSystemIconProvider getIconProvider() {
        return this.iconProvider;
    }

    /**
     * Sets the 'Select' button text for the DirectorySelectorDialog.
     * The default is "Ok".
     *
     * @param btnText the text that appears in the DirectorySelectorDialogs OK button.
     */
    public void setSelectButtonText(String btnText) {
        this.selectButtonText = btnText;
    }

    /**
     * Returns the 'Select' button text of the DirectorySelectorDialog.
     *
     * @return the text from the OK button.
     */
    public String getSelectButtonText() {
        return this.selectButtonText;
    }

    /**
     * Sets the DirectorySelectionCallback for the DirectorySelectorDialog.
     * The default is a NULL_CALLBACK(Nothing happens).
     *
     * @param callback the new callback for the DirectorySelectorDialog.
     */
    public void setCallback(DirectorySelectorBuilder.DirectorySelectionCallback callback) {
        // There is no null check: passing null replaces NULL_CALLBACK, and getCallback then
        // returns null.
        this.callback = callback;
    }

    /**
     * Returns the DirectorySelectionCallback for the DirectorySelectorDialog.
     *
     * @return the DirectorySelectionCallback
     */
    public DirectorySelectorBuilder.DirectorySelectionCallback getCallback() {
        return this.callback;
    }

    /**
     * Set the top component of the DirectorySelectorDialog. This component will
     * be placed at the top of the directory selector dialog.
     * <p/>
     * The default is a Label with no text.
     *
     * @param topComponent the top component to display at the top of
     * the DirectorySelectorDialog
     */
    public void setTopComponent(JComponent topComponent) {
        // Replaces the empty default label as given. Unlike the default, this component is not
        // created on the event thread here.
        this.topComponent = topComponent;
    }

    /**
     * Returns the top component of the DirectorySelectorDialog.
     *
     * @return the top component.
     */
    public JComponent getTopComponent() {
        return this.topComponent;
    }

    /**
     * Returns whether the DirectorySelectorDialog shall be always on top.
     * The default is <i>true</i>.
     *
     * @return true if the DirectorySelectorDialog should be always on top, someother wise false.
     */
    public boolean isAlwaysOnTop() {
        return this.alwaysOnTop;
    }

    /**
     * Sets the always on top property of the DirectorySelectorDialog.
     *
     * @param alwaysOnTop true to be always on top. Otherwise false.
     */
    public void setAlwaysOnTop(boolean alwaysOnTop) {
        this.alwaysOnTop = alwaysOnTop;
    }

    /**
     * Returns the root provider of the DirectorySelectorDialog.
     * @return the root provider.
     */
    public DirectorySelectorBuilder.RootProvider getRootProvider() {
        return this.rootProvider;
    }

    /**
     * Sets the root provider of the DirectorySelectorDialog.
     * @param rootProvider the new root provider for the DirectorySelectorDialog.
     */
    public void setRootProvider(DirectorySelectorBuilder.RootProvider rootProvider) {
        // There is no null check; null replaces the DefaultRootProvider set in the constructor.
        this.rootProvider = rootProvider;
    }
}
