/*
 * Lists the kinds of change passed to ChangeObject, such as CHILD_ADDED.
 */
package com.norvatro.vetoable;

public enum ObservableType {
	CREATED, CHILD_ADDED, MODIFIED, DELETE, CHILD_REMOVED, MEMBER_ADDED, MEMBER_REMOVED, MOVED, OTHER;
}
