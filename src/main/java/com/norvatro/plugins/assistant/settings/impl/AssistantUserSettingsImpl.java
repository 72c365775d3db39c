/*
 * Reads and writes one user's assistant show flag in a preferences node under the user's system
 * preferences. The node is resolved lazily by ensureNodeExists before each read or write. When the
 * node is first created it is seeded with the effective show value of the user's parent unit, so a
 * new user starts with the unit's setting rather than the bare default.
 */
package com.norvatro.plugins.assistant.settings.impl;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.prefs.api.SpiderPreferencesService;
import com.norvatro.plugins.assistant.settings.AssistantSettingsService;
import com.norvatro.plugins.assistant.settings.AssistantSettingsServicePersistentException;
import com.norvatro.plugins.assistant.settings.AssistantUnitSettings;
import com.norvatro.plugins.assistant.settings.AssistantUserSettings;
import com.norvatro.plugins.usermanagement.user.api.User;

import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class AssistantUserSettingsImpl implements AssistantUserSettings {

    private static final String ASSISANT_PREFERENCES_NODE = "/assistant-settings";

    private static final String ASSISANT_PREFERENCES_SHOW = "show";

    private final User user;

    private Preferences node;

    public AssistantUserSettingsImpl(User user) {
        this.user = user;
    }

    /**
     * Synchronized so two threads on the same object cannot both see a missing node and both seed
     * it.
     */
    private synchronized void ensureNodeExists()
        throws AssistantSettingsServicePersistentException {
        SpiderPreferencesService prefService = OsgiServiceLocator
                .getService(SpiderPreferencesService.class);

        Preferences userPrefs = prefService.getSystemPreferences(user);
        try {
            if (null == this.node) {
                // Existence must be checked before node(), which creates the node if it is absent.
                boolean nodeExists = userPrefs.nodeExists(ASSISANT_PREFERENCES_NODE);
                // The field is set before seeding, because the seeding call re-enters this method
                // and would otherwise recurse; on re-entry it takes the sync branch instead.
                this.node = userPrefs.node(ASSISANT_PREFERENCES_NODE);
                if (!nodeExists) {
                    AssistantSettingsService service = OsgiServiceLocator
                            .getService(AssistantSettingsService.class);
                    AssistantUnitSettings unitSettings = service.getUnitSettings(user
                            .getIParent());
                    setShowAssistantStatusIndicator(unitSettings
                            .isShowAssistantStatusIndicator());
                } else {
                    node.sync();
                }
            } else {
                node.sync();
            }
        } catch (BackingStoreException ex) {
            throw new AssistantSettingsServicePersistentException(ex);
        }
    }

    @Override
    public boolean isShowAssistantStatusIndicator()
        throws AssistantSettingsServicePersistentException {

        ensureNodeExists();

        try {
            node.sync();
        } catch (BackingStoreException ex) {
            throw new AssistantSettingsServicePersistentException(ex);
        }

        // The default true applies only if the key is missing despite the seeding.
        return node.getBoolean(ASSISANT_PREFERENCES_SHOW, true);
    }

    @Override
    public void setShowAssistantStatusIndicator(boolean showAssistanceStatusIndicator)
        throws AssistantSettingsServicePersistentException {

        ensureNodeExists();

        node.putBoolean(ASSISANT_PREFERENCES_SHOW, showAssistanceStatusIndicator);

        try {
            node.flush();
        } catch (BackingStoreException ex) {
            throw new AssistantSettingsServicePersistentException(ex);
        }
    }

}
