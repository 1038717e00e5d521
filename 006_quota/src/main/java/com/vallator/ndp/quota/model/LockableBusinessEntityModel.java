/*
 * Adds a StampedLock to each business entity so callers can read or change its fields under shared
 * or exclusive locking.
 */
package com.vallator.ndp.quota.model;

import com.vallator.ndp.common.models.database.BusinessEntityModel;

import java.util.concurrent.locks.StampedLock;

public class LockableBusinessEntityModel extends BusinessEntityModel {

	/**
	 * StampedLock is not reentrant; each stamp must go back to the unlock method matching how it
	 * was taken.
	 */
	private StampedLock rwLock = new StampedLock();

	public LockableBusinessEntityModel() {
		super();
	}

	public long readLock() {
		return rwLock.readLock();
	}

	public long writeLock() {
		return rwLock.writeLock();
	}

	public void unlockRead(long stamp) {
		rwLock.unlockRead(stamp);
	}

	public void unlockWrite(long stamp) {
		rwLock.unlockWrite(stamp);
	}
}
