/*
 * Answers permission checks from three sources: a local list of granted permissions, general
 * delegates, and one child per permission that holds delegates for that permission only. A
 * permission passes if it is in the list, if its child's delegates grant it, or if any general
 * delegate grants it. checkPermissions throws SecurityException naming the first permission that
 * fails.
 */
package com.norvatro.assistant.security;

import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.Secured;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SecuredSupport implements Secured {
	private List<Permission> permissions;

	private List<HasPermissionDelegate> delegates;

	private HashMap<Permission, SecuredSupport> children;

	public SecuredSupport(Permission... permsmissions) {
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size, which would
		// make addPermission and removePermission fail.
		this.permissions = new ArrayList<Permission>(Arrays.asList(permsmissions));
	}

	public boolean hasPermissions(Permission... permissions) {
		for (Permission permission : permissions) {
			// Every requested permission must pass, so calling with no arguments returns true.
			if (!this.permissions.contains(permission) && !delegatesHavePermission(permission))
				return false;
		}
		return true;
	}

	private boolean delegatesHavePermission(Permission permission) {
		// The per-permission child is asked first. Children are only created empty, so only their
		// delegates can grant.
		if (childrenHavePermission(permission)) {
			return true;
		}
		if (delegates == null)
			return false;

		for (HasPermissionDelegate delegate : getDelegates()) {
			if (delegate.hasPermission(permission))
				return true;
		}
		return false;
	}

	private List<HasPermissionDelegate> getDelegates() {
		// The loop runs over a copy, so a delegate that adds or removes delegates during a check
		// does not disturb the iteration.
		return new LinkedList<HasPermissionDelegate>(delegates);
	}

	private boolean childrenHavePermission(Permission permission) {
		if (children == null)
			return false;
		SecuredSupport child = children.get(permission);
		if (child == null)
			return false;
		return child.hasPermissions(permission);
	}

	public void addPermission(Permission permission) {
		// Duplicates are allowed, and remove drops only one occurrence.
		permissions.add(permission);
	}

	public void removePermission(Permission permission) {
		permissions.remove(permission);
	}

	public void checkPermissions(Permission... permissions) {
		for (Permission permission : permissions) {
			if (!hasPermissions(permission)) {
				throw new SecurityException(permission.getName());
			}
		}
	}

	public void addPermissionDelegate(Permission permission, HasPermissionDelegate delegate) {
		if (children == null) {
			children = new HashMap<Permission, SecuredSupport>();
		}
		// Reuses an existing child, so several delegates for one permission share it.
		SecuredSupport child = children.get(permission);
		if (child == null) {
			child = new SecuredSupport();
			children.put(permission, child);
		}
		child.addPermissionDelegate(delegate);

	}

	public void removePermissionDelegate(Permission permission, HasPermissionDelegate delegate) {
		if (children == null)
			return;

		SecuredSupport child = children.get(permission);
		// An emptied child stays registered and simply grants nothing.
		if (child != null) {
			child.removePermissionDelegate(delegate);
		}
	}

	public void addPermissionDelegate(HasPermissionDelegate delegate) {
		if (delegates == null)
			delegates = new LinkedList<HasPermissionDelegate>();
		delegates.add(delegate);
	}

	public void removePermissionDelegate(HasPermissionDelegate delegate) {
		if (delegates == null)
			return;
		delegates.remove(delegate);
	}

}
