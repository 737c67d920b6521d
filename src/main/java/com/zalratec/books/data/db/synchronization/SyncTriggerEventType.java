/*
 * Sync kinds: a full sync, or one limited to read positions.
 */
package com.zalratec.books.data.db.synchronization;

public enum SyncTriggerEventType {
	FULL_SYNC, ONLY_READ_POSITION_SYNC
}
