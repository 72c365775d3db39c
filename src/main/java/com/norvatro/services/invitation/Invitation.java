/*
 * Contract for anything that can be sent as an invitation to a user.
 */
package com.norvatro.services.invitation;

import com.norvatro.plugins.usermanagement.user.api.User;

public interface Invitation
{
	public User getRecipient();
}
