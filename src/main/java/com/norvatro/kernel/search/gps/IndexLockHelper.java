/*
 * Serializes indexing per alias with one ReentrantLock per alias name, created on first use. All
 * public methods run under this object's monitor, and unlock wakes waiters with notifyAll.
 * setIndexPlan locks every alias of the plan and unSetIndexPlan releases them, so the two calls
 * must come in pairs. A null alias or null alias array maps to one lock stored under the null key.
 */
package com.norvatro.kernel.search.gps;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;
import org.compass.gps.IndexPlan;

public class IndexLockHelper {
	private static final Logger logger = Logger.getLogger(IndexLockHelper.class);

	private Map<String, Lock> aliasLocks = new HashMap<String, Lock>();

	private IndexPlan indexPlan;

	/**
	 * Locks are never removed from the map, so an alias always gets the same lock.
	 */
	private Lock getLock(String alias) {
		Lock lock = aliasLocks.get(alias);
		if (lock == null) {
			lock = new ReentrantLock();
			aliasLocks.put(alias, lock);
		}
		return lock;
	}

	public synchronized void setIndexPlan(IndexPlan indexPlan) {
		this.indexPlan = indexPlan;
		lock(indexPlan.getAliases());
	}

	/**
	 * Alias locks are taken and released only under this object's monitor, and a caller waits for
	 * one in wait(), which gives the monitor up (also when the caller holds it around this call),
	 * so the holder can still unlock.
	 */
	public synchronized void lock(String alias) {
		boolean interrupted = false;
		while (!getLock(alias).tryLock()) {
			try {
				wait();
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}

	public synchronized boolean tryLock(String alias, long timeout) {
		try {
			long end = System.currentTimeMillis() + timeout;
			// left is recomputed from the fixed end time after each wakeup, so wakeups do not
			// extend the total wait: a timeout of 500 with 200 ms already spent leaves left at
			// 300.
			for (long left = timeout; !getLock(alias).tryLock(); left = end - System.currentTimeMillis()) {
				if (left <= 0) {
					return false;
				}
				wait(left);
			}
			return true;
		} catch (InterruptedException e) {
			logger.warn("interrupted while trying to acquire lock on alias: "
					+ alias, e);
		}
		return false;
	}

	public synchronized void lock(String[] aliases) {
		if (aliases == null) {
			lock((String)null);
			return;
		}

		boolean interrupted = false;
		while (!tryLockAll(aliases)) {
			try {
				wait();
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * All-or-nothing: if the third of three aliases is taken, the second and first are unlocked
	 * again, so nothing stays held while the caller waits.
	 */
	private boolean tryLockAll(String[] aliases) {
		for (int i = 0; i < aliases.length; i++) {
			if (!getLock(aliases[i]).tryLock()) {
				while (--i >= 0) {
					getLock(aliases[i]).unlock();
				}
				return false;
			}
		}
		return true;
	}

	public synchronized void unSetIndexPlan() {
		unlock(indexPlan.getAliases());
		indexPlan = null;
	}

	public synchronized void unlock(String alias) {
		getLock(alias).unlock();
		notifyAll();
	}

	public synchronized void unlock(String[] aliases) {
		if (aliases == null) {
			unlock((String)null);
			return;
		}

		for (String alias : aliases) {
			unlock(alias);
		}
	}
}
