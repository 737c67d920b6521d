/*
 * Builds observable pipelines that load books from the library store. loadBooks asks a pager for
 * one book's id together with the current time. It then maps and filters the results, runs them
 * through two BookSyncMapper stages, and ends with a step bound to the id set. loadBook combines a
 * pager for the book, created with no time, with a one-shot query of the shelf repository. It then
 * finishes with a step bound to the book. Both return the pipeline without subscribing, so nothing
 * runs until a caller subscribes.
 */
package unnamed;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class BookSyncUseCase {

    public final Context context;
    public final BookLibrary store;
    public final ShelfRepositoryHolder repository;
    public final ReaderRepository cache;

    public BookSyncUseCase(Context context,
                           BookLibrary store,
                           ShelfRepositoryHolder repository,
                           ReaderRepository cache) {
        this.repository = repository;
        this.store = store;
        this.context = context;
        this.cache = cache;
    }

    public final MappedSource loadBooks(BookInfo bookInfo) {
        // The single book is wrapped in a set so the loop below can gather ids the same way it
        // would for several books.
        final Set<BookInfo> bookIds = Collections.singleton(bookInfo);
        final HashSet<Long> bookIdSet = new HashSet<>();

        for (final BookInfo bookIdElement : bookIds) {
            bookIdSet.add(bookIdElement.id);
        }

        // The current time in milliseconds is passed to the pager together with the id set.
        final Long currentTime = System.currentTimeMillis();
        final FileListSource pagerObservable = store.createBookPager(bookIdSet, currentTime);
        final IndexedFunction mapper = new IndexedFunction(24);
        final TransformedSource pagerMappedObservable = new TransformedSource(pagerObservable, 0, mapper);
        final FilteredSource filterObservable = new FilteredSource(pagerMappedObservable, 0);
        final BookSyncMapper ny = new BookSyncMapper(this, 1);
        final MappedSource mapOnNextObservable = new MappedSource(filterObservable, ny, 0);
        final BookSyncMapper ny2 = new BookSyncMapper(this, 2);
        final MappedSource mapSecondObservable = new MappedSource(mapOnNextObservable, ny2, 0);
        // The same id set that fed the pager is bound into the last step.
        final BoundCallback mapValuesAction = new BoundCallback(this, 7, bookIdSet);

        return new MappedSource(mapSecondObservable, mapValuesAction, 0);
    }

    public final MappedSource loadBook(BookInfo bookInfo) {
        final Set<Long> bookId = Collections.singleton(bookInfo.id);
        // Here the pager gets null where loadBooks passes the current time.
        final FileListSource bookObs = store.createBookPager(bookId, null);
        final ShelfRepositoryHolder repositoryInteractor = repository;
        repositoryInteractor.getClass();
        final ShelfQueryCallable shelfObs = new ShelfQueryCallable(repositoryInteractor, 1);
        final FileListSource singleShelfObservable = new FileListSource(shelfObs, 2);
        // Joins the book stream and the shelf stream with a combining function, so the last step
        // sees both results.
        final ObservableChain booksAndShelfObservable = ObservableChain.combine(bookObs, singleShelfObservable, new IndexedFunction(23));
        final BoundCallback preloadCoversMappedObservable = new BoundCallback(this, 6, bookInfo);

        return new MappedSource(booksAndShelfObservable, preloadCoversMappedObservable, 0);
    }
}
