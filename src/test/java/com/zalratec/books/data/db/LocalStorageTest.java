/*
 * Exercises LocalStorage on a Robolectric database: adding books from temporary files, listing and
 * searching them, the coverless query with a cloud id update, and a dated bulk delete through the
 * file DAO. Each test builds its own storage from an OrmLiteHelperHolder, and the second test
 * checks that the holder's refCount is back at zero after storage calls.
 */
package com.zalratec.books.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalratec.books.common.AsyncEventManager;
import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.data.db.dao.DeleteBuilderSyncWrapper;
import com.zalratec.books.data.db.dao.FileDaoSyncWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalStorageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void addedBooksAreListedAndFoundByTitleAndAuthor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocalStorage storage = new LocalStorage(context, new OrmLiteHelperHolder(),
                new AsyncEventManager());

        // Added under the name dune, yet the listing below expects the title Dune.
        BookRecord dune = storage.addBook("dune", bookFile("dune.fb2"));
        BookRecord emma = storage.addBook("emma", bookFile("emma.epub"));
        storage.updateAuthorsForBook(dune, Collections.singletonList("Frank Herbert"));
        storage.updateAuthorsForBook(emma, Collections.singletonList("Jane Austen"));

        // A null filter lists every book; the flags and zeros stay the same in all three queries,
        // so only the filter differs between them.
        List<ExtendedBookRecord> all = storage.getBooks(BookListSortMode.BY_TITLE_ASC, null,
                true, true, true, 0, 0);
        assertEquals(2, all.size());
        assertEquals("Dune", all.get(0).getTitle());

        // Part of a title is enough: emm matches Emma only.
        List<ExtendedBookRecord> byTitle = storage.getBooks(BookListSortMode.BY_TITLE_ASC, "emm",
                true, true, true, 0, 0);
        assertEquals(1, byTitle.size());
        assertEquals(emma.getRecordId(), byTitle.get(0).getRecordId());

        // The lowercase query herbert finds Frank Herbert, so author names are searched too,
        // regardless of case.
        List<ExtendedBookRecord> byAuthor = storage.getBooks(BookListSortMode.BY_TITLE_ASC, "herbert",
                true, true, true, 0, 0);
        assertEquals(1, byAuthor.size());
        assertEquals(dune.getRecordId(), byAuthor.get(0).getRecordId());
    }

    @Test
    public void coverlessListingAndCloudIdUpdateHandTheHelperBack() throws Exception {
        OrmLiteHelperHolder holder = new OrmLiteHelperHolder();
        LocalStorage storage = new LocalStorage(RuntimeEnvironment.getApplication(), holder,
                new AsyncEventManager());
        BookRecord dune = storage.addBook("dune", bookFile("dune.fb2"));

        assertEquals(1, storage.findBooksWithoutCovers().size());
        assertTrue(storage.saveCloudFileInfo(dune.getFile().getId(), "cloud-dune"));
        // Both calls must hand back the helper they took; a reference left open would keep the
        // count above zero.
        assertEquals(0, holder.refCount.get());
    }

    @Test
    public void bulkFileDeleteWithADateClearsLocationAndExists() throws Exception {
        OrmLiteHelperHolder holder = new OrmLiteHelperHolder();
        LocalStorage storage = new LocalStorage(RuntimeEnvironment.getApplication(), holder,
                new AsyncEventManager());
        long fileId = storage.addBook("dune", bookFile("dune.fb2")).getFile().getId();

        // Opening the helper here takes a reference, which is released below once the query is
        // done.
        FileDaoSyncWrapper files = holder.openAndReturnOrmLiteHelper(RuntimeEnvironment.getApplication()).getDaoFile();
        DeleteBuilderSyncWrapper<FileRecord, Long> deleteBuilder = files.deleteBuilder();
        deleteBuilder.where().idEq(fileId);
        // Deleting with a timestamp keeps the row: the query still finds the record, with its
        // location emptied and exists set to false.
        deleteBuilder.delete(System.currentTimeMillis());
        FileRecord file = files.queryForId(fileId);
        holder.releaseOrmLiteHelper();

        assertEquals("", file.getLocation());
        assertFalse(file.getExists());
    }

    private File bookFile(String name) throws Exception {
        File file = folder.newFile(name);
        // Non-empty content, so each book file has a size.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }
}
