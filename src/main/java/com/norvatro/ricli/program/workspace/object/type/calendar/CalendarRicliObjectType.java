/*
 * Plugs calendar portlet objects into the workspace object-type framework: a two-step creation
 * wizard, creation through the calendar factory, and the components that present, edit and display
 * the object. createObject calls update on the new object after setting its description, so it is
 * already stored when returned. getObjectView initialises the object with the current time before
 * wrapping it in a CalendarPortlet. Editing is allowed only with the calendar item edit
 * permission.
 */
package com.norvatro.ricli.program.workspace.object.type.calendar;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarPortletObject;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarPortletObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.WisObjectTypeRegistration;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.components.wizard.Wizard;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.object.edit.ObjectEditComponent;
import com.norvatro.ricli.program.workspace.object.properties.ObjectPropertiesComponent;
import com.norvatro.ricli.program.workspace.object.type.AbstractRicliWisObjectType;
import com.norvatro.ricli.wisportlets.IEchoObject;
import com.norvatro.ricli.wisportlets.calendar.CalendarPortlet;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;

import java.util.Calendar;

public class CalendarRicliObjectType extends
		AbstractRicliWisObjectType<CalendarPortletObject> {


	@Override
	public void configureWizardController(WizardController wizardController) {
		Wizard wizard = wizardController.getWizard();
		
		// The wizard gets two steps, the same as the other object types in this package family.
		wizard.getModel().setSteps(2);
		wizard.setButtonsEnabled(69);
	}

	public CalendarPortletObjectType getWisObjectType() {
		// Fetches the type instance registered for CalendarPortletObjectType from the registry
		// instead of creating a new one.
		return WisObjectTypeRegistration.getInstance().get(CalendarPortletObjectType.class);
	}

	@Override
	public CalendarPortletObject createObject(IPage page, String name, String description) {
		try {
			// The factory receives only page and name, so the description is set afterwards and
			// update runs last so it is written too.
			CalendarPortletObject object = CalendarObjectFactory.getInstance().createCalendarPortlet(page, name);
			object.setDescription(description);
			object.update();
			return object;
		} catch (WisException e) {
			// A WisException is rethrown unchecked with its cause kept, so callers never receive a
			// null object.
			throw new RuntimeException("Failed to create object", e);
		}
	}

	@Override
	public ObjectPropertiesComponent getPresentationComponent(CalendarPortletObject object, IPage page, AbstractWorkspaceProgram component) {
		// Only the object is used; page and component are ignored for presentation.
		return new CalendarPresentationProperties(object);
	}
	
	/**
	 * Every calendar object offers a presentation tab.
	 */
	public boolean hasPresentation(CalendarPortletObject object) { return(true); }
	
	@Override
	public ObjectEditComponent getEditComponent(CalendarPortletObject object,
			IPage page, AbstractWorkspaceProgram component) {
		// Builds a new CalendarPortlet for the editor rather than reusing the view from
		// getObjectView.
		return new CalendarContentProperties(new CalendarPortlet(object, page, component));
	}
	
	@Override
	public boolean canEditComponent(CalendarPortletObject object) {
		// Editing depends on the object's calendar item edit permission.
		return SecurityUtils.hasPermission(object, PermissionConstants.PORTLET_CALENDAR_ITEM_EDIT); 
	}
	
	public IEchoObject getObjectView(CalendarPortletObject object,
			IPage page, AbstractWorkspaceProgram component) {
		
		// Each view request passes a fresh Calendar holding the current time, and this happens
		// before the view is built from the object.
		object.init(Calendar.getInstance());

		return new CalendarPortlet(object, page, component);
	}



}
