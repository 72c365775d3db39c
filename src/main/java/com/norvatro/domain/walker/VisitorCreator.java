/*
 * Supplies the visitor used for one parent's children during a walk.
 */
package com.norvatro.domain.walker;

import com.norvatro.domain.IParent;

public interface VisitorCreator {

  Visitor create(IParent parent);

}
