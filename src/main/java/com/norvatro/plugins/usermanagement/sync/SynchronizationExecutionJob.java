/*
 * Performs one full synchronization of a descriptor, either as a scheduled task or on a one-off
 * thread. The shared registration marks the descriptor as running for the duration. A callback
 * from the factory is started before the synchronizer runs and stopped after it. Failures are
 * passed to handleException instead of being thrown.
 */
package com.norvatro.plugins.usermanagement.sync;

import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.plugins.usermanagement.sync.callback.ExecutionSynchronizerCallback;
import com.norvatro.plugins.usermanagement.sync.callback.SynchronizerCallbackFactory;
import com.norvatro.security.Privileged;

import org.apache.log4j.Logger;

public class SynchronizationExecutionJob implements Runnable {

	private static final Logger logger = Logger.getLogger(SynchronizationExecutionJob.class);

	private final EntitySynchronizerDescriptor descriptor;
	private final SynchronizerCallbackFactory callbackFactory;
	private final EntitySynchronizerRunRegistration registration;

	public SynchronizationExecutionJob(EntitySynchronizerDescriptor descriptor, SynchronizerCallbackFactory callbackFactory, EntitySynchronizerRunRegistration registration){
		this.descriptor = descriptor;
		this.callbackFactory = callbackFactory;
		this.registration = registration;
	}

	/**
	 * Subclasses can override this to change how failures are reported.
	 */
	protected void handleException(Exception ex) {
		logger.error("Full synchronization of [" + descriptor.getDisplayName() + "] failed.", ex);
	}

	@Privileged(modifyUserContext=true)
	public void run() {
		try{
			// If this call throws, the inner finally is never entered, so the running flag is only
			// reset once it has been set.
			registration.setRunning(descriptor, true);
			try{
				logger.info("Performing full synchronization of [" + descriptor.getDisplayName() + "]");
				ExecutionSynchronizerCallback callback = callbackFactory.createCallback(descriptor);
				callback.start();
				descriptor.getSynchronizer().run(callback);
				// stop is reached only when the synchronizer returns normally.
				callback.stop();
				logger.info("Full synchronization of [" + descriptor.getDisplayName() + "] successful");
			}finally{
				registration.setRunning(descriptor, false);
			}
		}catch(Exception ex){
			handleException(ex);
		}
	}
}
