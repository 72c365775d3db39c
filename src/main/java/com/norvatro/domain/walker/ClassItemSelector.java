/*
 * Selects children whose runtime class is matchClass or a subtype of it. When negate is set, it
 * selects every other child instead.
 */
package com.norvatro.domain.walker;

import com.norvatro.domain.IChild;

public class ClassItemSelector implements ChildSelector {

  private final Class<? extends IChild> matchClass;
  private final boolean negate;

  public ClassItemSelector(Class<? extends IChild> matchClass) {
    this(matchClass, false);
  }

  public ClassItemSelector(Class<? extends IChild> matchClass, boolean negate) {
    this.matchClass = matchClass;
    this.negate = negate;
  }

  public boolean match(IChild child) {
    if (negate) {
      // The child must not be null, since getClass is called on it.
      return !(matchClass.isAssignableFrom(child.getClass()));
    }
    return matchClass.isAssignableFrom(child.getClass());
  }

}
