package com.norvatro.services.cache.util;

import com.norvatro.services.cache.Cache;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Clears a cache at a fixed rate, which bounds how long an entry can live in it. The tasks run on
 * one shared daemon timer thread; cancel stops the task.
 */
public class FlushCacheTask extends TimerTask {

	private static final Timer timer = new Timer("FlushCacheTask", true);

	private final Cache<?, ?> cache;

	public FlushCacheTask(Cache<?, ?> cache) {
		this.cache = cache;
	}

	/**
	 * Clears the cache every period, the first time one period from now.
	 *
	 * @param period milliseconds between two flushes
	 * @throws IllegalStateException if the task was scheduled or cancelled before
	 */
	public void schedule(long period) {
		timer.scheduleAtFixedRate(this, period, period);
	}

	@Override
	public void run() {
		cache.clear();
	}
}
