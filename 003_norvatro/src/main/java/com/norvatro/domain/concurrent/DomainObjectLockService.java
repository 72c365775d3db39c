package com.norvatro.domain.concurrent;

import com.norvatro.domain.IDomainObject;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Hands out one ReentrantLock per domain object id, made on first request and dropped once the
 * releasing thread holds it no more.
 */
public class DomainObjectLockService {

	private HashMap<Integer, ReentrantLock> locks = new HashMap<Integer, ReentrantLock>();

	public synchronized void acquireLock(IDomainObject domainObject) {
		ReentrantLock lock = locks.get(domainObject.getId());

		if (null == lock) {
			lock = new ReentrantLock();
			locks.put(domainObject.getId(), lock);
		}

		lock.lock();
	}

	public synchronized boolean tryAcquireLock(IDomainObject domainObject) {
		ReentrantLock lock = locks.get(domainObject.getId());

		if (null == lock) {
			lock = new ReentrantLock();
			locks.put(domainObject.getId(), lock);
		}

		return lock.tryLock();
	}

	public synchronized boolean tryAcquireLock(IDomainObject domainObject, long timeout) throws InterruptedException {
		ReentrantLock lock = locks.get(domainObject.getId());

		if (null == lock) {
			lock = new ReentrantLock();
			locks.put(domainObject.getId(), lock);
		}

		return lock.tryLock(timeout, TimeUnit.MILLISECONDS);
	}

	public synchronized void releaseLock(IDomainObject domainObject) {
		ReentrantLock lock = locks.get(domainObject.getId());

		if (null != lock) {
			lock.unlock();

			// getHoldCount counts only the calling thread's holds, so nested acquires keep the
			// entry until the last release; unlock throws IllegalMonitorStateException if this
			// thread holds no lock.
			if (lock.getHoldCount() == 0) {
				locks.remove(domainObject.getId());
			}
		}
	}
}
