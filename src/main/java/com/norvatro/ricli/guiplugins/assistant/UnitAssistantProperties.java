/*
 * Edits a unit's assistant settings in a grid with two checkboxes: use the parent's settings, and
 * show the status indicator. The indicator box can be edited only while inheritance is off. Saving
 * is deferred. If anything changed, a radio dialog asks whether the change applies to all users or
 * only to new ones. The chosen Runnable then saves the grid, the all-users choice also propagates,
 * and the window's callback reports success.
 */
package com.norvatro.ricli.guiplugins.assistant;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.services.OsgiDefaultMessages;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.assistant.settings.AssistantSettingsService;
import com.norvatro.plugins.assistant.settings.AssistantUnitSettings;
import com.norvatro.plugins.assistant.settings.AssistantUnitSettingsBPH;
import com.norvatro.plugins.assistant.settings.propagate.AssistantSettingsPropagator;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.message.impl.RadioOptionsDialog;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.properties.grid.SaveablePropertiesGrid;
import com.norvatro.ricli.components.properties.grid.api.PropertiesSaveHook;
import com.norvatro.ricli.components.properties.grid.fields.GridFieldChangeListener;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyCheckBoxGridField;
import com.norvatro.ricli.components.styled.WisRadioButton;
import com.norvatro.ricli.components.window.WisWindow;

public class UnitAssistantProperties extends SaveablePropertiesGrid 
		implements PropertiesSaveHook 
{
	/**
	 * Bound to the use-parent property; its value decides whether the indicator field is editable.
	 */
	private BeanPropertyCheckBoxGridField inheritance;
	private BeanPropertyCheckBoxGridField indicator;
	private final Unit unit;
	private final IMessages messages;
	/**
	 * Fetched once in the constructor and reused by Propagator, which hands this same instance to
	 * the propagator.
	 */
	private AssistantSettingsService assistantSettings;

	public UnitAssistantProperties(Unit unit) 
	{
		this.unit = unit;
		this.messages = new OsgiDefaultMessages();
		this.assistantSettings = OsgiServiceLocator.getService(AssistantSettingsService.class);
		AssistantUnitSettings unitSettings = this.assistantSettings.getUnitSettings(unit);
		this.addField(messages.getString("inheritance"), this.inheritance = new BeanPropertyCheckBoxGridField(AssistantUnitSettingsBPH.getUseSettingsFromParentProperty(unitSettings), messages.getString("useParent")));
		this.addField(messages.getString("statusIndicator"), this.indicator = new BeanPropertyCheckBoxGridField(AssistantUnitSettingsBPH.getShowAssistantStatusIndicatorProperty(unitSettings), messages.getString("statusIndicatorShow")));
		// A super unit cannot inherit, so the box is locked and no listener is attached.
		this.inheritance.setEnabled(!unit.isSuper());
		if (!unit.isSuper()) 
		{
			this.inheritance.addFieldChangeListener(new GridFieldChangeListener<Boolean>()
			{

				public void valueChanged(Boolean oldValue, Boolean newValue)
				{
					updateIndicatorEnabled();
				}
				
			});
		}
		// Syncs the indicator with the loaded value, since the listener fires only on later
		// changes; a loaded use-parent of true leaves the indicator disabled.
		this.updateIndicatorEnabled();
	}
	
	/**
	 * Returns whether anything changed, not whether saving has finished. With changes, the write
	 * and callback.succeeded happen when the dialog closes. With no changes the callback is told
	 * at once and false is returned.
	 */
	public boolean save(final PropertiesWindow.SaveCallback callback)
	{
		boolean returnValue = this.isChanged();
		if (returnValue)
		{
			WisRadioButton<Runnable> existingUsers = new WisRadioButton(messages.getString("apply.all"), new Propagator()); 
			existingUsers.setSelected(true);
			WisRadioButton<Runnable> newUsers = new WisRadioButton(messages.getString("apply.new"), new Runnable()
			{
				public void run()
				{
					doSave();
				}
			});
			RadioOptionsDialog<Runnable> dialog = new RadioOptionsDialog<Runnable>(new DialogHandler(callback), messages.getString("apply.title"), messages.getString("apply.howto"), 
					new WisRadioButton[] {existingUsers, newUsers});
			WisWindow.show(dialog);
		}
		else
		{
			callback.succeeded();
		}
		return returnValue;
	}
	
	/**
	 * Lets the inner option actions reach the grid's inherited no-argument save.
	 */
	private void doSave()
	{
		super.save();
	}

	
	private class DialogHandler implements RadioOptionsDialog.RadioOptionsCloseHandler<Runnable>
	{
		private final PropertiesWindow.SaveCallback callback;
		
		public DialogHandler(PropertiesWindow.SaveCallback callback)
		{
			this.callback = callback;
		}

		/**
		 * Runs the chosen action and reports success only after it returns; a null value does
		 * neither.
		 */
		public void call(Runnable value)
		{
			if (value != null)
			{
				value.run();
				callback.succeeded();
			}
		}
		
	}

	
	private class Propagator implements Runnable
	{
		public void run()
		{
			// Values are written before propagate receives the same settings service and this
			// unit.
			doSave();
			AssistantSettingsPropagator propagator = OsgiServiceLocator.getService(AssistantSettingsPropagator.class);
			propagator.propagate(assistantSettings, unit);
		}
	}
	
	protected void updateIndicatorEnabled()
	{
		// Inheritance true disables the indicator; false enables it.
		this.indicator.setEnabled(!this.inheritance.getValue());
	}
}
