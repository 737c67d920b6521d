package com.zalratec.books.data.shelf;

import androidx.annotation.NonNull;

import com.zalratec.books.data.db.ShelfListBook;
import com.zalratec.books.data.db.ShelfRecord;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnegative;

/**
 * Regular book list class. Has an array list of book records for each book record that is on a shelf
 */
public class Shelf extends ShelfRecord {

	/**
	 * Array for the list of books on the shelf
	 */
	@NonNull
	public final List<ShelfListBook> books = new ArrayList<>();

	/**
	 * Copies the given books, so later changes to the caller's list do not affect this shelf.
	 */
	public Shelf(@NonNull final ShelfRecord shelfRecord, @NonNull final List<ShelfListBook> listBooks) {
		super(shelfRecord);
		books.addAll(listBooks);
	}

	@Nonnegative
	public int getBooksCount() {
		return books.size();
	}

	/**
	 * Returns the live list, not a copy; changes made by the caller alter this shelf.
	 */
	@NonNull
	public List<ShelfListBook> getShelfListBooks() {
		return books;
	}

	public boolean isBookOnShelf(final long bookId) {
		for (ShelfListBook shelfListBook : books) {
			if (shelfListBook.getBookId() == bookId) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unused")
	public boolean isEmpty() {
		return books.isEmpty();
	}

	@SuppressWarnings("unused")
	public void updateShelfParameters(@NonNull final ShelfRecord shelfRecord) {
		// Only the name and hidden flag are copied; the id and other record fields stay as they
		// were.
		setName(shelfRecord.getName());
		setHidden(shelfRecord.getHidden());
	}

	@SuppressWarnings("unused")
	public void updateWithNewData(@NonNull final Shelf shelf) {
		// Passing this shelf itself empties the list, because clear runs before addAll.
		updateShelfParameters(shelf);

		// Update books
		books.clear();
		books.addAll(shelf.getShelfListBooks());
	}
}
