/*
 * One callback object that serves several fragments through four listener interfaces, with each
 * method casting the held fragment to the type it expects. onItemClick uses the action code: 1 is
 * bookmark renaming, and any other value is a donation purchase. Book taps in the shop either open
 * the book directly or route it through the store flow with analytics. Menu and result callbacks
 * forward to the multi-select helper and the folder shelf presenter.
 */
package com.zalratec.books.gui.fragments;

import android.view.View;

import com.zalratec.books.R;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.mvp.presenters.BookShopListPresenter;
import com.zalratec.books.mvp.presenters.MainPresenter;

import moxy.MvpAppCompatFragment;
import moxy.MvpFacade;

import unnamed.ActionItemClickListener;
import unnamed.AnalyticsEvents;
import unnamed.AppUtils;
import unnamed.BookActionListener;
import com.zalratec.books.data.book.BookInfo;
import unnamed.BookShopBookTask;
import unnamed.BookShopPresenterCallback;
import unnamed.BookShopPresenterTask;
import unnamed.PositionCallback;
import unnamed.SearchQueryListener;
import unnamed.TextUtil;

/**
 * Слушатель для элементов.
 */
public final class FragmentCallbacks implements BookActionListener, ActionItemClickListener, SearchQueryListener, PositionCallback {
    public final MvpAppCompatFragment fragment;
    public final int action;

    public FragmentCallbacks(MvpAppCompatFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position, Object data) {
        switch (action) {
            case 1: { // Нажатие на кнопку изменения названия закладки

                Bookmark bookmark = (Bookmark) data;
                BookmarkListFragment sender = (BookmarkListFragment) fragment;

                // Показываем диалог
                if (sender.getContext() != null) {
                    EditBookmarkNameFragment frag = new EditBookmarkNameFragment();
                    frag.show(sender.getChildFragmentManager(), "EditBookmarkNameFragment");
                }

                // Сохраняем редактируемую закладку
                sender.presenter.bookmarkEditState.editedBookmark = bookmark;
                break;
            }
            default: {
                String imageUrl = (String) data;

                DonateFragment sender = (DonateFragment) fragment;
                if (sender.getActivity() != null) {
                    // The data string is passed to the purchase call as its product argument,
                    // together with a fixed screen label.
                    sender.presenter.purchaseProduct(sender.getActivity(), imageUrl, "Экран \"Покорми solriRa\"");
                }
            }
        }
    }

    @Override
    public void onMenuItemClick(int menuId) {
        if (menuId == R.id.menu_item_books_multi_select) {
            AppUtils.getInstance().startMultiSelect();
        }
    }

    @Override
    public void onItemViewClick(View v, Object item, int position) {
        BookInfo book = (BookInfo) item;
        BookShopListPresenter presenter = ((BookShopFragment) fragment).presenter;

        // Task 4 is posted first on every tap, before the branch that decides how the book is
        // opened.
        presenter.postToUi(new BookShopPresenterTask(presenter, 4));
        presenter.selectedBook = book;
        // Both externalId and filePath must be non-empty to take the direct path (task 0). If
        // either is missing, the tap goes through analytics and task 1.
        if (!TextUtil.isEmpty(book.externalId) && !TextUtil.isEmpty(book.filePath)) {
            presenter.postToUi(new BookShopBookTask(presenter, book, 0));
        } else {
            // The event label depends only on whether a search query is active; the value is
            // "authors - title" either way.
            boolean hasSearchQuery = !TextUtil.isEmpty(presenter.searchQuery);
            AnalyticsEvents.logEvent("Магазин Литрес");
            if (hasSearchQuery) {
                String title = book.title;
                String authors = book.getAuthorsString();
                AnalyticsEvents.reportEvent("Литрес", "Поиск по магазину", authors + " - " + title);
            } else {
                String title = book.title;
                String authors = book.getAuthorsString();
                AnalyticsEvents.reportEvent("Литрес", "Переход из магазина", authors + " - " + title);
            }
            // The main presenter is fetched from the Moxy presenter store by its tag. If it is not
            // there, no pending action is set, but task 1 is still posted.
            MainPresenter mainPresenter = (MainPresenter) MvpFacade.getInstance().getPresenterStore().get("MainPresenter");
            if (mainPresenter != null) {
                mainPresenter.pendingAction = new BookShopPresenterCallback(presenter, 1);
            }
            presenter.postToUi(new BookShopBookTask(presenter, book, 1));
        }
    }

    @Override
    public void onResult(Object data) {
        // The result must be a Boolean; it is handed unchanged to the folder shelf presenter.
        Boolean isImport = (Boolean) data;
        ((FolderShelfDetailsFragment) fragment).presenter.handleResult(isImport);
    }
}
