/*
 * Drives a paginated book grid. It installs a grid layout manager, an item decoration and the
 * adapter on the RecyclerView, then pushes list changes into the adapter's BookItemList with
 * matching change notifications. The decoration's top margin depends on whether the list is sorted
 * by author, so setItems rebuilds it on each call. saveState and restoreState keep the items in a
 * KeyValueStore and the layout state in a Bundle, and leave scroll restoration to the layout
 * manager. The per-book setters find a book by id with a linear scan and notify only its position.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalratec.books.R;
import com.zalratec.books.gui.views.viewcontroller.PaginatorRecyclerView;

import java.util.AbstractCollection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class BookListController {
  public final BookListConfig adapter;
  public final PaginatorRecyclerView recyclerView;
  public final int verticalMargin;
  public final int horizontalMargin;
  public final int topMargin;
  public final int bottomMargin;
  public final int topMarginWithAuthors;
  /**
   * Makes updateDecoration use topMarginWithAuthors instead of topMargin; setItems sets it from
   * the sort order.
   */
  public boolean sortedByAuthor;
  public BookListHost viewController;
  /**
   * Kept so updateDecoration can remove the old decoration before adding the new one; otherwise
   * each call would stack another margin.
   */
  public BookItemDecoration decoration;

  public BookListController(Context context, PaginatorRecyclerView recyclerView,
                            BookListConfig adapter, ItemSpacing spacing, BookListHost viewController) {
    this.sortedByAuthor = false;
    this.recyclerView = recyclerView;
    this.adapter = adapter;
    this.viewController = viewController;
    // With no spacing given, the margins come from dimension resources and the horizontal margin
    // is 0.
    if (spacing == null) {
      spacing = new ItemSpacing(0,
          context.getResources().getDimensionPixelSize(R.dimen.margin_vertical_book_list_item),
          context.getResources().getDimensionPixelSize(R.dimen.margin_top_first_book_items_list),
          context.getResources().getDimensionPixelSize(R.dimen.margin_bottom_last_book_items),
          context.getResources().getDimensionPixelSize(R.dimen.margin_top_first_book_items_list_authors_info_shown));
    }

    this.horizontalMargin = spacing.horizontalMargin;
    this.verticalMargin = spacing.verticalMargin;
    this.topMargin = spacing.topMargin;
    this.topMarginWithAuthors = spacing.topMarginWithAuthors;
    this.bottomMargin = spacing.bottomMargin;
    this.recyclerView.setPaginationDelegate(new AppDelegate(this, 12));
    // The first visible position is read from the old layout manager (via J0) before it is
    // replaced; it is 0 when there is none.
    androidx.recyclerview.widget.k layoutManager = this.recyclerView.getLayoutManager();
    int firstVisibleItem = layoutManager != null ? ((LinearLayoutManager) layoutManager).J0() : 0;
    this.updateDecoration();

    // Columns count comes from resources
    int columnsCount = context.getResources().getInteger(R.integer.default_books_collection_view_columns_count);

    // Replace the layout manager and keep the previous first visible position where possible
    BookGridLayoutManager mGridLayoutManager = new BookGridLayoutManager(columnsCount);
    this.recyclerView.setLayoutManager(mGridLayoutManager);
    this.recyclerView.j0();
    this.recyclerView.setAdapter(adapter);
    adapter.d();
    // The old position is capped by z() of the new manager, e.g. 40 with z() at 25 becomes 25, and
    // 0 skips the scroll.
    int maxValue = mGridLayoutManager.z();
    if (firstVisibleItem > maxValue) {
      firstVisibleItem = maxValue;
    }

    if (firstVisibleItem > 0) {
      mGridLayoutManager.m0(firstVisibleItem);
    }

  }

  public final void updateDecoration() {
    BookItemDecoration previousDecoration = this.decoration;
    if (previousDecoration != null) {
      this.recyclerView.Y(previousDecoration);
    }

    this.decoration = new BookItemDecoration(this.horizontalMargin,
        this.verticalMargin, this.sortedByAuthor ? this.topMarginWithAuthors : this.topMargin,
        this.bottomMargin);
    this.recyclerView.h(this.decoration);
  }

  public final void setItems(List items, BookSortOrder sortMode,
                             boolean replaceAll) {
    // Both author orders count as sorted by author; any other order, or null, uses the plain top
    // margin.
    this.sortedByAuthor = sortMode == BookSortOrder.BY_AUTHOR_DESC || sortMode == BookSortOrder.BY_AUTHOR_ASC;
    this.updateDecoration();
    BookListConfig listAdapter = this.adapter;
    BookItemList currentItems = listAdapter.items;
    currentItems.sortOrder = sortMode;
    int startPosition;
    // A full replace clears the items, resets the adapter to initialState and refreshes
    // everything. An append notifies only the new range, e.g. 20 existing plus 10 new passes start
    // 20 and count 10.
    if (replaceAll) {
      currentItems.clear();
      listAdapter.applyState(listAdapter.initialState);
      currentItems.addAll(items);
      listAdapter.d();
    } else {
      startPosition = currentItems.size();
      currentItems.addAll(items);
      listAdapter.a.d(startPosition, items.size());
    }

  }

  public final void saveState(Bundle appState,
                              KeyValueStore preferences) {
    // Items go to the KeyValueStore, not the Bundle; layout state is saved only when a layout
    // manager exists.
    preferences.putValue("book_items_list", this.adapter.items);
    if (this.recyclerView.getLayoutManager() != null) {
      appState.putParcelable("list_view_state", this.recyclerView.getLayoutManager().c0());
    }

  }

  public final void restoreState(Bundle savedInstanceState,
                                 KeyValueStore preferences) {
    BookListConfig listAdapter = this.adapter;
    // Items are restored only when a Bundle is present, even though they are read from the
    // KeyValueStore.
    if (savedInstanceState != null) {
      BookItemList savedItems = (BookItemList) preferences.getValue("book_items_list");
      if (savedItems != null) {
        BookItemList currentItems = listAdapter.items;
        currentItems.clear();
        currentItems.addAll(savedItems);
        listAdapter.d();
      }
    }

    if (savedInstanceState != null) {
      Parcelable listState = savedInstanceState.getParcelable("list_view_state");
      if (listState != null) {
        int itemCount = listAdapter.items.size();
        // Scroll restoration is deferred to BookGridLayoutManager through pendingRestore, with the
        // item count at restore time; other layout managers get no scroll restoration.
        if (this.recyclerView.getLayoutManager() instanceof BookGridLayoutManager) {
          BookGridLayoutManager layoutManager = (BookGridLayoutManager) this.recyclerView.getLayoutManager();
          layoutManager.pendingRestore = new ScrollStateRestorer(this, itemCount, listState,
              layoutManager);
        }
      }
    }

  }

  public final void updateItem(BookInfo item) {
    BookListConfig listAdapter = this.adapter;
    Integer kRes = listAdapter.findPosition(item.id);
    // An unknown id gives a null position, mapped to -1, and the update is skipped.
    int position = kRes == null ? -1 : kRes;
    if (position >= 0) {
      listAdapter.items.set(position, item);
      // Notifies a one-item change at that position with payload 1.
      Integer payload = 1;
      listAdapter.a.c(position, 1, payload);
    }

  }

  public final void setItemAuthors(long bookId, List authors) {
    BookListConfig listAdapter = this.adapter;
    int index = 0;
    AbstractCollection currentItems = listAdapter.items;

    // index counts every item, books or not, so it matches adapter positions; the scan stops at
    // the first book with this id.
    for (BookListItem element : (AbstractCollection<BookListItem>) currentItems) {
      if (BookListConfig.isBook(element)) {
        BookInfo item = (BookInfo) element;
        if (item.id == bookId) {
          item.authors = authors;
          if (index < currentItems.size()) {
            listAdapter.e(index);
          }

          return;
        }
      }

      ++index;
    }

  }

  /**
   * Synchronized so concurrent callers do not interleave notifications; null positions from
   * findPositions are skipped.
   */
  public final synchronized void notifyItemsChanged(List movedBooks) {
    for (Integer position : (HashSet<Integer>) this.adapter.findPositions(movedBooks)) {
      if (position != null) {
        androidx.recyclerview.widget.g listAdapter = this.adapter;
        int positionValue = position;
        Integer payload = 1;
        listAdapter.a.c(positionValue, 1, payload);
      }
    }

  }

  public final void setItemSelected(long bookId, boolean selected) {
    BookListConfig listAdapter = this.adapter;
    int index = 0;
    AbstractCollection currentItems = listAdapter.items;

    for (BookListItem element : (AbstractCollection<BookListItem>) currentItems) {
      if (BookListConfig.isBook(element)) {
        BookInfo item = (BookInfo) element;
        if (item.id == bookId) {
          item.selected = selected;
          if (index < currentItems.size()) {
            listAdapter.e(index);
          }

          return;
        }
      }

      ++index;
    }

  }

  public final void setItemTitle(long bookId, String title) {
    BookListConfig listAdapter = this.adapter;
    int index = 0;
    AbstractCollection currentItems = listAdapter.items;

    for (BookListItem element : (AbstractCollection<BookListItem>) currentItems) {
      if (BookListConfig.isBook(element)) {
        BookInfo item = (BookInfo) element;
        if (item.id == bookId) {
          item.title = title;
          if (index < currentItems.size()) {
            listAdapter.e(index);
          }

          return;
        }
      }

      ++index;
    }

  }

  /**
   * Unlike the single-book setters, this keeps scanning and updates every book whose id is in the
   * map. Each match is notified with the item itself as payload.
   */
  public final void setItemProgress(Map progress) {
    BookListConfig listAdapter = this.adapter;
    int index = 0;
    AbstractCollection currentItems = listAdapter.items;

    for (BookListItem element : (AbstractCollection<BookListItem>) currentItems) {
      if (BookListConfig.isBook(element)) {
        BookInfo item = (BookInfo) element;
        Integer newProgress = (Integer) progress.get(item.id);
        if (newProgress != null) {
          item.progress = newProgress;
          item.displayProgress = newProgress;
          if (index < currentItems.size()) {
            listAdapter.a.c(index, 1, item);
          }
        }
      }

      ++index;
    }

  }
}
