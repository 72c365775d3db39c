package com.norvatro.services.api;

/**
 * Runs tasks in threads of their own that carry the context of the thread that started them.
 */
public interface BackgroundService {

	/**
	 * Starts the task in a new thread and returns at once.
	 *
	 * @param runnable the task
	 * @param threadName the name of the new thread
	 */
	void runInBackground(Runnable runnable, String threadName);
}
