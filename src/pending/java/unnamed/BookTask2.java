/*
 * A Callable whose constructor code picks one job, run on a target object with a single argument,
 * both cast to the classes that job expects. Codes 0 to 11 cover saving, removing, opening and
 * deleting books, loading content, reading import data from an intent, file path or content URI,
 * updating bookmarks and quotes, fetching a page over HTTP and finding books for file paths; any
 * other code updates a shelf. Repository jobs bracket their DAO work with acquire and release on
 * the repository. Failures are rethrown in some cases and turned into null or failure results in
 * others.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.j256.ormlite.dao.Dao;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.BookRepository;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.mvp.presenters.BookOpenPresenter;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import ru.solrira.reader.mvp.presenters.DataImportPresenter;

public final class BookTask2 implements Callable {
   public final int type;
   public final Object target;
   public final Object argument;

   public BookTask2(Object target, int type, Object argument) {
      this.type = type;
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final Object call() throws Exception {
      switch (this.type) {
         case 0: {
            BookManager manager = (BookManager) this.target;
            BookInfo book = (BookInfo) this.argument;
            // The tenth argument is book.status < 3, so it is true for status 2 and false for
            // status 3 or higher.
            return manager.repository.saveBook(book.id, book.title, book.authors, book.file, book.progress, true,
                  book.favorite, false, false, book.status < 3, book.language);
         }
         case 1:
            // The set of books and fixed flags go to removeBooks, and its result is returned
            // unchanged.
            return ((BookManager) this.target).repository.removeBooks((Set) this.argument, null, false, true, true);
         case 2:
            // Yields true when the opener returns a non-null value for the book, false when it
            // returns null.
            return ((BookOpenPresenter) this.target).bookOpener.open((BookInfo) this.argument) != null;
         case 3: {
            String path = (String) this.argument;
            ContentLoader loader = (ContentLoader) this.target;
            try {
               return loader.load(path);
            } catch (LoadException e) {
               // Before the LoadException is rethrown to the caller, a LoaderTask with code 17 is
               // posted to the loader's dispatcher.
               LoaderTask task = new LoaderTask(loader, 17);
               ((TaskDispatcher) loader.dispatcher).post(task, true);
               throw e;
            }
         }
         case 4: {
            DataImportPresenter presenter = (DataImportPresenter) this.target;
            Intent intent = (Intent) this.argument;
            ImportHelper importHelper = presenter.importHelper;
            String path;
            // Extraction holds the importHelper monitor, so it does not interleave with other code
            // synchronizing on that same helper.
            synchronized (importHelper) {
               path = ((ImportHelper) importHelper.first).extractPath(intent);
            }
            return path;
         }
         case 5: {
            ImportHelper importHelper = ((DataImportPresenter) this.target).importHelper;
            ((ImportState) ((ImportHelper) importHelper.first).third).reset();
            ImportHelper parser = (ImportHelper) importHelper.second;
            File file = new File((String) this.argument);
            StringBuilder builder = null;
            BufferedReader reader = null;
            try {
               // When the path is not a readable regular file, builder stays null and parse
               // receives null instead of text.
               if (file.isFile() && file.exists() && file.canRead()) {
                  builder = new StringBuilder();
                  reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                  String line;
                  while ((line = reader.readLine()) != null) {
                     // readLine drops line terminators, so each line gets a \n back; a file
                     // holding "a\r\nb" becomes "a\nb\n".
                     builder.append(line);
                     builder.append("\n");
                  }
               }
            } catch (IOException e) {
               // A read failure is passed on to the caller instead of parsing partial content.
               throw e;
            } finally {
               // The reader is closed on success and on failure; it is still null when the file
               // check failed.
               IoUtils.closeQuietly(reader);
            }
            return parser.parse(builder != null ? builder.toString() : null, true);
         }
         case 6: {
            ImportHelper importHelper = ((DataImportPresenter) this.target).importHelper;
            ImportHelper source = (ImportHelper) importHelper.first;
            ((ImportState) source.third).reset();
            ImportHelper parser = (ImportHelper) importHelper.second;
            ContentSource contentSource = (ContentSource) parser.third;
            Uri uri = (Uri) this.argument;
            String text = null;
            // A null URI or a null descriptor skips reading, and the parser then gets null text.
            if (uri != null) {
               ParcelFileDescriptor descriptor = ((Context) contentSource.context).getContentResolver()
                     .openFileDescriptor(uri, "r");
               if (descriptor != null) {
                  FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
                  StringBuilder builder = null;
                  BufferedReader reader = null;
                  try {
                     if (fileDescriptor.valid()) {
                        builder = new StringBuilder();
                        reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileDescriptor)));
                        String line;
                        while ((line = reader.readLine()) != null) {
                           builder.append(line);
                           builder.append("\n");
                        }
                     }
                  } catch (IOException e) {
                     // A read failure is passed on to the caller instead of parsing partial content.
                     throw e;
                  } finally {
                     IoUtils.closeQuietly(reader);
                     // The descriptor is closed after the reader in the same finally block, so it
                     // is released even when reading throws.
                     descriptor.close();
                  }
                  if (builder != null) {
                     text = builder.toString();
                  }
               }
            }
            // Unlike the file-path job, parse gets false, and the returned state is stored back
            // into source.third, replacing the state reset above.
            ImportResult result = parser.parse(text, false);
            source.third = result.state;
            return result;
         }
         case 7: {
            BookRepository repository = (BookRepository) this.target;
            // When acquire returns false the DAO update is skipped, yet listeners are still
            // notified and release is still called.
            boolean acquired = repository.acquire();
            Bookmark bookmark = (Bookmark) this.argument;
            if (acquired) {
               try {
                  // An update count other than 1, or any exception from the DAO, releases the
                  // repository and returns null instead of the bookmark.
                  if (((ORMLiteHelper) repository.helper).getBookmarkDao().update(bookmark) != 1) {
                     repository.release();
                     return null;
                  }
               } catch (Exception e) {
                  repository.release();
                  return null;
               }
            }
            repository.notifyBookmarksChanged();
            repository.release();
            return bookmark;
         }
         case 8: {
            RepositoryBase repository = (BookRepository) this.target;
            boolean acquired = repository.acquire();
            Quote quote = (Quote) this.argument;
            if (acquired) {
               try {
                  ((ORMLiteHelper) repository.helper).getQuoteDao().update(quote);
               } catch (SQLException e) {
                  repository.release();
                  throw e;
               }
            }
            repository.release();
            return quote;
         }
         case 9: {
            Set books = (Set) this.argument;
            BookRepository repository = (BookRepository) this.target;
            try {
               // Books are deleted one id at a time in set iteration order; the first failure ends
               // the loop and is rethrown, leaving earlier deletions in place.
               for (BookInfo book : (Set<BookInfo>) books) {
                  repository.deleteBook(book.id);
               }
               return null;
            } catch (Exception e) {
               e.toString();
               throw e;
            }
         }
         case 10: {
            PageLoader loader = (PageLoader) this.target;
            String url = (String) this.argument;
            LoadResult result;
            try {
               // The request runs synchronously on the calling thread through the loader's client.
               Response response = loader.client.newCall(new Request.Builder().url(url).build()).execute();
               ResponseBody body = response.body();
               // A non-success status becomes a FailedLoadResult wrapping an IOException with text
               // such as "HTTP 404"; a missing body and any IOException are wrapped the same way,
               // so these failures come back as results instead of being thrown.
               if (!response.isSuccessful()) {
                  LoadError error = new LoadError(new IOException("HTTP " + response.code()), 3);
                  result = new FailedLoadResult(error, 1);
               } else if (body != null) {
                  byte[] bytes = body.bytes();
                  // The body bytes and the request URL both go to parsePage, and its value is
                  // wrapped by LoadResult.success.
                  result = LoadResult.success(PageLoader.parsePage(bytes, new URL(url)));
               } else {
                  Exception e = new Exception("Empty body");
                  LoadError error = new LoadError(e, 3);
                  result = new FailedLoadResult(error, 1);
               }
            } catch (IOException e) {
               LoadError error = new LoadError(e, 3);
               result = new FailedLoadResult(error, 1);
            }
            return result;
         }
         case 11: {
            BookManager manager = ((ReaderPresenter) this.target).bookManager;
            BookRepository repository = manager.repository;
            ArrayList records = new ArrayList<>();
            List paths = (List) this.argument;
            // With an empty list or a failed first acquire nothing is looked up, and an empty list
            // of books is returned.
            if (!paths.isEmpty() && repository.acquire()) {
               for (String path : (List<String>) paths) {
                  FileRecord fileRecord = repository.findFileRecord(path, null, -1L, false);
                  BookRecord bookRecord = null;
                  if (fileRecord != null) {
                     // Each lookup takes a nested acquire; the release below runs once for each
                     // found file record, whether or not this inner acquire succeeded, and the
                     // outer acquire is released after the loop.
                     if (repository.acquire()) {
                        try {
                           DaoWrapper bookDao = ((ORMLiteHelper) repository.helper).getBookDao();
                           Long fileId = fileRecord.getId();
                           List found = ((Dao) bookDao.dao).queryForEq("file", fileId);
                           // A book is kept only when exactly one record refers to the file id;
                           // zero or several matches leave that path without a book.
                           if (found != null && found.size() == 1) {
                              bookRecord = (BookRecord) found.get(0);
                           }
                        } catch (SQLException e) {
                           // On a SQLException both the inner and the outer acquire are released
                           // before rethrowing.
                           repository.release();
                           repository.release();
                           throw e;
                        }
                     }
                     repository.release();
                  }
                  if (bookRecord != null) {
                     records.add(bookRecord);
                  }
               }
               repository.release();
            }
            ArrayList books = new ArrayList<>();
            for (BookRecord record : (ArrayList<BookRecord>) records) {
               // Records are turned into books only after the repository has been released.
               books.add(manager.toBook(record));
            }
            return books;
         }
         default: {
            // A copy of the shelf is marked modified and written; only when exactly one row
            // changes is the original marked too, a ShelfUpdatedEvent sent and the repository
            // refreshed.
            ShelfRepository repository = ((ShelfInteractor) this.target).repository;
            boolean acquired = repository.acquire();
            ShelfRecord shelf = (ShelfRecord) this.argument;
            if (acquired) {
               try {
                  ShelfRecord copy = new ShelfRecord(shelf);
                  copy.markModified();
                  if (((ORMLiteHelper) repository.helper).getShelfDao().update(copy) == 1) {
                     shelf.markModified();
                     repository.sendEvent(new ShelfUpdatedEvent(shelf));
                     repository.refresh();
                  }
               } catch (SQLException e) {
               }
            }
            // A SQLException from the update is swallowed, so the shelf is still returned after
            // release.
            repository.release();
            return shelf;
         }
      }
   }
}
