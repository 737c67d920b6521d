/*
 * Handles a loaded book list result. It decides from the result size whether the list is empty,
 * posts a list-state update, and refreshes the toolbar, search and banner. It then gives the
 * books, filter and match flag to the book list view. Afterwards it cancels any pending load, logs
 * one analytics event for a pending search, and schedules a coordinator task two seconds later on
 * the calling thread's Looper.
 */
package unnamed;

import android.os.Handler;

import java.util.List;

import moxy.MvpPresenter;

public final class BooksLoadedAction extends is1 implements w51 {
   public final BookListCoordinator presenter;
   public final BookFilter filter;
   public final String query;
   public final boolean exactMatch;

   public BooksLoadedAction(BookListCoordinator presenter, BookFilter filter, String query, boolean exactMatch) {
      super(1);
      this.presenter = presenter;
      this.filter = filter;
      this.query = query;
      this.exactMatch = exactMatch;
   }

   @Override
   public final Object invoke(Object value) {
      BookListResult result = (BookListResult)value;
      ri1.g(result);
      List books = result.books;
      ri1.j(books, "getBooks(...)");
      BookListCoordinator coordinator = this.presenter;
      CellStack listState = coordinator.listState;
      // The state is derived from the number of books; only LIST_IS_EMPTY marks the list as empty.
      ListState state = listState.resolveState(books.size());
      ListState emptyState = ListState.LIST_IS_EMPTY;
      int nothingFound = 1;
      boolean isEmpty = state == emptyState;
      boolean isFinal = result.isFinal;
      String query = this.query;
      // A null or empty query counts as no query.
      boolean hasQuery = query != null && query.length() > 0;

      coordinator.postAction(new ListStateUpdate(coordinator, isEmpty, hasQuery, isFinal));
      coordinator.updateToolbarState();
      coordinator.updateSearchVisibility();
      coordinator.updateBannerVisibility();
      // The view is not touched when there is no book list presenter or it has no view state.
      MvpPresenter bookListPresenter = coordinator.findBookListPresenter();
      if (bookListPresenter != null) {
         BookListView view = (BookListView)bookListPresenter.getViewState();
         if (view != null) {
            view.showEmpty();
            view.showFiles(books, this.filter, this.exactMatch);
            view.setLoading(false);
         }
      }

      coordinator.cancelPendingLoad();
      coordinator.onBookUpdated();
      coordinator.updateSearchVisibility();
      // nothingFound stays 1 only when the list state recorded zero results.
      if (listState.resultCount != 0) {
         nothingFound = 0;
      }

      String pendingQuery = coordinator.pendingSearchQuery;
      String searchQuery = coordinator.searchQuery;
      // Runs only when the current search query equals a non-empty pending query; a null pending
      // query makes equals false, so length is never called on null.
      if (searchQuery != null && searchQuery.equals(pendingQuery) && pendingQuery.length() > 0) {
         coordinator.getStatisticsHelper();
         if (nothingFound == 0) {
            ReaderAnalytics.sendEvent("Поиск по библиотеке", "Поисковый запрос", pendingQuery);
         } else {
            ReaderAnalytics.sendEvent("Отказы и ошибки", "Ничего не найдено (библиотека)", pendingQuery);
         }

         // Clearing the pending query stops a later result for the same search from logging a
         // second event.
         coordinator.pendingSearchQuery = null;
      }

      (new Handler()).postDelayed(new CoordinatorTask(coordinator, 9), 2000L);
      return tl3.a;
   }
}
