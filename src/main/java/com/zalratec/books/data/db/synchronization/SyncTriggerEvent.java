/*
 * An event with no fields; its type alone carries the signal.
 */
package com.zalratec.books.data.db.synchronization;

public class SyncTriggerEvent {
	public SyncTriggerEvent() {
	}
}
