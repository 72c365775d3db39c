package com.norvatro.util.settings;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.dao.DaoConfigurator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds the settings of a user, grouped by key. Never-expiring settings are stored
 * through the UserSettingsDao, the others only live in this object.
 */


public class UserSettings implements IUserSettings {
	private static final Logger logger = Logger.getLogger(UserSettings.class );
	/**
	 * Maps each key to its name-value map. It holds both session and persisted values, and lookups
	 * lower-case the key and name first.
	 */
	private HashMap<String, Map<String, Object>> settings;
	/**
	 * Holds "key:name" entries for values held in the database. Removing a key with END_OF_SESSION
	 * keeps these names. Each NEVER write appends an entry, so duplicates can occur.
	 */
	private ArrayList<String> neverExpireList;
	public static final String GENERAL_SETTINGS_KEY = "general";

	private final User user;
    
    /**
     * Contructor. This will read the stored settings of the user and populate the Map settings with these values
     * @param user the user whose settings are used, may be null
     */
    public UserSettings (User user) {
    		this.user = user;
        settings = new HashMap<String, Map<String, Object>>();
        neverExpireList = new ArrayList<String>();

        // No user: start with empty settings
        if (user == null) return;
        
        // Each row is a map of the columns wus_id (key), wus_name (name) and wus_value. Stored
        // keys are used as read, without lower-casing.
        List set = DaoConfigurator.getDao(UserSettingsDao.class).getAll(user);
        Map m;
        for (Iterator it = set.iterator(); it.hasNext();) {
			m = (Map)it.next();
			// Every row loaded from storage counts as never-expiring.
			neverExpireList.add(m.get("wus_id") + ":" + m.get("wus_name"));
			if (!settings.containsKey(m.get("wus_id"))) {
				Map setting = new HashMap();
	   	    	    setting.put(m.get("wus_name"), m.get("wus_value"));
	   	    	    settings.put((String)m.get("wus_id"), setting);
			}
			else {
				Map setting = (Map) settings.get(m.get("wus_id"));
				setting.put(m.get("wus_name"), m.get("wus_value"));
			}
		};
    }

    /**
     * Default constructor
     */
    public UserSettings () {
	    	// Takes the user bound to the current context; a null user gives empty settings.
	    	this(UserContext.currentUser());
    }
    
    public Map<String,Object> getAllUserSettings(String key) {
    		String lowerkey = key.toLowerCase();
		// Returns the inner map itself, so changes to it change these settings. A key with no
		// entry gives the immutable empty map.
		Map setting = (Map) settings.get(lowerkey);
		if (setting != null) return setting;
		return Collections.EMPTY_MAP;
	}
	
	/**
	 * Check if a userSetting exists 
	 * @param key the key
	 * @param name the name of the value
	 * @return true if there is a value defined for key and value
	 */
	public boolean doesUserSettingExist (String key, String name) {
		// Both parts are lower-cased, so "General"/"Theme" finds a value stored under
		// "general"/"theme".
		Map setting = settings.get(key.toLowerCase());
		return ((setting != null) && setting.containsKey(name.toLowerCase()));		
	}
	
	/**
	 * Set a userSetting for a key and a name
	 * @param key the key
	 * @param name the column name of the value
	 * @param value the value to be set
	 * @param expireType indicates when the setting should be expired
	 */
	@SuppressWarnings("unchecked")
	synchronized public void setUserSetting (String key, String name, Object value, ExpireType expireType) {
		String lowerkey = key.toLowerCase();
		String lowername = name.toLowerCase();
		if (logger.isDebugEnabled()) logger.debug("Set usersetting: "+lowerkey + " name: "+lowername + " value: " + value );

		// The database is written before memory. A non-serializable value or a failing dao call
		// therefore leaves the in-memory settings unchanged.
		if (expireType == ExpireType.NEVER) {
			// Only serializable values can be stored in the database
			if (!(value instanceof Serializable)) {
				throw new IllegalArgumentException("never-expiring setting must have a serializable value.");
			}
		    	UserSettingsDao dao = DaoConfigurator.getDao(UserSettingsDao.class);			
		    	// Chooses update if the key and name are already stored in the database, and create
		    	// otherwise. A value set earlier with END_OF_SESSION does not count as stored.
		    	if (neverExpireList.contains(lowerkey + ":" + lowername)) {
		    		dao.update(user, lowerkey, lowername, (Serializable)value);
		    	}
		    	else {
		    		dao.create(user, lowerkey, lowername, (Serializable)value);
		    	}
		    	neverExpireList.add(lowerkey + ":" + lowername); 
		}

		// Runs for both expire types, so a NEVER value can be read at once without reloading.
		if (settings.containsKey(lowerkey)) {
			Map setting = (Map) settings.get(lowerkey);
		    setting.put(lowername, value);
		}
		else {
			Map setting = new HashMap();
			setting.put(lowername, value);
	    		settings.put(lowerkey, setting);
		}
	}

	/**
	 * Get a userSetting by key and name. If no value found, default value is returned
	 * @param key the key
	 * @param name the name of the value
	 * @param defaultValue the value returned if no value is found
	 * @return the stored value or defaultValue if there is no value found for the key and the name
	 */
	public Object getUserSetting (String key, String name, Object defaultValue) {
		String lowerkey = key.toLowerCase();
		String lowername = name.toLowerCase();
		if (logger.isDebugEnabled()) logger.debug("Getting uservalue with key: "+ lowerkey + " and name: " + lowername);
		if (settings.containsKey(lowerkey)) {
			Map setting =  (Map)settings.get(lowerkey);
			// containsKey is used, not a null check, so a stored null is returned instead of
			// defaultValue.
			if (setting.containsKey(lowername)) {
				if (logger.isDebugEnabled()) logger.debug("non-default value for usersetting: " +  setting.get(lowername));
				return setting.get(lowername);
			}
		}
		if (logger.isDebugEnabled()) logger.debug("There is no usersetting with name: "+lowername+" for key: "+ lowerkey);
		return defaultValue;
	}
	
	/**
	 * Delete a userSetting by key
	 * @param key the key
	 * @param expireType which settings of the key are removed
	 */
	public void removeUserSetting (String key, ExpireType expireType) {
		String lowerkey = key.toLowerCase();
		if (logger.isDebugEnabled()) logger.debug("Remove usersetting with key: " + lowerkey);
		// Drops only the session names of the key and keeps the key's map, even when it ends up
		// empty.
		if ((expireType == ExpireType.END_OF_SESSION) && (settings.containsKey(lowerkey))) {
			Map nameValuePairs = (Map) settings.get(lowerkey);
			Iterator keys = nameValuePairs.keySet().iterator();
			String nameKey;
			while (keys.hasNext()) {
				nameKey = (String) keys.next();
				if (!neverExpireList.contains(lowerkey + ":" + nameKey)) keys.remove();
			};
		}
		else if (expireType == ExpireType.NEVER) {
			// Removes the whole key from memory, session values included, and deletes it for the
			// user in the database.
			settings.remove(lowerkey);
			DaoConfigurator.getDao(UserSettingsDao.class).delete(user, lowerkey);
			for (Iterator<String> it = neverExpireList.iterator(); it.hasNext();) {
				if (it.next().startsWith(lowerkey + ":")) it.remove();
			}
		}
	}	
}
