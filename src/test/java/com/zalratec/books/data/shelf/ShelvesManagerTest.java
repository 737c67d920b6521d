/*
 * Takes one shelf through its life with ShelvesManager over real storage classes that share one
 * helper holder and event manager. Two books are written straight into the database, put on a new
 * shelf, one is removed, and the shelf is then listed and deleted. Each manager call returns an Rx
 * source that is read with blockingGet.
 */
package com.zalratec.books.data.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalratec.books.common.AsyncEventManager;
import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.data.book.ShelfListSortMode;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.data.db.OrmLiteHelperHolder;
import com.zalratec.books.data.db.ShelfBookLinkStorage;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.db.ShelvesStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShelvesManagerTest {

    @Test
    public void shelfIsMadeFilledEmptiedListedAndDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        OrmLiteHelperHolder holder = new OrmLiteHelperHolder();
        AsyncEventManager events = new AsyncEventManager();
        ShelvesManager manager = new ShelvesManager(new ShelvesStorage(context, holder, events),
                new ShelfBookLinkStorage(context, holder, events), events);

        // The books are inserted through the DAOs directly; each file record is created before the
        // book that refers to it, so the file already has its id.
        ORMLiteHelper helper = holder.openAndReturnOrmLiteHelper(context);
        FileRecord file = new FileRecord("Dune", "fb2", "/books", 1000L, true);
        helper.getDaoFile().create(file);
        BookRecord book = new BookRecord("Dune", file, null);
        helper.getDaoBook().create(book);
        FileRecord otherFile = new FileRecord("Emma", "epub", "/books", 2000L, true);
        helper.getDaoFile().create(otherFile);
        BookRecord other = new BookRecord("Emma", otherFile, null);
        helper.getDaoBook().create(other);
        // Released before the manager runs, so the holder's reference count is back where it
        // started.
        holder.releaseOrmLiteHelper();

        ShelfRecord shelf = manager.createNewShelfAsync("Sci-fi", ShelfType.DEFAULT).blockingGet().get();
        assertTrue(manager.addBooksToShelves(new HashSet<>(Arrays.asList(book.getRecordId(),
                other.getRecordId())), Collections.singleton(shelf.getRecordId())).blockingGet());
        // The call answers with the ids still on the shelf: removing Dune leaves only Emma.
        assertEquals(Collections.singleton(other.getRecordId()), manager.removeBooksFromShelf(
                shelf.getRecordId(), Collections.singleton(book.getRecordId()), false, false).blockingGet());

        List<Shelf> listed = manager.loadShelfList(ShelfListSortMode.BY_TITLE_ASC,
                BookListSortMode.BY_TITLE_ASC, null).blockingGet();
        assertEquals(1, listed.size());
        assertEquals("Sci-fi", listed.get(0).getName());
        // The listed shelf still holds Emma after Dune's removal.
        assertTrue(listed.get(0).isBookOnShelf(other.getRecordId()));

        assertTrue(manager.deleteShelf(shelf).blockingGet());
        // The lister accepts null sort modes; after the delete, the list is empty.
        assertTrue(manager.loadShelfList(null, null, null).blockingGet().isEmpty());
    }
}
