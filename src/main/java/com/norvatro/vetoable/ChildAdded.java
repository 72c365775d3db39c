/*
 * Records a parent gaining a child as a CHILD_ADDED change; the parent goes to the superclass and
 * is cast back to IParent, while the child is kept here.
 */
package com.norvatro.vetoable;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IParent;
import com.norvatro.vetoable.api.ChangeObject;

public class ChildAdded<ObjectType> extends ChangeObject<ObjectType> {

	private IChild child;

	public ChildAdded(IParent parent, IChild child) {
		super(parent, ObservableType.CHILD_ADDED);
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
