/*
 * Keeps a version's identifier and numbers as strings in one Properties object under the version.*
 * keys, parsing on each read and formatting on each write. Getters throw on a missing or
 * non-numeric key, except getPatch, which falls back to 0. Comparison uses only major, minor and
 * build.
 */
package com.norvatro.version;

import java.util.Properties;

public class VersionInfo implements Comparable<VersionInfo> {

  /*****************************************************
   * Constants
   * ***************************************************/

  public static final String IDENTIFIER_PROPERTY = "version.identifier";
  public static final String MAJOR_PROPERTY = "version.major";
  public static final String MINOR_PROPERTY = "version.minor";
  public static final String PATCH_PROPERTY = "version.patch";
  public static final String UPDATE_PROPERTY = "version.update";
  public static final String BUILD_PROPERTY = "version.build";

  /*****************************************************
   * Attributes and Constructors
   * ***************************************************/

  private Properties properties;

  /**
   * Keeps the given object itself, so setters change the caller's Properties and getProperties
   * hands back that same object.
   */
  public VersionInfo(Properties properties) {
    this.properties = properties;
  }

  /**
   * Fills all six keys, so each getter succeeds on a fresh object; a null identifier throws, since
   * Properties rejects null values.
   */
  public VersionInfo(String identifier, int major, int minor, int patch, int update, int build) {
    this.properties = new Properties();
    this.properties.setProperty(IDENTIFIER_PROPERTY, identifier);
    this.properties.setProperty(MAJOR_PROPERTY, Integer.toString(major));
    this.properties.setProperty(MINOR_PROPERTY, Integer.toString(minor));
    this.properties.setProperty(PATCH_PROPERTY, Integer.toString(patch));
    this.properties.setProperty(UPDATE_PROPERTY, Integer.toString(update));
    this.properties.setProperty(BUILD_PROPERTY, Integer.toString(build));
  }

  /*****************************************************
   * Get and Set Methods
   * ***************************************************/

  public Properties getProperties() {
    return properties;
  }

  public String getIdentifier() {
    return this.properties.getProperty(IDENTIFIER_PROPERTY);
  }

  public void setIdentifier(String identifier) {
    this.properties.setProperty(IDENTIFIER_PROPERTY, identifier);
  }

  public int getMajor() {
    return Integer.parseInt(this.properties.getProperty(MAJOR_PROPERTY));
  }

  public void setMajor(int major) {
    this.properties.setProperty(MAJOR_PROPERTY, Integer.toString(major));
  }

  public int getMinor() {
    return Integer.parseInt(this.properties.getProperty(MINOR_PROPERTY));
  }

  public void setMinor(int minor) {
    this.properties.setProperty(MINOR_PROPERTY, Integer.toString(minor));
  }

  public int getPatch() {
    String patch = this.properties.getProperty(PATCH_PROPERTY);

    // An absent patch reads as 0; a present but non-numeric value still throws.
    if (patch == null) {
      return 0;
    }

    return Integer.parseInt(patch);
  }

  public void setPatch(int patch) {
    this.properties.setProperty(PATCH_PROPERTY, Integer.toString(patch));
  }

  /**
   * No setter exists for update; only the six-argument constructor or direct Properties edits set
   * it.
   */
  public int getUpdate() {
    return Integer.parseInt(this.properties.getProperty(UPDATE_PROPERTY));
  }

  public int getBuild() {
    return Integer.parseInt(this.properties.getProperty(BUILD_PROPERTY));
  }

  public void setBuild(int build) {
    this.properties.setProperty(BUILD_PROPERTY, Integer.toString(build));
  }

  /*****************************************************
   * toString and Utility Methods
   * ***************************************************/

  public String getVersionString() {
    String version = this.getIdentifier();

    // Patch 0, stored or defaulted, is left out: identifier "R5" with patch 2 gives "R5 Patch 2",
    // with patch 0 just "R5".
    int patch = this.getPatch();

    if (patch != 0) {
      version += " Patch " + patch;
    }

    return version;
  }

  public String getBuildString() {
    // Major 3, minor 1, build 42 gives "3.1.42"; patch and update do not appear.
    return getMajor() + "." + getMinor() + "." + getBuild();
  }

  @Override
  public String toString() {
    return getVersionString() + " (" + getBuildString() + ")";
  }

  /**
   * Equal majors and minors fall through to build; for example 3.1 build 50 against 3.2 build 10
   * is negative because minor decides first. Versions differing only in patch, update or
   * identifier compare as 0.
   */
  public int compareTo(VersionInfo o) {
    if (this.getMajor() == o.getMajor()) {
      if (this.getMinor() == o.getMinor()) {
        return Integer.valueOf(this.getBuild()).compareTo(o.getBuild());
      }

      return Integer.valueOf(this.getMinor()).compareTo(o.getMinor());
    }

    return Integer.valueOf(this.getMajor()).compareTo(o.getMajor());
  }
}
