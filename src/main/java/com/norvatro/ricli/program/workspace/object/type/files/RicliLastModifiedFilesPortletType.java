/*
 * Describes the last-modified-files portlet as a workspace object type. It configures a two-step
 * creation wizard and resolves the registered LastModifiedFilesObjectType. It creates a named
 * object on a page and stores it through update(). It then provides a presentation-properties
 * panel and a LastModifiedFilesPortlet view for that object.
 */
package com.norvatro.ricli.program.workspace.object.type.files;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.files.LastModifiedFilesObject;
import com.norvatro.plugins.contentmanagement.objects.files.LastModifiedFilesObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.files.LastModifiedFilesObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.WisObjectTypeRegistration;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.components.wizard.Wizard;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.object.properties.ObjectPropertiesComponent;
import com.norvatro.ricli.program.workspace.object.type.AbstractRicliWisObjectType;
import com.norvatro.ricli.wisportlets.IEchoObject;
import com.norvatro.ricli.wisportlets.files.LastModifiedFilesPortlet;
import com.norvatro.ricli.wisportlets.files.LastModifiedFilesPresentationProperties;

public class RicliLastModifiedFilesPortletType extends AbstractRicliWisObjectType<LastModifiedFilesObject> {

    @Override
    public void configureWizardController(WizardController wizardController) {
        Wizard wizard = wizardController.getWizard();
        // Two wizard steps; the button mask set next is used as given.
        wizard.getModel().setSteps(2);
        wizard.setButtonsEnabled(69);
    }

    public IWisObjectType getWisObjectType() {
        // The type comes from the registration singleton, keyed by its class.
        return WisObjectTypeRegistration.getInstance().get(LastModifiedFilesObjectType.class);
    }

    @Override
    protected LastModifiedFilesObject createObject(IPage page, String name, String description) {
        try {
            // The factory ties the new object to the page; name and description are set before
            // update() so that call includes them.
            LastModifiedFilesObject object = LastModifiedFilesObjectFactory.getInstance().createLastModifiedFilesObject(page);
            object.setName(name);
            object.setDescription(description);
            object.update();
            return object;
        } catch (WisException e) {
            // A checked WisException from the factory or update() is rethrown unchecked with the
            // original as cause, since the overridden method declares no throws clause.
            throw new RuntimeException("Failed to create object", e);
        }
    }

    @Override
    public ObjectPropertiesComponent getPresentationComponent(LastModifiedFilesObject object, IPage page, AbstractWorkspaceProgram program) {
        // Only the object is needed to build the panel; page and program are ignored.
        return new LastModifiedFilesPresentationProperties(object);
    }

    @Override
    public boolean hasPresentation(LastModifiedFilesObject lastModifiedFilesObject) {
        // Unconditionally true, so no object of this type is treated as lacking a presentation
        // panel.
        return true;
    }

    public IEchoObject getObjectView(LastModifiedFilesObject object, IPage page, AbstractWorkspaceProgram program) {
        // A fresh LastModifiedFilesPortlet is created on every call.
        return new LastModifiedFilesPortlet(object, page, program);
    }
}
