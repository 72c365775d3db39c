/*
 * Tabbed properties window for a custom template container, with a tab of general properties and a
 * tab of sort settings that both edit the same container. The window counts as dirty when either
 * grid reports a change. Saving validates both grids first, then saves whichever grids changed,
 * and then reports success through the callback.
 */
package com.norvatro.templatemanagement.gui.properties;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.properties.TabbedPropertiesWindow;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateContainer;

public class TemplateContainerPropertiesWindow extends TabbedPropertiesWindow {


    /** The messages instance used in this component */
    private IMessages messages;
    private GeneralPropertiesGrid generalProperties;
    private TemplateSettingsGrid settingsGrid;
    private final CustomTemplateContainer customTemplateContainer;


    /**
     * @param customTemplateContainer Container to edit the properties for
     */
    public TemplateContainerPropertiesWindow(CustomTemplateContainer customTemplateContainer) {
        this.customTemplateContainer = customTemplateContainer;

        messages = OsgiServiceLocator.getService(IMessagesProvider.class).getMessages();

        // The title uses the name as it was at construction and is not refreshed after a rename.
        setTitle(messages.getString("tool.properties.window.title", customTemplateContainer.getName()));
        initComponents();
    }

    /**
     * Initialize the components and set up the layout.
     */
    private void initComponents() {

        generalProperties = new GeneralPropertiesGrid(customTemplateContainer);
        settingsGrid = new TemplateSettingsGrid(customTemplateContainer);


        addTab(messages.getString("tool.properties.general.caption"), generalProperties.getComponent());
        addTab(messages.getString("tool.properties.settings.caption"), settingsGrid.getComponent());
    }

    @Override
    public boolean isDirty() {
        return generalProperties.isChanged() || settingsGrid.isChanged();
    }

    @Override
    public void save(PropertiesWindow.SaveCallback callback) {

        // Short-circuits, so the settings grid is not validated when the general grid fails. On
        // any failure nothing is saved and the callback is not called.
        if (!generalProperties.doValidation() || !settingsGrid.doValidation()) {
            return;
        }

        if (generalProperties.isChanged()) {
            generalProperties.save();
        }

        if (settingsGrid.isChanged()) {
            settingsGrid.save();
        }

        // Reached once both grids pass validation, even when neither grid had changes.
        callback.succeeded();
    }
}
