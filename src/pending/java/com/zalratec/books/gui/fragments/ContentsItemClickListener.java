package com.zalratec.books.gui.fragments;

import android.view.View;

import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.ColorRange;
import unnamed.FileItemListener;
import unnamed.ItemViewClickListener;

/**
 * kind 0 serves the bookmark list and any other kind the chapter list through onItemClicked.
 * onItemViewClicked always serves the quote list. The fragment must match the cast or a
 * ClassCastException is thrown.
 */
public final class ContentsItemClickListener implements FileItemListener, ItemViewClickListener {
    public final int kind;

    public final ContentsBaseFragment fragment;

    public final List items;

    public ContentsItemClickListener(ContentsBaseFragment contentsBaseFragment, ArrayList arrayList, int i) {
        this.kind = i;
        this.fragment = contentsBaseFragment;
        this.items = arrayList;
    }

    @Override
    public void onItemClicked(int i, Object obj) {
        if (kind == 0) {
            ContentsBaseFragment contentsBaseFragment = (BookmarkListFragment) fragment;
            if (((Bookmark) obj) != null) {
                // The target position comes from items at index i, and the clicked object only has
                // to be non-null. items must stay in the adapter's order.
                int intValue = Integer.valueOf(((Bookmark) items.get(i)).getPosition()).intValue();
                ReaderPresenter readerPresenter = contentsBaseFragment.presenter;
                int contentsType = contentsBaseFragment.contentsType;
                // prepareNavigation runs before navigateTo, and the contents are dismissed only
                // after navigation was requested.
                readerPresenter.prepareNavigation();
                readerPresenter.goToContents(contentsType, intValue, true);
                contentsBaseFragment.dismissContents();
                return;
            }
            return;
        }
        ContentsBaseFragment chapterListFragment = (ChapterListFragment) fragment;
        ArrayList chapters = (ArrayList) items;
        String str = (String) obj;
        // A chapter with a null or empty title is ignored, as is a click when there is no chapter
        // list.
        if (str != null && str.length() > 0 && chapters != null) {
            int chapterStart = Integer.valueOf(((ColorRange) chapters.get(i)).start).intValue();
            ReaderPresenter presenter = chapterListFragment.presenter;
            int type = chapterListFragment.contentsType;
            presenter.prepareNavigation();
            presenter.goToContents(type, chapterStart, true);
            chapterListFragment.dismissContents();
        }
    }

    @Override
    public void onItemViewClicked(View view, Object obj, int i) {
        ContentsBaseFragment contentsBaseFragment = (QuoteListFragment) fragment;
        Objects.toString((Quote) obj);
        // The quote's position is also taken from items at index i.
        int intValue = Integer.valueOf(((Quote) items.get(i)).getPosition()).intValue();
        ReaderPresenter readerPresenter = contentsBaseFragment.presenter;
        int contentsType = contentsBaseFragment.contentsType;
        readerPresenter.prepareNavigation();
        readerPresenter.goToContents(contentsType, intValue, true);
        contentsBaseFragment.dismissContents();
    }
}
