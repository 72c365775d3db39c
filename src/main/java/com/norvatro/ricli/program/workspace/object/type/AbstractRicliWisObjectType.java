package com.norvatro.ricli.program.workspace.object.type;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.object.edit.ObjectEditComponent;
import com.norvatro.ricli.program.workspace.object.properties.ObjectPropertiesComponent;

/**
 * A convenience base class for building {@link IRicliWisObjectType}
 * implementations.
 * <p>
 * Most methods have some simple default implementation and will typically need
 * to be overridden. Those methods that don't have default implementation are
 * abstract and as such truly mandatory.
 * 
 * @see IRicliWisObjectType
 */
public abstract class AbstractRicliWisObjectType<ObjectType extends IWisObject<? extends IWisObjectType>> implements
        IRicliWisObjectType<ObjectType> {

    /**
     * No-op hooks, for types that need no wizard setup.
     */
    public void configureWizardController(WizardController wizardController) {
    }

    public void unconfigureWizardController(WizardController wizardController) {
    }

    @Override
    // unchecked cast of the created object to the concrete object type
    @SuppressWarnings("unchecked")
    public ObjectType create(AbstractWorkspace workspace, String name) {
        // New objects are always created on the workspace's top page, with an empty string as the
        // third argument.
        IPage origPage = workspace.getTopPage();
        IWisObject result = createObject(origPage, name, "");
        // Holds as long as createObject returns an ObjectType.
        return (ObjectType) result;
    }

    protected abstract ObjectType createObject(IPage page, String name, String description);

    @Override
    public boolean canEditComponent(ObjectType object) {
        // By default a type has no content tab and no presentation tab. A type that overrides
        // canEditComponent or hasPresentation must also override the matching getter, since the
        // defaults return null.
        return false;
    }

    @Override
    public ObjectEditComponent getEditComponent(ObjectType object, IPage page,
            AbstractWorkspaceProgram program) {
        return null;
    }

    @Override
    public boolean hasPresentation(ObjectType object) {
        return false;
    }

    @Override
    public ObjectPropertiesComponent getPresentationComponent(ObjectType object, IPage page,
            AbstractWorkspaceProgram program) {
        return null;
    }

}
