/*
 * Keeps one ReentrantLock per domain object id in a map, created on first request and removed when
 * the releasing thread no longer holds it. The blocking and timed acquire methods fetch the lock
 * and lock it. They then check that the map still holds that same lock. If releaseLock removed it
 * in the meantime, they unlock and retry with a new one. Every read or change of the map runs
 * inside a synchronized method of this service.
 */
package com.norvatro.domain.concurrent;

import com.norvatro.domain.IDomainObject;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class DomainObjectLockService {

	private HashMap<Integer, ReentrantLock> locks = new HashMap<Integer, ReentrantLock>();

	public void acquireLock(IDomainObject domainObject) {
		while (true) {
			ReentrantLock lock = getLock(domainObject);

			// Runs outside the service monitor, so waiting here does not stop releaseLock, which
			// needs that monitor, from running.
			lock.lock();
			if (isCurrent(domainObject, lock)) {
				return;
			}
			lock.unlock();
		}
	}

	public synchronized boolean tryAcquireLock(IDomainObject domainObject) {
		return getLock(domainObject).tryLock();
	}

	private synchronized ReentrantLock getLock(IDomainObject domainObject) {
		ReentrantLock lock = locks.get(domainObject.getId());

		if (null == lock) {
			lock = new ReentrantLock();
			locks.put(domainObject.getId(), lock);
		}

		return lock;
	}

	/** False when releaseLock dropped the lock from the map while the caller waited for it. */
	private synchronized boolean isCurrent(IDomainObject domainObject, ReentrantLock lock) {
		return locks.get(domainObject.getId()) == lock;
	}

	public boolean tryAcquireLock(IDomainObject domainObject, long timeout) throws InterruptedException {
		long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeout);
		while (true) {
			ReentrantLock lock = getLock(domainObject);

			// The remaining wait shrinks on each retry; once the deadline has passed the value is
			// zero or negative, so tryLock does not wait.
			if (!lock.tryLock(deadline - System.nanoTime(), TimeUnit.NANOSECONDS)) {
				return false;
			}

			if (isCurrent(domainObject, lock)) {
				return true;
			}
			lock.unlock();
		}
	}

	public synchronized void releaseLock(IDomainObject domainObject) {
		ReentrantLock lock = locks.get(domainObject.getId());

		if (null != lock) {
			lock.unlock();

			// getHoldCount counts only the calling thread's holds, so after two nested acquires
			// the first release leaves a count of 1 and the entry stays.
			if (lock.getHoldCount() == 0) {
				locks.remove(domainObject.getId());
			}
		}
	}
}
