/*
 * Implements settings storage with named iBatis SQL map statements, passing user, key, name and
 * value to each statement in a HashMap; getAll returns each row as a Map.
 */
package com.norvatro.util.settings.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;
import com.norvatro.util.settings.UserSettingsDao;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSettingsDaoImpl extends SqlMapBaseDaoTemplate implements UserSettingsDao {
	
	 public UserSettingsDaoImpl(DaoManager daoManager) {
        super(daoManager);       
   }

	public List<Map<String, Object>> getAll(User user) {
		// Passes the user object itself as the statement parameter, unlike create, update and
		// delete, which wrap it in a map.
		return queryForList(Map.class, "com.norvatro.util.settings.UserSettings_get",user);
	}

	public void create(User user, String key, String name, Serializable value) {
		Map m = new HashMap();
		m.put("user",user);
		m.put("key",key);
		m.put("name",name);
		m.put("value",value);    	
		insert("com.norvatro.util.settings.UserSettings_insert", m); 
	}

	/**
	 * Sends only user and key; UserSettings calls this when it removes a key with ExpireType
	 * NEVER.
	 */
	public void delete(User user, String key) {
 		Map m = new HashMap();
		m.put("user",user);
		m.put("key",key);
		delete("com.norvatro.util.settings.UserSettings_delete", m);
	}

	public void update(User user, String key, String name, Serializable value) {
		Map m = new HashMap();
		m.put("user",user);
		m.put("key",key);
		m.put("name",name);
		m.put("value",value);     	
		delete("com.norvatro.util.settings.UserSettings_update", m);
	}

	/**
	 * Takes the user alone as the parameter, like getAll.
	 */
	public void deleteAllForUser(User user) {
		delete("com.norvatro.util.settings.UserSettings_deleteForUser", user);		
	}
}
