/*
 * Exception for a synchronizer that is already running, with the descriptor's display name in its
 * message.
 */
package com.norvatro.plugins.usermanagement.sync;

import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.entity.sync.SynchronizationException;

public class SynchronizerAlreadyRunningException extends SynchronizationException{

	public SynchronizerAlreadyRunningException(EntitySynchronizerDescriptor descriptor){
		super("Synchronizer " + descriptor.getDisplayName() + " already running");
	}
}
