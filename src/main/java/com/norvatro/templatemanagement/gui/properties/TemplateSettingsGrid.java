/*
 * Edits how a custom template container orders its templates. The grid offers a radio choice
 * between alphabetic and defined order, and an ordering overview of the container's files backed
 * by a list model. Change detection combines the grid's own fields with that model. save writes
 * the chosen order to the container and asks the model to save its own arrangement. All components
 * are built once in the constructor from the container's current state.
 */
package com.norvatro.templatemanagement.gui.properties;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.ricli.components.filesystem.FileManagementIcons;
import com.norvatro.ricli.components.overview.impl.OrderOverview;
import com.norvatro.ricli.components.properties.grid.SaveablePropertiesGrid;
import com.norvatro.ricli.components.properties.grid.fields.GridOption;
import com.norvatro.ricli.components.properties.grid.fields.simple.RadioGridField;
import com.norvatro.ricli.components.render.list.ListItemRenderer;
import com.norvatro.templatemanagement.gui.manage.OrderedTemplateContainerListModel;
import com.norvatro.templatemanagement.templates.api.InternalTemplateContainer;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateContainer;

import nextapp.echo.app.Component;
import nextapp.echo.app.ImageReference;

/** Grid containing the template settings for a single {@link InternalTemplateContainer}. */
public class TemplateSettingsGrid extends SaveablePropertiesGrid {

    /** The TemplateContainer this Grid handles settings for */
    private final CustomTemplateContainer templateContainer;

    /** The messages instance used in this component */
    private IMessages messages = OsgiServiceLocator.getService(IMessagesProvider.class).getMessages();

    // components
    private RadioGridField<InternalTemplateContainer.TemplateOrder> sortTypeField;

    /**
     * Holds the file arrangement shown in the overview and tracks its own changes apart from the
     * grid fields.
     */
    private OrderedTemplateContainerListModel containerFiles;

    /**
     * Create a new preference grid for the given template container.
     */
    public TemplateSettingsGrid(final CustomTemplateContainer customTemplateContainer) {
        // Must be assigned before initComponents, which reads the container's order and passes the
        // container to the list model.
        templateContainer = customTemplateContainer;
        initComponents();
    }

    /** Initialize the components and set up the layout. */
    private void initComponents() {
        GridOption<InternalTemplateContainer.TemplateOrder> alphaOption = new GridOption<InternalTemplateContainer.TemplateOrder>(
                InternalTemplateContainer.TemplateOrder.NAME_ASC, messages.getString("tool.properties.settings.sort.option_alphabetic"));
        GridOption<InternalTemplateContainer.TemplateOrder> definedOption = new GridOption<InternalTemplateContainer.TemplateOrder>(InternalTemplateContainer.TemplateOrder.CUSTOM,
                messages.getString("tool.properties.settings.sort.option_defined"));

        // Preselects the container's current order, and its value is always one of the two options
        // NAME_ASC or CUSTOM.
        sortTypeField = new RadioGridField<InternalTemplateContainer.TemplateOrder>(templateContainer.getOrder(), alphaOption, definedOption);
        addField(messages.getString("tool.properties.settings.sort.caption"), sortTypeField);
        // The file overview is built and shown whichever sort type is selected.
        containerFiles = new OrderedTemplateContainerListModel(templateContainer);
        String overviewTitle = messages.getString("tool.properties.settings.sort.defined.caption");
        FileOrderItemRenderer perItemRenderer = new FileOrderItemRenderer();
        @SuppressWarnings("unchecked")
        OrderOverview<IFile, OrderedTemplateContainerListModel> overview = new OrderOverview<IFile, OrderedTemplateContainerListModel>(
                overviewTitle, containerFiles, perItemRenderer);

        // Added without a label, while the overview shows its own title.
        addComponent(null, overview.getComponent());
    }

    @Override
    public boolean isChanged() {
        // The list model is not a grid field, so super.isChanged alone would miss a change there.
        // Reordering files while leaving the sort type unchanged still counts as a change.
        return super.isChanged() || containerFiles.isChanged();
    }

    @Override
    public boolean save() {

        if (!isChanged()) {
            return false;
        }

        boolean changed = false;
        // The order and the file arrangement are saved independently, so switching to alphabetic
        // still saves a changed defined arrangement.
        if (sortTypeField.isChanged()) {
            templateContainer.setOrder(sortTypeField.getValue());
            changed = true;
        }

        if (containerFiles.isChanged()) {
            containerFiles.save();
            changed = true;
        }

        return changed;
    }

    /**
     * Shows each file as a clipped label with its small icon and display name; the index and
     * selection state are ignored.
     */
    private class FileOrderItemRenderer implements ListItemRenderer<IFile> {
        /**
         * @see com.norvatro.ricli.components.render.list.ListItemRenderer#createComponent(java.lang.Object, int,
         *      boolean)
         */
        @Override
        public Component createComponent(IFile file, int index, boolean isSelected) {
            ImageReference icon = FileManagementIcons.getSmallIcon(file);
            ClipLabel label = new ClipLabel(file.getDisplayName(), icon);

            return label;
        }
    }

}
