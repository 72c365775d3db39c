/*
 * Holds extra license attributes in one map keyed by fixed names. Typed setters store the values,
 * and getters cast them back. Missing numeric and text entries fall back to defaults through
 * getObject (0 and the empty string). The date and list getters return null when their entry is
 * unset.
 */
package com.norvatro.license;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Needed for the unchecked casts from Object to List<String> in the list getters.
 */
@SuppressWarnings("unchecked")
public class ExtraLicenseProperties {

  private static final String USER_ACCOUNT_AMOUNT = "UserAccountAmount";
  private static final String UPDATES_EXPIRE_DATE = "UpdateExpireDate";
  
  private static final String DATABASES = "Databases";
  private static final String PLUGINS = "Plugins";
  
  private static final String EDITION = "Edition";
  
  /**
   * Default returned for an unset user account amount.
   */
  public static final int UNLIMITED = 0;
  
  private HashMap<String, Object> properties = new HashMap<String, Object>();

  public int getUserAccountAmount() {
    return getInt(USER_ACCOUNT_AMOUNT);
  }

  public void setUserAccountAmount(int userAccountAmount) {
    properties.put(USER_ACCOUNT_AMOUNT, userAccountAmount);
  }

  public Date getUpdateExpireDate() {
    return (Date) properties.get(UPDATES_EXPIRE_DATE);
  }

  public void setUpdateExpireDate(Date updateExpireDate) {
    properties.put(UPDATES_EXPIRE_DATE, updateExpireDate);
  }

  public void setEdition(String edition) {
    properties.put(EDITION, edition);
  }
  
  public String getEdition() {
    return getString(EDITION, "");
  }
  
  public void setDatabases(List<String> databases) {
    properties.put(DATABASES, databases);
  }
  
  public List<String> getDatabases() {
    return (List<String>) properties.get(DATABASES);
  }
  
  public void setPlugins(List<String> plugins) {
    properties.put(PLUGINS, plugins);
  }
  
  public List<String> getPlugins() {
    return (List<String>) properties.get(PLUGINS);
  }

  private int getInt(String key) {
    return getInt(key, UNLIMITED);
  }

  private int getInt(String key, int defaultValue) {
    // Unboxes the stored Integer; setUserAccountAmount autoboxes its int, and any other type under
    // this key would throw ClassCastException.
    return (Integer) getObject(key, defaultValue);
  }

  /**
   * A key mapped to null is treated the same as a missing key, so the default comes back in both
   * cases.
   */
  private Object getObject(String key, Object defaultValue) {
    Object obj = properties.get(key);
    return obj == null ? defaultValue : obj;
  }
  
  private String getString(String key, String defaultValue) {
    return (String) getObject(key, defaultValue);
  }
 
}
