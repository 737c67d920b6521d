/*
 * Holds the outcome of a read-position sync: a success flag, an optional new position and a map
 * from book id to a progress change value. The fields are public, and getters and setters also
 * reach them; readPositionBeforeSync has no accessor here.
 */
package com.zalratec.books.data.db.synchronization;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class SyncReadPositionsResult {
	public boolean success;
	public Integer newReadPosition;
	public Integer readPositionBeforeSync;
	public Map<Long, Integer> bookIdsWithReadProgressChangeMap = new HashMap<>();

	public SyncReadPositionsResult(boolean success) {
		this.success = success;
	}

	/**
	 * The map keeps one entry per key, so a repeated book id overwrites its earlier change value.
	 */
	public void addIdToReadProgressChangeList(@NonNull Long bookId, Integer changeValue) {
		bookIdsWithReadProgressChangeMap.put(bookId, changeValue);
	}

	@NonNull
	public Map<Long, Integer> getBookIdsWithReadProgressChangeMap() {
		return bookIdsWithReadProgressChangeMap;
	}

	public Integer getNewReadPosition() {
		return newReadPosition;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setNewReadPosition(Integer newReadPosition) {
		this.newReadPosition = newReadPosition;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
