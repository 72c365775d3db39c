/*
 * Turns a Properties table keyed by "major.minor", each value listing updates, into the updates
 * needed between two versions: getMinors and getUpdates read the table, and getRequiredUpdates
 * walks the range, skipping ids already applied.
 */
package com.norvatro.update;

import com.norvatro.version.VersionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class UpdateLookupUtil {
  /**
   * Default prefix; getUpdates appends major, an underscore, minor and a dot, then the entry name.
   */
  private static final String BASE_UPDATE_PACKAGE = "com.norvatro.update.release_";
  private String basePackage;
  private Properties properties;

  public UpdateLookupUtil(Properties properties) {
    this(properties, BASE_UPDATE_PACKAGE);
  }

  public UpdateLookupUtil(Properties properties, String basePackage) {
    this.properties = properties;
    this.basePackage = basePackage;
  }

  public List<Integer> getMinors(int major) {
    List<Integer> minors = new ArrayList<>();
    // A key like "3.1.2" under major 3 makes Integer.valueOf throw.
    Enumeration revisions = properties.propertyNames();
    while (revisions.hasMoreElements()) {
      String revision = revisions.nextElement().toString();

      if (revision.startsWith(major + ".")){
        minors.add(Integer.valueOf(revision.substring(revision.indexOf(".") + 1)));
      }
    }
    // Numeric sort, so minor 10 follows 2.
    Collections.sort(minors);
    return minors;
  }

  /**
   * Each comma-separated entry is "id.Name". With the default base, "5.Foo" under 3.1 gives id 5
   * and "com.norvatro.update.release_3_1.Foo". The "major.minor" key must exist.
   */
  public List<UpdateIdentifier> getUpdates(int major, int minor) {
    List<UpdateIdentifier> updateIdentifiers = new ArrayList<>();
    String packageName = basePackage + major +"_" + minor + ".";
    String updateString = properties.getProperty(major + "." + minor);

    // A blank value gives no updates; entries are not trimmed, so "5.A, 6.B" throws on " 6".
    if (updateString.trim().length() > 0) {
      for (String updateIdentifier : updateString.split(",")) {
        updateIdentifiers.add(new UpdateIdentifier(Integer.valueOf(updateIdentifier.substring(0, updateIdentifier.indexOf("."))), packageName + updateIdentifier.substring(updateIdentifier.indexOf(".") + 1)));
      }
    }

    return updateIdentifiers;
  }

  public List<UpdateIdentifier> getRequiredUpdates(VersionInfo currentVersion, VersionInfo targetVersion, List<Integer> currentUpdates) {
    List<UpdateIdentifier> requiredUpdates = new ArrayList<>();

    for (int major = currentVersion.getMajor(); major <= targetVersion.getMajor(); major++) {
      for (Integer minor : getMinors(major)) {
        // In the current major only minors at or above the current minor count; the target minor
        // sets no upper bound.
        if (major > currentVersion.getMajor() || (major == currentVersion.getMajor() && minor >= currentVersion.getMinor())) {
          for (UpdateIdentifier update : getUpdates(major, minor)) {
            // A null list means nothing applied; duplicates are judged by UpdateIdentifier.equals,
            // and walk order is kept.
            if ((currentUpdates == null || !currentUpdates.contains(update.getId()))
              && !requiredUpdates.contains(update)) {
              requiredUpdates.add(update);
            }
          }
        }
      }
    }

    return requiredUpdates;
  }
}
