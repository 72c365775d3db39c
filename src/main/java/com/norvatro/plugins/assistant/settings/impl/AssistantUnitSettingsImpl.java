/*
 * Reads and writes one unit's assistant settings, an inherit flag and a show flag, in a
 * preferences node under the unit's system preferences, flushing after every write. The show value
 * is resolved through ancestors: while a unit inherits, the question is passed to its parent's
 * settings, obtained from the registered settings service.
 */
package com.norvatro.plugins.assistant.settings.impl;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.prefs.api.SpiderPreferencesService;
import com.norvatro.plugins.assistant.settings.AssistantSettingsService;
import com.norvatro.plugins.assistant.settings.AssistantSettingsServicePersistentException;
import com.norvatro.plugins.assistant.settings.AssistantUnitSettings;
import com.norvatro.plugins.usermanagement.unit.api.Unit;

import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class AssistantUnitSettingsImpl implements AssistantUnitSettings {

    private static final String ASSISANT_PREFERENCES_NODE = "/assistant-settings";

    private static final String ASSISANT_PREFERENCES_USE_PARENT = "use-parent";

    private static final String ASSISANT_PREFERENCES_SHOW = "show";

    private Preferences node;

    private final Unit unit;

    /**
     * The preferences node is looked up at construction, so the preferences service must be
     * available when the object is built.
     */
    public AssistantUnitSettingsImpl(Unit unit) {
        this.unit = unit;

        SpiderPreferencesService prefService = OsgiServiceLocator
                .getService(SpiderPreferencesService.class);
        Preferences unitPrefs = prefService.getSystemPreferences(unit);
        this.node = unitPrefs.node(ASSISANT_PREFERENCES_NODE);
    }

    @Override
    public boolean isShowAssistantStatusIndicator()
        throws AssistantSettingsServicePersistentException {
        // Example: a unit never configured reads inherit as true, so it asks its parent; if the
        // parent is the super unit, which never inherits, that unit's stored show value,
        // defaulting to true, is returned.
        if (isUseSettingsFromParent()) {
            AssistantSettingsService service = OsgiServiceLocator
                    .getService(AssistantSettingsService.class);
            Unit parent = unit.getIParent();
            AssistantUnitSettings parentSettings = service.getUnitSettings(parent);
            return parentSettings.isShowAssistantStatusIndicator();
        }
        return node.getBoolean(ASSISANT_PREFERENCES_SHOW, true);
    }

    @Override
    public void setShowAssistantStatusIndicator(boolean showAssistanceStatusIndicator)
        throws AssistantSettingsServicePersistentException {
        node.putBoolean(ASSISANT_PREFERENCES_SHOW, showAssistanceStatusIndicator);

        try {
            node.flush();
        } catch (BackingStoreException ex) {
            throw new AssistantSettingsServicePersistentException(ex);
        }
    }

    @Override
    public void setUseSettingsFromParent(boolean useParent)
        throws AssistantSettingsServicePersistentException {
        // The super unit is the top of the inherit chain, so its flag is refused here and always
        // reported false when read.
        if (unit.isSuper()) {
            throw new IllegalStateException("This setting cannot be set for the super unit.");
        }
        node.putBoolean(ASSISANT_PREFERENCES_USE_PARENT, useParent);
        try {
            node.flush();
        } catch (BackingStoreException ex) {
            throw new AssistantSettingsServicePersistentException(ex);
        }
    }

    @Override
    public boolean isUseSettingsFromParent() throws AssistantSettingsServicePersistentException {

        try {
            // Syncing first lets this read see values written through other objects for the same
            // node.
            node.sync();
        } catch (BackingStoreException ex) {
            throw new AssistantSettingsServicePersistentException(ex);
        }

        if (unit.isSuper()) {
            return false;
        }
        // When the key was never stored, units other than the super unit inherit by default.
        return node.getBoolean(ASSISANT_PREFERENCES_USE_PARENT, true);
    }

}
