/*
 * Stores wizard settings by name in a HashMap and tells each registered listener about every
 * putSetting call. The getters cast to whatever type the caller expects without checking, so a
 * mismatch fails with ClassCastException where the caller uses the value, not here.
 */
package com.norvatro.assistant.ui.wizard;

import com.norvatro.assistant.ui.wizard.events.settings.WizardSettingsEvent;
import com.norvatro.assistant.ui.wizard.events.settings.WizardSettingsEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class WizardSettingsImpl implements WizardSettings {

	private Map<String, Object> settings;
	/**
	 * putSetting iterates this list directly, so adding or removing a listener from inside
	 * eventFired changes it mid-iteration, which the ArrayList iterator can reject with
	 * ConcurrentModificationException.
	 */
	private List<WizardSettingsEventListener> listeners = new ArrayList<WizardSettingsEventListener>();

	public WizardSettingsImpl() {
		this.settings = new HashMap<String, Object>();
	}

	@Override
	public void removeWizardSettingsEventListener(
			WizardSettingsEventListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void addWizardSettingsEventListener(
			WizardSettingsEventListener listener) {
		listeners.add(listener);
	}

	@Override
	public <T> T getSetting(String setting) {
		return (T) settings.get(setting);
	}

	@Override
	public <T> T getSetting(String setting, T defaultValue) {
		T value = (T) settings.get(setting);
		// A missing key and a key stored with null look the same: after putSetting("x", null),
		// getSetting("x", 5) returns 5.
		if (value == null) {
			return defaultValue;
		}
		return value;
	}

	@Override
	public Map<String, Object> getSettings() {
		return Collections.unmodifiableMap(settings);
	}

	@Override
	public void putSetting(String setting, Object value) {
		// oldValue is null for a new key, and the event fires even when the new value equals the
		// old one.
		Object oldValue = settings.get(setting);
		settings.put(setting, value);
		WizardSettingsEventImpl e = new WizardSettingsEventImpl(setting,
				oldValue, value);
		for (WizardSettingsEventListener l : listeners) {
			l.eventFired(e);
		}
	}

	private class WizardSettingsEventImpl implements WizardSettingsEvent {
		private final String setting;
		private final Object oldValue;
		private final Object newValue;

		public WizardSettingsEventImpl(String setting, Object oldValue,
				Object newValue) {
			super();
			this.setting = setting;
			this.oldValue = oldValue;
			this.newValue = newValue;
		}

		@Override
		public Object getNewValue() {
			return newValue;
		}

		@Override
		public Object getOldValue() {
			return oldValue;
		}

		@Override
		public String getSetting() {
			return setting;
		}

		@Override
		public WizardSettings getSource() {
			return WizardSettingsImpl.this;
		}

	}
}
