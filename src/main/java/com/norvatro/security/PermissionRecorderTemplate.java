/*
 * Builds the security provider that AbstractSecurityProviderTemplate runs under, adding permission
 * recording on top of whatever provider the SecurityProviderManager currently returns. With
 * grantAllPermissions set, the current provider is first wrapped so that every authorization check
 * answers true. The recorder then wraps that result. getRecordedPermissions reads what the most
 * recently built recorder captured.
 */
package com.norvatro.security;

import com.norvatro.security.authentication.AuthToken;
import com.norvatro.security.authorization.AbstractAuthorizationController;
import com.norvatro.security.authorization.IAuthorizationController;
import com.norvatro.security.authorization.ObjectPermissionPair;
import com.norvatro.security.permissions.WorkplacePermission;
import com.norvatro.services.ServiceLocator;

import java.util.Set;

public class PermissionRecorderTemplate extends AbstractSecurityProviderTemplate {
	
	private final boolean grantAllPermissions;
	private PermissionRecordingSecurityProvider recordingProvider;

	public PermissionRecorderTemplate(boolean grantAllPermissions) {
		this.grantAllPermissions = grantAllPermissions;
	}

	@Override
	protected SecurityProvider getSecurityProvider() {
		SecurityProviderManager manager = ServiceLocator.getService(SecurityProviderManager.class);
		SecurityProvider delegate = manager.getCurrentProvider();
		if (grantAllPermissions) {
			delegate = new AllowAllSecurityProvider(delegate);
		}
		// Each call builds a new recorder and replaces the field, so pairs captured by an earlier
		// call are no longer reachable.
		recordingProvider = new PermissionRecordingSecurityProvider(delegate);
		return recordingProvider;
	}

	public Set<ObjectPermissionPair> getRecordedPermissions() {
		// recordingProvider is only assigned inside getSecurityProvider, so calling this before
		// that method has run throws.
		if (recordingProvider == null) {
			throw new IllegalStateException("Not executed yet");
		}
		return recordingProvider.getRecordedPermissions();
	}


	private static class AllowAllSecurityProvider extends DelegatingSecurityProvider {

		/**
		 * Answers true for every resource, permission and token without asking the wrapped
		 * provider's controller.
		 */
		private IAuthorizationController authController = new AbstractAuthorizationController() {
			@Override
			public boolean hasPermission(Object resource, WorkplacePermission permission, AuthToken token) {
				return true;
			}
		};

		AllowAllSecurityProvider(SecurityProvider delegate) {
			super(delegate);
		}

		@Override
		public IAuthorizationController getAuthorizationController() {
			return authController;
		}
	}


}
