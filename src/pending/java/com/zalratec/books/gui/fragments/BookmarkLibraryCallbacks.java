package com.zalratec.books.gui.fragments;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.zalratec.books.R;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.mvp.presenters.BookShopListPresenter;
import com.zalratec.books.mvp.presenters.MainPresenter;

import moxy.MvpFacade;

import unnamed.BookInfo;
import unnamed.FileItemListener;
import unnamed.ItemEditListener;
import unnamed.MenuItemListener;
import unnamed.ReaderAnalytics;
import unnamed.ResultCallback;
import unnamed.ShopBookCommand;
import unnamed.ShopImportListener;
import unnamed.ShopViewCommand;
import unnamed.TextChecks;

/**
 * Handles fragment callback contracts.
 */
public final class BookmarkLibraryCallbacks
        implements ItemEditListener, FileItemListener, MenuItemListener, ResultCallback {

    public final BaseBackPressSupportFragment fragment;

    public BookmarkLibraryCallbacks(BaseBackPressSupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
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

    @Override
    public void onMenuItemSelected(int menuItemId) {
        LibraryFragment libraryFragment = (LibraryFragment) fragment;
        // Only the multi-select item triggers a reload; all other items are ignored.
        if (menuItemId == R.id.menu_item_books_multi_select) {
            libraryFragment.presenter.coordinator.reloadSortedBooks();
        }
    }

    @Override
    public void onBookShopItemClick(View v, Object model, int pos) {
        BookShopFragment bookShopFragment = (BookShopFragment) fragment;
        BookInfo book = (BookInfo) model;
        BookShopListPresenter bookShopListPresenter = bookShopFragment.presenter;
        // Command 4 is posted first, on both paths.
        bookShopListPresenter.postViewCommand(new ShopViewCommand(bookShopListPresenter, 4));
        bookShopListPresenter.selectedBook = book;
        // An empty file name or path takes the analytics path and posts command variant 1;
        // otherwise only variant 0 is posted.
        if (TextChecks.isEmpty(book.fileName) || TextChecks.isEmpty(book.path)) {
            // A non-empty search query selects the search event label; an empty one selects the
            // other label.
            boolean noQuery = TextChecks.isEmpty(bookShopListPresenter.searchQuery);
            bookShopListPresenter.analytics.getClass();
            ReaderAnalytics.rememberScreen("Магазин Литрес");
            if (!noQuery) {
                ReaderAnalytics analytics = bookShopListPresenter.analytics;
                String str = book.title;
                String name = book.getAuthors();
                analytics.getClass();
                ReaderAnalytics.sendEvent("Литрес", "Поиск по магазину", name + " - " + str);
            } else {
                ReaderAnalytics analytics = bookShopListPresenter.analytics;
                String str = book.title;
                String name = book.getAuthors();
                analytics.getClass();
                ReaderAnalytics.sendEvent("Литрес", "Переход из магазина", name + " - " + str);
            }
            // MainPresenter is looked up by tag in Moxy's presenter store. If it is absent, no
            // import listener is installed, but the command is still posted.
            Object object = MvpFacade.getInstance().getPresenterStore().get("MainPresenter");
            if (object != null) {
                ((MainPresenter) object).importListener = new ShopImportListener(bookShopListPresenter, 1);
            }
            bookShopListPresenter.postViewCommand(new ShopBookCommand(bookShopListPresenter, book, 1));
            return;
        }
        bookShopListPresenter.postViewCommand(new ShopBookCommand(bookShopListPresenter, book, 0));
    }

    @Override
    public void onResult(Object result) {
        FolderShelfDetailsFragment folderShelfDetailsFragment = (FolderShelfDetailsFragment) fragment;
        // The result must be a Boolean, or the cast throws.
        Boolean isConfirmed = (Boolean) result;
        folderShelfDetailsFragment.presenter.onDialogResult(isConfirmed);
    }
}
