/*
 * Runs a Runnable later on an Echo application instance, using a fresh task queue for each call.
 */
package com.norvatro.ricli.util;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.TaskQueueHandle;

public class EchoUtilities {
	public static void invokeLater(final ApplicationInstance instance, final Runnable runnable) {
		final TaskQueueHandle queueHandle = instance.createTaskQueue();
		instance.enqueueTask(queueHandle, new Runnable() {
			public void run() {
				try {
					runnable.run();
				} finally {
					// Removed in finally so the single-use queue goes away even when the runnable
					// throws.
					instance.removeTaskQueue(queueHandle);
				}
			}
		});
	}
}
