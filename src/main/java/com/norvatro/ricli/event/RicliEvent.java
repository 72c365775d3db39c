/*
 * Describes a change event: its kind, the object it came from, and the child class and child
 * involved.
 */
package com.norvatro.ricli.event;

import com.norvatro.domain.IChild;

public interface RicliEvent {

	public enum EventType {
		CREATE,
		CHILD_ADDED,
		CHILD_REMOVED,
		MEMBER_ADDED,
		MEMBER_REMOVED,
		DELETE,
		UPDATE,
		OTHER;
	}

	EventType getType();

	Object getSource();

	Class<? extends IChild> getChildClass();

	IChild getChild();

}
