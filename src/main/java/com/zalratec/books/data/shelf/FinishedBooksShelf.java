package com.zalratec.books.data.shelf;

import androidx.annotation.NonNull;

import com.zalratec.books.data.db.ShelfListBook;
import com.zalratec.books.data.db.ShelfRecord;

import java.util.List;

/**
 * Regular shelf class used for the 'finished books' shelf
 */
public class FinishedBooksShelf extends Shelf {

	/**
	 * Adds no state or behaviour to Shelf; only the subclass type differs.
	 */
	public FinishedBooksShelf(
			@NonNull final ShelfRecord shelfRecord,
			@NonNull final List<ShelfListBook> shelfListBooks
	) {
		super(shelfRecord, shelfListBooks);
	}
}
