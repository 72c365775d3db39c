/*
 * Predicate that decides whether a walk keeps a given child.
 */
package com.norvatro.domain.walker;

import com.norvatro.domain.IChild;

public interface ChildSelector {

  boolean match(IChild child);

}
