/*
 * Database access layer over an ORMLite helper for authors, books, files, shelves, shelf links,
 * bookmarks and quotes. Every public method runs the same sequence: openHelper puts a helper from
 * the shared reference counter into the helper field, the query or update runs, and then
 * releaseHelper is called on every path, including when acquiring failed. SQLException is caught
 * and dropped throughout, so a failed lookup returns null and a failed update does nothing
 * visible.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.zalratec.books.data.db.Author;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.data.db.ShelfBookLink;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.db.dao.DaoSyncWrapper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LibraryDao {

	/**
	 * Shared counter that hands out and takes back the helper; each openHelper in this class is
	 * paired with exactly one release.
	 */
	public final HelperRefCounter provider;
	public final Context context;
	/**
	 * Holds the helper between openHelper and releaseHelper; after a release it is overwritten
	 * with whatever the provider then holds.
	 */
	public ORMLiteHelper helper;

	public LibraryDao(HelperRefCounter provider, Context context) {
		this.provider = provider;
		this.context = context;
	}

	/**
	 * Releases once per call whether or not openHelper succeeded, so it must run exactly once
	 * after each openHelper.
	 */
	public final void releaseHelper() {
		provider.release();
		helper = provider.helper;
	}

	// Returns the stored author with the same name, storing the given one if none exists.
	public final Author findAuthor(Author author) {
		Author found = null;
		if (openHelper()) {
			try {
				DaoSyncWrapper authorHelper = helper.getDaoAuthor();
				// SelectArg binds the name as a query parameter instead of writing it into the SQL
				// text.
				found = (Author) authorHelper.dao.queryBuilder().where().eq("name", new SelectArg(author.getName())).queryForFirst();
				// An existing row wins. With no match, the given author is returned only if create
				// inserted exactly one row; otherwise found, which is null, is returned.
				// Short-circuit evaluation means create is never reached when a match exists.
				if (found != null || authorHelper.create(author) != 1) {
					author = found;
				}
				found = author;
			} catch (SQLException e) {
				author.getName();
			}
		}
		releaseHelper();
		return found;
	}

	/**
	 * Returns the authors joined through author-book links whose book_id equals bookId, or null
	 * when no helper is available or the query fails.
	 */
	public final List findFilesForBook(Long bookId) {
		List files = null;
		if (openHelper()) {
			try {
				QueryBuilder linkQuery = helper.getDaoAuthorBookLink().queryBuilder();
				QueryBuilder authorQuery = helper.getDaoAuthor().dao.queryBuilder();
				Where where = linkQuery.where();
				where.eq("book_id", bookId);
				// The where clause sits on linkQuery, so the join keeps only authors linked to
				// this book.
				files = authorQuery.join(linkQuery).query();
			} catch (SQLException e) {
			}
		}
		releaseHelper();
		return files;
	}

	public final BookRecord findBookByUuid(String uuid) {
		BookRecord book = null;
		if (openHelper()) {
			try {
				book = helper.getDaoBook().dao.queryBuilder().where().eq("uuid", new SelectArg(uuid)).queryForFirst();
			} catch (SQLException e) {
			}
		}
		releaseHelper();
		return book;
	}

	/**
	 * Runs two queries: the links for the shelf, then the books by the collected ids. Returns null
	 * rather than an empty list when the shelf has no links.
	 */
	public final List findBooksOnShelf(Long shelfId) {
		List bookRecords = null;
		if (openHelper()) {
			List<ShelfBookLink> shelfBookLinks;
			try {
				shelfBookLinks = helper.getDaoShelfBookLink().queryBuilder().where().eq("shelf_id", shelfId).query();
			} catch (SQLException e) {
				// Released here because this early return skips the shared release at the end of
				// the method.
				releaseHelper();
				return null;
			}

			if (shelfBookLinks != null && shelfBookLinks.size() > 0) {
				List bookIds = new ArrayList();
				Iterator iterator = shelfBookLinks.iterator();

				while (iterator.hasNext()) {
					ShelfBookLink link = (ShelfBookLink) iterator.next();
					// Example: links to books 3 and 7 build the query id IN (3, 7) below.
					bookIds.add(Long.valueOf(link.getBook().getRecordId()));
				}

				try {
					bookRecords = helper.getDaoBook().dao.queryBuilder().where().in("id", bookIds).query();
				} catch (SQLException e) {
				}
			}
		}
		releaseHelper();
		return bookRecords;
	}

	/**
	 * Matches by uuid first; if no row has that uuid, falls back to a row with the same name, size
	 * and extension.
	 */
	public final FileRecord findFile(FileRecord file) {
		FileRecord found = null;
		if (openHelper()) {
			try {
				Dao fileDao = helper.getDao(FileRecord.class);
				found = (FileRecord) fileDao.queryBuilder().where().eq("uuid", new SelectArg(file.getUuid())).queryForFirst();
				if (found == null) {
					found = (FileRecord) fileDao.queryBuilder().where().eq("name", new SelectArg(file.getName()))
							.and().eq("size", new SelectArg(Long.valueOf(file.getSize())))
							.and().eq("extension", new SelectArg(file.getExtension()))
							.queryForFirst();
				}
			} catch (SQLException e) {
			}
		}
		releaseHelper();
		return found;
	}

	/**
	 * A type of 1 selects bookmarks and any other value selects quotes. Results are filtered to
	 * the book and ordered by position, ascending.
	 */
	public final List findBookItems(BookRecord book, int type) {
		List bookItems = null;
		if (openHelper()) {
			try {
				Dao itemDao;
				if (type == 1) {
					itemDao = helper.getDaoBookmark().dao;
				} else {
					itemDao = helper.getDaoQuote().dao;
				}
				QueryBuilder qb = itemDao.queryBuilder();
				Where where = qb.where();
				where.eq("book_id", book);
				qb.orderBy("position", true);
				bookItems = qb.query();
			} catch (SQLException e) {
			}
		}
		releaseHelper();
		return bookItems;
	}

	/**
	 * Returns the first shelf whose shelf_type equals type; null if none matches, if the query
	 * fails or if no helper is available.
	 */
	public final ShelfRecord findShelfByType(int type) {
		ShelfRecord shelf = null;
		if (openHelper()) {
			try {
				shelf = helper.getDaoShelf().dao.queryBuilder().where().eq("shelf_type", type).queryForFirst();
			} catch (SQLException e) {
			}
		}
		releaseHelper();
		return shelf;
	}

	/**
	 * Stores the acquired helper in the shared field. Returns false when the provider gives null;
	 * callers then skip their work but still release.
	 */
	public final boolean openHelper() {
		helper = provider.acquire(context);
		return helper != null;
	}

	public final void updateBook(BookRecord book) {
		if (openHelper()) {
			try {
				Dao dao = helper.getDao(BookRecord.class);
				// update returns the number of rows changed; any value other than 1 means no
				// single row matched the book.
				int n = dao.update(book);
				if (n != 1) {
					book.getId();
				}
			} catch (SQLException e) {
			}
		}
		releaseHelper();
	}

	public final void updateShelf(ShelfRecord shelf) {
		if (openHelper()) {
			try {
				int n = helper.getDaoShelf().update(shelf);
				if (n != 1) {
					shelf.getRecordId();
				}
			} catch (SQLException e) {
			}

		}
		releaseHelper();
	}

	public final void updateFile(FileRecord file) {
		if (openHelper()) {
			try {
				Dao dao = helper.getDao(FileRecord.class);
				int n = dao.update(file);
				if (n != 1) {
					file.getId();
				}
			} catch (SQLException e) {
			}
		}
		releaseHelper();
	}

	/**
	 * Works like updateFile, except that the count of changed rows is not inspected.
	 */
	public final void updateFileSilently(FileRecord file) {
		if (openHelper()) {
			try {
				Dao dao = helper.getDao(FileRecord.class);
				dao.update(file);
			} catch (SQLException e) {
			}
		}
		releaseHelper();
	}

}
