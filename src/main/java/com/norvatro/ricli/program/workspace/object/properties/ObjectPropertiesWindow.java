/*
 * Builds a tabbed properties window with at most three tabs: general properties, content and
 * presentation. Each tab is added only when the user has that tab's view permission, and for
 * content and presentation the object's UI type must also support it. Save then handles the dirty
 * tabs in that same order, checks edit permissions along the way, and calls the callback only if
 * no step stops early or throws.
 */
package com.norvatro.ricli.program.workspace.object.properties;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.properties.TabbedPropertiesWindow;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.object.edit.ObjectEditComponent;
import com.norvatro.ricli.program.workspace.object.type.IRicliWisObjectType;
import com.norvatro.ricli.program.workspace.object.type.RicliWisObjectTypeRegistration;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Component;

/**
 * Properties window for content objects.
 */
public class ObjectPropertiesWindow extends TabbedPropertiesWindow {

    /**
     * Null when the user lacks properties-view permission, and hasPropertiesTab depends on that.
     */
    private ObjectProperties properties;

    /**
     * Null unless the content tab was added, and hasEditTab depends on that.
     */
    private ObjectEditComponent editController;

    /**
     * Kept so showEditTab can select the same component that was added as the tab.
     */
    private Component content;

    /**
     * Null unless the presentation tab was added, and hasPresentationTab depends on that.
     */
    private ObjectPropertiesComponent presentationController;

    private Component presentation;

    private IWisObject<IWisObjectType> object;

    /**
     * The type is looked up once here and used for all three tab decisions.
     */
    public ObjectPropertiesWindow(IWisObject<IWisObjectType> object, IPage page, AbstractWorkspaceProgram program) {
        this.object = object;

        IRicliWisObjectType type = RicliWisObjectTypeRegistration.getInstance().getRicliWisObjectType(
                object.getType());

        // Without view permission, the general tab and its controller are never created.
        if (SecurityUtils.hasPermission(object, PermissionConstants.PORTLET_PROPERTIES_VIEW)) {
            properties = new ObjectProperties(object);
            super.addTab(KeywordConstants.GENERAL_UCASE.getLocalized(), properties.getComponent());
        }

        // Both the view permission and the type's own canEditComponent check must pass before an
        // edit controller is built.
        if (SecurityUtils.hasPermission(object, PermissionConstants.PORTLET_CONTENTS_VIEW)
                && type.canEditComponent(object)) {
            editController = type.getEditComponent(object, page, program);
            content = editController.getTabComponent();
            super.addTab(KeywordConstants.CONTENT_UCASE.getLocalized(), content);
        }

        // The presentation tab also requires the type to report that this object has a
        // presentation.
        if (SecurityUtils.hasPermission(object, PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_VIEW)
                && type.hasPresentation(object)) {
            presentationController = type.getPresentationComponent(object, page, program);
            presentation = presentationController.getComponent();
            super.addTab(KeywordConstants.PRESENTATION_UCASE.getLocalized(), presentation);
        }

        // The title quotes the display name, e.g. a localized "Properties" plus an object named
        // News gives "Properties 'News'".
        this.setTitle(KeywordConstants.PROPERTIES_UCASE.getLocalized() + " '" + object.getDisplayName() + "'");
    }

    public boolean hasPropertiesTab() {
        return properties != null;
    }

    public void showPropertiesTab() {
        // Selecting a tab that was never added is a caller error and fails immediately.
        if (!hasPropertiesTab()) {
            throw new IllegalStateException("No properties tab available.");
        }
        setActiveTab(properties.getComponent());
    }

    public boolean hasEditTab() {
        return editController != null;
    }

    public void showEditTab() {
        if (!hasEditTab()) {
            throw new IllegalStateException("No content tab available.");
        }
        setActiveTab(content);
    }

    /**
     * Whether the presentation tab is available.
     */
    public boolean hasPresentationTab() {
        return presentationController != null;
    }

    public void showPresentationTab() {
        if (!hasPresentationTab()) {
            throw new IllegalStateException("No presentation tab available.");
        }
        setActiveTab(presentation);
    }

    @Override
    public boolean isDirty() {
        // Short-circuits left to right, so each has* guard keeps a null controller from being
        // asked.
        return (hasPropertiesTab() && properties.isDirty())
                || (hasEditTab() && editController.isDirty())
                || (hasPresentationTab() && presentationController.isDirty());
    }

    @Override
    public void save(PropertiesWindow.SaveCallback callback) {
        try {
            // Only dirty general properties are validated and saved.
            if (hasPropertiesTab() && properties.isDirty()) {
                // A failed validation returns before the callback, so neither the content tab nor
                // the presentation tab is saved.
                if (!properties.doValidation()) {
                    return;
                } else if (SecurityUtils.hasPermission(object, PermissionConstants.PORTLET_PROPERTIES_EDIT)) {
                    if (properties.save()) {
                        // The object is persisted only after the grid reports that it wrote its
                        // values successfully.
                        object.update();
                    }
                }
            }
            // mayEditComponent is checked again here because the controller decides whether
            // editing is allowed.
            if (hasEditTab() && editController.isDirty() && editController.mayEditComponent()) {
                editController.save();
            }
            if (hasPresentationTab() && presentationController.isDirty()
                    && SecurityUtils.hasPermission(object, PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT)) {
                // A false result from the presentation save stops the process before the callback
                // runs.
                if (!presentationController.save()) {
                    return;
                }
            }
            // Reached only when no step returned early.
            callback.succeeded();
        } catch (Exception e) {
            // Any exception is passed to the application handler, and the callback is not called.
            RicliApp.throwable(e);
        }
    }

}
