package com.norvatro.services.notification.impl.mail;

import com.norvatro.Transactional;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.data.DataProxyFactory;
import com.norvatro.services.data.DataType;
import com.norvatro.services.data.IData;
import com.norvatro.services.notification.impl.DistributionMethodSettings;
import com.norvatro.services.notification.subscription.NotificationSubscriptionRegistry;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Mail implementation for {@link DistributionMethodSettings} that provides a wrapper over the
 * keys:
 * <ul>
 *    <li><code>{@link #SENDTYPE_SETTING_NAME}</code></li>
 *    <li><code>{@link #AGGREGATION_TYPE_SETTING_NAME}</code></li>
 *    <li><code>{@link #AGGREGATION_DATE_SETTING_NAME}</code></li>
 * </ul>
 * Also provides basic wrappers through {@link #getAggregationType()} and
 * {@link #getAggregationDate()} and {@link #isHtmlEnabled()}, which return defaults
 * when the setting is not present.
 *
 */
public class MailDistributionMethodSettings extends DistributionMethodSettings {

    /**
     * Constants are stored as strings via name() and read back with valueOf, so renaming one
     * breaks stored settings.
     */
    public enum AggregationType {
        IMMEDIATELY, HOURLY, DAILY, WEEKLY
    }

    private static final String SENDTYPE_SETTING_NAME = "sendAsHTML";
    private static final String AGGREGATION_TYPE_SETTING_NAME = "aggregationType";
    private static final String AGGREGATION_DATE_SETTING_NAME = "aggregationDate";

    /**
     * @see com.norvatro.services.notification.impl.DistributionMethodSettings#DistributionMethodSettings(Map)
     */
    public MailDistributionMethodSettings(Map<String, IData> settings) {
        super(settings);
    }

    /**
     * @return a <code>Boolean</code> indicating if notifications should be sent as html
     */
    public boolean isHtmlEnabled() {
        // A missing setting defaults to html.
        if (settings.containsKey(SENDTYPE_SETTING_NAME)) {
            // Boolean and date values use locale null, the aggregation type string uses English;
            // reads and writes of a key must use the same locale.
            return (Boolean) settings.get(SENDTYPE_SETTING_NAME).get(null);
        } else {
            return true;
        }
    }

    /**
     * @param enable indicates if notifications should be sent as html
     */
    public void setHtmlEnabled(boolean enable) {
        // An existing key is changed in place on its stored IData and written by save; a new key
        // waits in newSettings until save creates it.
        if (settings.containsKey(SENDTYPE_SETTING_NAME)) {
            settings.get(SENDTYPE_SETTING_NAME).set(null, enable);
        } else {
            newSettings.put(SENDTYPE_SETTING_NAME, enable);
        }
    }

    /**
     * @return the aggregation type set for notifications
     */
    public AggregationType getAggregationType() {
        if (settings.containsKey(AGGREGATION_TYPE_SETTING_NAME)) {
            // valueOf throws IllegalArgumentException for a stored string that matches no
            // constant.
            return AggregationType.valueOf((String)settings.get(AGGREGATION_TYPE_SETTING_NAME).get(Locale.ENGLISH));
        } else {
            // Unset means hourly, which also makes digesting enabled by default.
            return AggregationType.HOURLY;
        }
    }

    /**
     * @param type the aggregation type to set
     */
    public void setAggregationType(AggregationType type) {
        if (settings.containsKey(AGGREGATION_TYPE_SETTING_NAME)) {
            settings.get(AGGREGATION_TYPE_SETTING_NAME).set(Locale.ENGLISH, type.name());
        } else {
            newSettings.put(AGGREGATION_TYPE_SETTING_NAME, type.name());
        }
    }

    /**
     * @return the stored aggregation date, or the current date if none applies
     */
    public Date getAggregationDate() {
        // The stored date is ignored for IMMEDIATELY, and callers get the current time instead.
        if (getAggregationType() != AggregationType.IMMEDIATELY && settings.containsKey(AGGREGATION_DATE_SETTING_NAME)) {
            return (Date) settings.get(AGGREGATION_DATE_SETTING_NAME).get(null);
        } else {
            return new Date();
        }
    }

    /**
     * @param date the aggregation date to set
     */
    public void setAggregationDate(Date date) {
        if (settings.containsKey(AGGREGATION_DATE_SETTING_NAME)) {
            settings.get(AGGREGATION_DATE_SETTING_NAME).set(null, date);
        } else {
            newSettings.put(AGGREGATION_DATE_SETTING_NAME, date);
        }
    }

    /**
     * @param registry the <code>NotificationSubscriptionRegistry</code> to store
     *                 settings in
     * @param user     the user who updated these settings
     */
    @Transactional
    public void save(NotificationSubscriptionRegistry registry, User user) {
        // New keys are created in the registry, moved into settings and dropped from newSettings,
        // so a second save does not create them again.
        if (newSettings.containsKey(SENDTYPE_SETTING_NAME)) {
            IData value = DataProxyFactory.createNewDataProxy(DataType.BOOLEAN);
            value.set(null, newSettings.get(SENDTYPE_SETTING_NAME));

            registry.createSetting(MailDistributionMethod.class, user, SENDTYPE_SETTING_NAME, value);

            settings.put(SENDTYPE_SETTING_NAME, value);
            newSettings.remove(SENDTYPE_SETTING_NAME);
        }
        if (newSettings.containsKey(AGGREGATION_TYPE_SETTING_NAME)) {
            IData value = DataProxyFactory.createNewDataProxy(DataType.VARCHAR);
            value.set(Locale.ENGLISH, newSettings.get(AGGREGATION_TYPE_SETTING_NAME));

            registry.createSetting(MailDistributionMethod.class, user, AGGREGATION_TYPE_SETTING_NAME, value);

            settings.put(AGGREGATION_TYPE_SETTING_NAME, value);
            newSettings.remove(AGGREGATION_TYPE_SETTING_NAME);
        }
        if (newSettings.containsKey(AGGREGATION_DATE_SETTING_NAME)) {
            IData value = DataProxyFactory.createNewDataProxy(DataType.DATETIME);
            value.set(null, newSettings.get(AGGREGATION_DATE_SETTING_NAME));

            registry.createSetting(MailDistributionMethod.class, user, AGGREGATION_DATE_SETTING_NAME, value);

            settings.put(AGGREGATION_DATE_SETTING_NAME, value);
            newSettings.remove(AGGREGATION_DATE_SETTING_NAME);
        }

        // Every modified stored setting is written, and the change event fires once, only if at
        // least one was modified.
        boolean modified = false;
        for (IData setting : settings.values()) {
            if (setting.isModified()) {
                modified = true;
                setting.store();
            }
        }
        if (modified) {
            registry.fireSettingsChanged(MailDistributionMethod.class, user);
        }
    }
}
