/*
 * Registers calendar startlet objects with the workspace in the same way as calendar portlets. It
 * sets up a two-step wizard, creates the object through the calendar factory's startlet method,
 * and presents it with the calendar package's presentation component. The view is a
 * CalendarStartlet built after the object is initialised with the current time. No edit component
 * or edit permission is defined here, and createObject is protected rather than public.
 */
package com.norvatro.ricli.program.workspace.object.type.calendarstartlet;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarStartletObject;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarStartletObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.WisObjectTypeRegistration;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.components.wizard.Wizard;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.object.properties.ObjectPropertiesComponent;
import com.norvatro.ricli.program.workspace.object.type.AbstractRicliWisObjectType;
import com.norvatro.ricli.program.workspace.object.type.calendar.CalendarPresentationProperties;
import com.norvatro.ricli.wisportlets.IEchoObject;
import com.norvatro.ricli.wisportlets.calendar.CalendarStartlet;

import java.util.Calendar;

public class RicliCalendartStartletType extends
AbstractRicliWisObjectType<CalendarStartletObject> {



	@Override
	public void configureWizardController(WizardController wizardController) {
		Wizard wizard = wizardController.getWizard();
		
		wizard.getModel().setSteps(2);
		wizard.setButtonsEnabled(69);
	}
	
	public IWisObjectType getWisObjectType() {
		// Declared as the general IWisObjectType, although the registry is queried for
		// CalendarStartletObjectType.
		return WisObjectTypeRegistration.getInstance().get(CalendarStartletObjectType.class);
	}
	
	@Override
	protected CalendarStartletObject createObject(IPage page, String name, String description) {
		try {
			CalendarStartletObject object = CalendarObjectFactory.getInstance().createCalendarStartlet(page, name);
			// Name and description are both set on the new object before the single update call.
			object.setName(name);
			object.setDescription(description);
			object.update();
			return object;
		} catch (WisException e) {
			// Creation failures become an unchecked exception that keeps the original cause.
			throw new RuntimeException("Failed to create object", e);
		}
	}

	@Override
	public ObjectPropertiesComponent getPresentationComponent(CalendarStartletObject object, IPage page, AbstractWorkspaceProgram component) {
		// Reuses the calendar portlet's presentation component for startlets.
		return new CalendarPresentationProperties(object);
	}
	
	public boolean hasPresentation(CalendarStartletObject object) { return(true); }
	
	public IEchoObject getObjectView(CalendarStartletObject object,
			IPage page, AbstractWorkspaceProgram program) {
		
		// A new Calendar holding the current time is passed before the startlet view is created.
		object.init(Calendar.getInstance());

		return new CalendarStartlet(object, page, program);
	}
	
}
