/*
 * Item listener for the bookmark, chapter and quote lists of the book contents screen. Each route
 * takes the tapped list entry's stored position and sends the reader there. It always calls
 * resetSelection, goToContents with the fragment's pending state and true, and closeContents, in
 * that order. The action code selects which fragment and item types are expected: 0 for bookmarks,
 * anything else for chapters. Quotes arrive through onItemViewClick.
 */
package com.zalratec.books.gui.fragments;

import android.view.View;

import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.ActionItemClickListener;
import unnamed.BookActionListener;
import unnamed.BookmarkEntry;

/**
 * Слушатель для элементов списка содержимого книги.
 */
public final class ContentsItemListener implements ActionItemClickListener, BookActionListener {
    /**
     * Holds the same list the adapter shows, so a click position indexes straight into it.
     */
    public final List items;
    public final ContentsBaseFragment fragment;
    public final int action;

    public ContentsItemListener(ContentsBaseFragment fragment, ArrayList items, int action) {
        this.action = action;
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onItemClick(int position, Object data) {
        switch (action) {
            case 0: { // Переход по закладке
                Bookmark bookmark = (Bookmark) data;
                // The cast means action 0 must only be used with a bookmark list fragment; any
                // other fragment throws ClassCastException here.
                BookmarkListFragment frag = (BookmarkListFragment) this.fragment;
                if (bookmark != null) {
                    // The position is read from the list entry at the clicked index, not from the
                    // passed bookmark; the passed value only has to be non-null.
                    Bookmark item = (Bookmark) items.get(position);
                    int itemPosition = item.getPosition();

                    ReaderPresenter presenter = frag.presenter;
                    int pageIndex = frag.pendingState;
                    // Selection is cleared before jumping, then the contents overlay is closed
                    // once the reader has been told where to go.
                    presenter.resetSelection();
                    presenter.goToContents(pageIndex, itemPosition, true);
                    frag.closeContents();
                }
                break;
            }

            default: { // Переход по ссылке из оглавления

                String itemUrl = (String) data;
                ChapterListFragment frag = (ChapterListFragment) this.fragment;
                // Chapter entries with a null or empty link string are ignored, so a tap on them
                // does not move the reader.
                if (itemUrl != null && itemUrl.length() > 0) {
                    List<BookmarkEntry> chapterList = (ArrayList<BookmarkEntry>) items;
                    if (chapterList != null) {
                        BookmarkEntry item = chapterList.get(position);
                        final int newPosition = item.position;

                        ReaderPresenter presenter = frag.presenter;
                        int pageIndex = frag.pendingState;
                        presenter.resetSelection();
                        presenter.goToContents(pageIndex, newPosition, true);
                        frag.closeContents();
                    }
                }
            }
        }
    }

    @Override
    public void onItemViewClick(View view, Object item, int position) {
        Quote quoteItem = (Quote) item;
        QuoteListFragment frag = (QuoteListFragment) this.fragment;
        Objects.toString(quoteItem);
        // As with bookmarks, the target position comes from items at the given index, and the item
        // argument only passes through the cast above.
        int quotePosition = ((Quote) items.get(position)).getPosition();

        ReaderPresenter presenter = frag.presenter;
        int pageIndex = frag.pendingState;
        presenter.resetSelection();
        presenter.goToContents(pageIndex, quotePosition, true);
        frag.closeContents();
    }
}
