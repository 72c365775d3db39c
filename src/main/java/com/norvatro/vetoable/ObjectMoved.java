package com.norvatro.vetoable;

import com.norvatro.vetoable.api.ChangeObject;

/**
 * Raised as MOVED, with the moved object as the changed object and the old and new parent kept
 * alongside it.
 */
public class ObjectMoved<FieldType> extends ChangeObject<FieldType> {

	private Object source;
	private Object target;

	public ObjectMoved(Object movedObject, Object source, Object target) {
		super(movedObject, ObservableType.MOVED);
		this.source = source;
		this.target = target;
	}

	/**
	 * The parent the object is moved away from.
	 */
	public Object getSource() {
		return source;
	}

	/**
	 * The parent the object is moved to.
	 */
	public Object getTarget() {
		return target;
	}
}
