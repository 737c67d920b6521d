package com.zalratec.books.gui.fragments;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import android.text.TextUtils;

import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.mvp.presenters.BookShopListPresenter;
import com.zalratec.books.mvp.presenters.MainPresenter;
import com.zalratec.books.utils.StatisticsHelper;

import com.zalratec.books.utils.files.FileUtils;

import moxy.MvpFacade;

/**
 * Handles fragment callback contracts (its callers take its methods as method references).
 */
public final class BookmarkLibraryCallbacks {

    public final BaseBackPressSupportFragment fragment;

    public BookmarkLibraryCallbacks(BaseBackPressSupportFragment fragment) {
        this.fragment = fragment;
    }

    public void onBookmarkEdit(int bookmarkId, Object bookmarkStuffObject) {
        BookmarkListFragment bookmarkListFragment = (BookmarkListFragment) fragment;
        Bookmark bm = (Bookmark) bookmarkStuffObject;
        // The dialog opens only when a context is attached, but the bookmark under edition is set regardless.
        if (bookmarkListFragment.getContext() != null) {
            EditBookmarkNameFragment editBookmarkNameFragment = new EditBookmarkNameFragment();
            FragmentManager childFragmentManager = bookmarkListFragment.getChildFragmentManager();
            editBookmarkNameFragment.show(childFragmentManager, "EditBookmarkNameFragment");
        }
        // show() commits its transaction asynchronously, so this assignment runs before the dialog
        // is created.
        bookmarkListFragment.presenter.readerController.setBookmarkUnderEdition(bm);
    }

    public void onMenuItemSelected(int menuItemId) {
        LibraryFragment libraryFragment = (LibraryFragment) fragment;
        // Only the multi-select item triggers a reload; all other items are ignored.
        if (menuItemId == R.id.menu_item_books_multi_select) {
            libraryFragment.presenter.coordinator.reloadBookList();
        }
    }

    public void onBookShopItemClick(View v, Object model, int pos) {
        BookShopFragment bookShopFragment = (BookShopFragment) fragment;
        BookInfo book = (BookInfo) model;
        BookShopListPresenter bookShopListPresenter = bookShopFragment.presenter;
        // The keyboard is closed first, on both paths.
        bookShopListPresenter.postToUi(() -> bookShopListPresenter.getViewState().closeKeyboard());
        bookShopListPresenter.selectedBook = book;
        // An empty file name or path takes the analytics path and opens the book on the server;
        // otherwise the book is opened.
        if (TextUtils.isEmpty(book.getFileName()) || TextUtils.isEmpty(book.filePath)) {
            // A non-empty search query selects the search event label; an empty one selects the
            // other label.
            boolean noQuery = TextUtils.isEmpty(bookShopListPresenter.searchQuery);
            StatisticsHelper statisticsHelper = bookShopListPresenter.statisticsHelper;
            statisticsHelper.logCurrentScreen("Магазин Литрес");
            // The event value is "authors - title".
            if (!noQuery) {
                statisticsHelper.logLitresEvent(StatisticsHelper.ACTION_AFTER_LOOKUP_IN_SHOP, book.title, book.getAuthorsInfo());
            } else {
                statisticsHelper.logLitresEvent(StatisticsHelper.ACTION_AFTER_VIEW_DEFAULT_LIST, book.title, book.getAuthorsInfo());
            }
            // MainPresenter is looked up by tag in Moxy's presenter store. If it is absent, no
            // import listener is installed, but the book is still opened.
            Object mainPresenter = MvpFacade.getInstance().getPresenterStore().get("MainPresenter");
            if (mainPresenter != null) {
                // The finished import of the downloaded shop file logs the shop book's download.
                ((MainPresenter) mainPresenter).importListener = filePath -> statisticsHelper.logBookDownloaded(
                        book.getAuthorsInfo(), book.title, String.valueOf(book.getPartnerBookId()),
                        filePath != null ? FileUtils.getFileExtension(filePath) : "");
            }
            bookShopListPresenter.postToUi(() -> bookShopListPresenter.getViewState().openPartnerBookOnServer(book));
            return;
        }
        bookShopListPresenter.postToUi(() -> bookShopListPresenter.getViewState().openBook(book));
    }

    public void onResult(Object result) {
        FolderShelfDetailsFragment folderShelfDetailsFragment = (FolderShelfDetailsFragment) fragment;
        // The result must be a Boolean, or the cast throws.
        Boolean isConfirmed = (Boolean) result;
        folderShelfDetailsFragment.presenter.onShelfDeleted(isConfirmed);
    }
}
