/*
 * Records a parent losing a child as a CHILD_REMOVED change; the parent goes to the superclass and
 * is cast back to IParent, while the child is kept here.
 */
package com.norvatro.vetoable;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IParent;
import com.norvatro.vetoable.api.ChangeObject;

public class ChildRemoved<ObjectType> extends ChangeObject<ObjectType> {

	private IChild child;

	public ChildRemoved(IParent parent, IChild child) {
		super(parent, ObservableType.CHILD_REMOVED);
		this.child = child;
	}

	@Override
	public IParent getChangedObject() {
		return (IParent) super.getChangedObject();
	}

	public IChild getChild() {
		return child;
	}
}
