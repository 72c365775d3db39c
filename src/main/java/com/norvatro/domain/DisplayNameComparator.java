/*
 * Orders objects by display name, either with String.compareTo or ignoring case. A null object or
 * a null name sorts before any present name.
 */
package com.norvatro.domain;

import java.util.Comparator;

public class DisplayNameComparator implements Comparator<IDisplayName> {

  public static final DisplayNameComparator RESPECT_CASE = new DisplayNameComparator(true);
  public static final DisplayNameComparator IGNORE_CASE = new DisplayNameComparator(false);

  private boolean caseSensitive;

  public DisplayNameComparator(boolean caseSensitive) {
    this.caseSensitive = caseSensitive;
  }

  /**
   * With no argument the comparison respects case, like RESPECT_CASE.
   */
  public DisplayNameComparator() {
    this(true);
  }

  public int compare(IDisplayName obj1, IDisplayName obj2) {
    // Checked first; if both sides are null they compare as equal.
    if (obj1 == null || obj1.getDisplayName() == null) {
      return (obj2 == null || obj2.getDisplayName() == null) ? 0 : -1;
    }
    if (obj2 == null || obj2.getDisplayName() == null) {
      return 1;
    }
    // For example, "apple" against "Banana" is positive here, because uppercase letters sort
    // first, but negative when case is ignored.
    if (caseSensitive) {
      return obj1.getDisplayName().compareTo(obj2.getDisplayName());
    }
    return obj1.getDisplayName().compareToIgnoreCase(obj2.getDisplayName());
  }

}
