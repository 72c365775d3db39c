/*
 * Declares how settings are stored per user, each under a key and a name.
 */
package com.norvatro.util.settings;

import com.norvatro.plugins.usermanagement.user.api.User;

import java.io.Serializable;
import java.util.List;

public interface UserSettingsDao {
	public void create(User user, String key, String name, Serializable value);
	public void delete(User user, String key);
	public void update (User user, String key, String name, Serializable value);
	public void deleteAllForUser (User user);
	/**
	 * UserSettings reads each element as a Map with wus_id, wus_name and wus_value.
	 */
	public List getAll (User user);
}
