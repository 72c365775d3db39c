/*
 * Declares what a workspace object type must supply to be created and shown: its underlying
 * content-management type, a factory for new objects in a workspace, and presentation, edit and
 * view components for one object. hasPresentation and canEditComponent are boolean queries that
 * sit beside the presentation and edit getters.
 */
package com.norvatro.ricli.program.workspace.object.type;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.object.edit.ObjectEditComponent;
import com.norvatro.ricli.program.workspace.object.properties.ObjectPropertiesComponent;
import com.norvatro.ricli.wisportlets.IEchoObject;

/**
 * ObjectType fixes the concrete object class, so the component methods below accept only objects
 * of that kind.
 */
public interface IRicliWisObjectType<ObjectType extends IWisObject<? extends IWisObjectType>> {

	void configureWizardController(WizardController wizardController);
	
	void unconfigureWizardController(WizardController wizardController);
	
	IWisObjectType getWisObjectType();
	
	/**
	 * Creates and returns a new instance of this object type.
	 */
	ObjectType create(AbstractWorkspace workspace, String name);


	ObjectPropertiesComponent getPresentationComponent(ObjectType object, IPage page, AbstractWorkspaceProgram wsProgram);
	
	boolean hasPresentation(ObjectType object);
	
	ObjectEditComponent getEditComponent(ObjectType object, IPage page, AbstractWorkspaceProgram wsProgram);

	boolean canEditComponent(ObjectType object);
	
	IEchoObject getObjectView(ObjectType object, IPage page, AbstractWorkspaceProgram wsProgram);


}
