/*
 * Callback that receives each selected child together with its parent during a walk.
 */
package com.norvatro.domain.walker;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IParent;

public interface Visitor {

  void visit(IChild child, IParent parent);

}
