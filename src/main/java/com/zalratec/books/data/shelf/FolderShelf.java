/*
 * Shelf for a folder, carrying the chained folder path that
 * ShelvesManager.createOrRestoreFolderShelf sets before saving the record.
 */
package com.zalratec.books.data.shelf;

import androidx.annotation.NonNull;

import com.zalratec.books.data.db.ShelfListBook;
import com.zalratec.books.data.db.ShelfRecord;

import java.util.List;

/**
 * Extends regular shelf class, adds folder book list attributes and methods
 */
public class FolderShelf extends Shelf {

	public FolderShelf(@NonNull final ShelfRecord shelfRecord, @NonNull final List<ShelfListBook> listBooks) {
		super(shelfRecord, listBooks);
	}

	@Override
	public String getChainedFolderPath() {
		return chainedFolderPath;
	}

	/**
	 * Changes only this object in memory.
	 */
	public void setChainedFolderPath(@NonNull final String chainedFolderPath) {
		this.chainedFolderPath = chainedFolderPath;
	}
}
