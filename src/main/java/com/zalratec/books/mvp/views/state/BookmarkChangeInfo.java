/*
 * Wraps a bookmark list as a BOOKMARKS_UPDATE UI change event.
 */
package com.zalratec.books.mvp.views.state;

import com.zalratec.books.data.db.Bookmark;

import java.util.List;

public class BookmarkChangeInfo extends UiChangeInfo {

	public List<Bookmark> bookmarks;

	public BookmarkChangeInfo(List<Bookmark> bookmarks) {
		setUiChangeType(UiChangeType.BOOKMARKS_UPDATE);
		this.bookmarks = bookmarks;
	}

	public List<Bookmark> getBookmarks() {
		return bookmarks;
	}

	/**
	 * Replaces the stored list reference, and the event type stays BOOKMARKS_UPDATE.
	 */
	public void setBookmarks(List<Bookmark> bookmarks) {
		this.bookmarks = bookmarks;
	}
}
