package com.zalratec.books.mvp.presenters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;
import com.zalratec.books.App;
import com.zalratec.books.data.ICallbackResultListener;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.shelf.Shelf;
import com.zalratec.books.interactors.BookShelvesInteractor;
import com.zalratec.books.mvp.views.ISelectShelvesForBookMvpView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import unnamed.AddBooksResultCallback;
import unnamed.RemoveBooksResultCallback;
import unnamed.ShelvesResultCallback;

/**
 * Presenter for "select shelves for book" screen (dialog).
 */
@InjectViewState
public class SelectShelvesForBookPresenter extends MvpPresenter<ISelectShelvesForBookMvpView> {
  @NonNull
  private String detailTitle = "";
  @NonNull
  private String detailSubtitle = "";

  @Inject
  BookShelvesInteractor shelvesInteractor;
  @Nullable
  private BookInfo book;

  /**
   * Snapshot of the shelves as loaded, with copied book lists. It is compared with shelves to find
   * what the user changed.
   */
  private List<Shelf> originalShelves = new ArrayList<>();
  public List<Shelf> shelves = new ArrayList<>();
  private ICallbackResultListener<List<Shelf>> shelvesListener = new ShelvesResultCallback(this);

  /**
   * Injects dependencies from the app component.
   */
  public SelectShelvesForBookPresenter() {
    App.getAppComponent().inject(this);
  }

  /**
   * Inits the presenter with the provided {@link BookInfo}, that would be processed
   * by the presenter.
   *
   * @param book           Book that would be processed by the presenter.
   * @param detailTitle    Title for book details block.
   * @param detailSubtitle Subtitle for book details block.
   */
  public void init(@NonNull final BookInfo book,
                   @NonNull final String detailTitle, @NonNull final String detailSubtitle) {
    this.book = book;
    this.detailTitle = detailTitle;
    this.detailSubtitle = detailSubtitle;
  }

  /**
   * @return Number of shelves that contain the provided {@link BookInfo}.
   */
  @SuppressWarnings("WeakerAccess")
  public final int countShelvesWithBook() {
    // Stays zero when no book was set through init.
    int count = 0;
    if (book != null) {
      for (Shelf shelf : shelves) {
        if (shelf.isBookOnShelf(book.getId())) {
          count++;
        }
      }
    }
    return count;
  }

  /**
   * Saves selected shelves for the provided {@link BookInfo} and closes the screen.
   */
  public void processShelvesChanges() {
    // The lists are matched by index, so changes are saved only when both are non-empty and the
    // same size. Otherwise the screen just closes.
    if (book != null
        && originalShelves != null && originalShelves.size() > 0
        && shelves != null && shelves.size() > 0
        && originalShelves.size() == shelves.size()) {

      boolean shelfState, originalShelfState;
      for (int i = 0; i < shelves.size(); i++) {
        shelfState = shelves.get(i).isBookOnShelf(book.getId());
        originalShelfState = originalShelves.get(i).isBookOnShelf(book.getId());
        // Only shelves where the book's membership differs produce a call. Each call runs
        // asynchronously, and the screen closes without waiting for them.
        if (originalShelfState != shelfState) {
          if (shelfState) {
            shelvesInteractor.addBooksToShelf(originalShelves.get(i),
                Collections.singletonList(book), AddBooksResultCallback.INSTANCE);
          } else {
            shelvesInteractor.removeBooksFromShelf(shelves.get(i),
                Collections.singletonList(book), RemoveBooksResultCallback.INSTANCE);
          }
        }
      }
    }
    getViewState().closeScreen();
  }

  /**
   * Loads shelves (asynchronously, if they are not cached yet) and pushes them to UI.
   */
  public void initView() {
    // A null cache starts a query whose result arrives later through applyShelves. Otherwise the
    // cached list is applied at once.
    if (shelvesInteractor.getShelves() == null) {
      shelvesInteractor.queryAllShelvesWithBooks(this::applyShelves);
    } else {
      applyShelves(shelvesInteractor.getShelves());
    }
  }

  /**
   * Saves list of application shelves, so we can later compare it with {@link #shelves}.
   * Also, pushes shelves to UI.
   *
   * @param shelves Application shelves.
   */
  @SuppressWarnings("WeakerAccess")
  public final void applyShelves(@Nullable final List<Shelf> shelves) {
    if (shelves != null) {
      if (shelves != null) {
        // The snapshot is rebuilt on every call, so edits made before a reload drop out of the
        // comparison.
        originalShelves = new ArrayList<>(shelves.size());
        final int shelvesCount = shelves.size();
        if (shelvesCount > 0) {
          Shelf clone;
          for (Shelf shelf : shelves) {
            // clone the shelf in order to store the shelf record before changes
            clone = new Shelf(shelf);
            // swap books
            clone.setBooks(new ArrayList<>(shelf.getBooks()));
            originalShelves.add(clone);
          }
        }
      }
      // A null list keeps the previous shelves and snapshot but is still passed to the view.
      this.shelves = shelves;
    }
    getViewState().onShelvesLoaded(shelves);
    // Counted after shelves is replaced, so the count reflects the new list.
    getViewState().updateSelectedShelvesCount(countShelvesWithBook());
  }

  public void onDialogCreate() {
    // book is null here if init was not called first.
    getViewState().fillBookDetailsFields(book, detailTitle, detailSubtitle);
    getViewState().updateActionButtons(detailTitle, detailSubtitle);
  }

  @Nullable
  public BookInfo getBook() {
    return book;
  }

  public void onCancelClicked() {
    getViewState().closeScreen();
  }

  public ICallbackResultListener<List<Shelf>> getOnCheckShelfListener() {
    return shelvesListener;
  }
}
