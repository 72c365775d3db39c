/*
 * Describes the latest-discussions startlet as a workspace object type. It sets up a two-step
 * creation wizard and looks up the registered discussion type. It creates a named DiscussionObject
 * on a page. For that object it supplies a DiscussionPresentationProperties panel and a
 * DiscussionStartlet view.
 */
package com.norvatro.ricli.program.workspace.object.type.discussion;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.discussion.DiscussionObject;
import com.norvatro.plugins.contentmanagement.objects.discussion.DiscussionObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.discussion.DiscussionObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.WisObjectTypeRegistration;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.components.wizard.Wizard;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.object.properties.ObjectPropertiesComponent;
import com.norvatro.ricli.program.workspace.object.type.AbstractRicliWisObjectType;
import com.norvatro.ricli.wisportlets.IEchoObject;
import com.norvatro.ricli.wisportlets.discussion.DiscussionPresentationProperties;
import com.norvatro.ricli.wisportlets.discussion.DiscussionStartlet;

public class RicliLatestDiscussionsStartletType extends AbstractRicliWisObjectType<DiscussionObject> {

    @Override
    public void configureWizardController(WizardController wizardController) {
        Wizard wizard = wizardController.getWizard();
        // The creation wizard runs two steps, and the button mask on the next line is passed as
        // given.
        wizard.getModel().setSteps(2);
        wizard.setButtonsEnabled(69);
    }

    public IWisObjectType getWisObjectType() {
        // Looks the type up in the registration singleton by its class instead of constructing
        // one.
        return WisObjectTypeRegistration.getInstance().get(DiscussionObjectType.class);
    }

    @Override
    protected DiscussionObject createObject(IPage page, String name, String description) {
        try {
            // The factory creates the object for the page, and name and description are set before
            // update() so that call carries them.
            DiscussionObject object = DiscussionObjectFactory.getInstance().createDiscussionObject(page);
            object.setName(name);
            object.setDescription(description);
            object.update();
            return object;
        } catch (WisException e) {
            // Wraps the checked WisException in an unchecked one, keeping it as the cause, because
            // the overridden signature declares no checked exception.
            throw new RuntimeException("Failed to create object", e);
        }
    }

    @Override
    public ObjectPropertiesComponent getPresentationComponent(DiscussionObject object, IPage page, AbstractWorkspaceProgram program) {
        // The panel is built from the object alone, so the page and program arguments are not used
        // here.
        return new DiscussionPresentationProperties(object);
    }

    @Override
    public boolean hasPresentation(DiscussionObject object) {
        // Returns true for every object without inspecting it.
        return true;
    }

    public IEchoObject getObjectView(DiscussionObject object, IPage page, AbstractWorkspaceProgram program) {
        // Each call builds a new DiscussionStartlet for the given object, page and program.
        return new DiscussionStartlet(object, page, program);
    }
}
