/*
 * Wraps another provider and replaces only its authorization controller. The replacement is an
 * inner controller that logs each check into this provider's set and then passes the same call to
 * the delegate's controller, so the answer it returns is unchanged.
 */
package com.norvatro.security;

import com.norvatro.security.authentication.AuthToken;
import com.norvatro.security.authorization.AbstractAuthorizationController;
import com.norvatro.security.authorization.IAuthorizationController;
import com.norvatro.security.authorization.ObjectPermissionPair;
import com.norvatro.security.permissions.WorkplacePermission;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A SecurityProvider that records all permissions that are checked on the IAuthorizationController.
 * It delegates the actual work to the provided delegate.
 */
class PermissionRecordingSecurityProvider extends DelegatingSecurityProvider {

	private final IAuthorizationController recordingAuthController;

	/**
	 * LinkedHashSet keeps pairs in the order they were first checked and drops pairs that
	 * ObjectPermissionPair treats as equal, so repeated checks appear once.
	 */
	private Set<ObjectPermissionPair> recordedPermissions = new LinkedHashSet<ObjectPermissionPair>();

	public PermissionRecordingSecurityProvider(SecurityProvider delegate) {
		super(delegate);
		recordingAuthController = new RecordingAuthorizationController();
	}

	/**
	 * Returns the live set itself, so checks made after this call still show up in the returned
	 * object.
	 */
	public Set<ObjectPermissionPair> getRecordedPermissions() {
		return recordedPermissions;
	}

	@Override
	public IAuthorizationController getAuthorizationController() {
		return recordingAuthController;
	}


	class RecordingAuthorizationController extends AbstractAuthorizationController {

		@Override
		public boolean hasPermission(Object resource, WorkplacePermission permission, AuthToken token) {
			// The pair is recorded before the delegate is asked, so it is kept even if the
			// delegate's check throws.
			recordedPermissions.add(new ObjectPermissionPair(resource, permission));
			return delegate.getAuthorizationController().hasPermission(resource, permission, token);
		}

	}

}
