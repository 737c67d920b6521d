/*
 * Handles clicks for three contents lists: bookmarks and chapters through onItemClicked, selected
 * by kind, and quotes through onItemViewClicked. Each path follows the same steps. It reads a
 * position from the stored item list at the clicked index, clears the text selection, asks the
 * fragment's presenter to go to that position with the fragment's contentsType, and closes the
 * panel. The casts of the fragment and of the list elements require that kind, fragment type and
 * item type match. Otherwise the click fails with a ClassCastException.
 */
package com.zalratec.books.gui.fragments;

import android.view.View;

import com.obrovex.engbook.forpublic.AlOneContent;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.gui.adapters.OnItemClickListener;
import com.zalratec.books.gui.adapters.OnItemViewClickListener;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ContentsItemClickListener implements OnItemClickListener, OnItemViewClickListener {
    /**
     * 0 selects the bookmark path in onItemClicked, which needs a BookmarkListFragment. Any other
     * value needs a ChapterListFragment and a list of AlOneContent.
     */
    public final int kind;

    public final ContentsBaseFragment fragment;

    /**
     * This must be the list the adapter shows, because callbacks index it with the clicked row i.
     */
    public final List items;

    public ContentsItemClickListener(ContentsBaseFragment contentsBaseFragment, ArrayList arrayList, int kind) {
        this.kind = kind;
        this.fragment = contentsBaseFragment;
        this.items = arrayList;
    }

    @Override
    public void onItemClicked(Object obj, int i) {
        if (kind == 0) {
            ContentsBaseFragment contentsBaseFragment = (BookmarkListFragment) fragment;
            // The clicked object is only checked for null. The position itself comes from items at
            // index i, so obj and that element must describe the same row.
            if (((Bookmark) obj) != null) {
                int position = ((Bookmark) items.get(i)).getPosition();
                ReaderPresenter readerPresenter = contentsBaseFragment.presenter;
                int contentsType = contentsBaseFragment.contentsType;
                // The text selection is cleared before the jump, and the contents are closed only
                // after navigation was requested.
                readerPresenter.readerController.setTextSelectionDetails(null);
                readerPresenter.goToContents(contentsType, position, true);
                contentsBaseFragment.closePanel();
                return;
            }
            return;
        }
        ContentsBaseFragment chapterListFragment = (ChapterListFragment) fragment;
        ArrayList chapters = (ArrayList) items;
        String title = (String) obj;
        // A null or empty title, or a null list, makes the click do nothing. For example, a row
        // whose title is "" is ignored.
        if (title != null && title.length() > 0 && chapters != null) {
            // positionS of the chapter entry is the target position for the jump.
            int chapterStart = ((AlOneContent) chapters.get(i)).positionS;
            ReaderPresenter presenter = chapterListFragment.presenter;
            int type = chapterListFragment.contentsType;
            presenter.readerController.setTextSelectionDetails(null);
            presenter.goToContents(type, chapterStart, true);
            chapterListFragment.closePanel();
        }
    }

    @Override
    public void onItemViewClicked(View view, Object obj, int i) {
        // The fragment must be a QuoteListFragment, and the target position is taken from the
        // Quote at index i in items.
        ContentsBaseFragment contentsBaseFragment = (QuoteListFragment) fragment;
        Objects.toString((Quote) obj);
        int position = ((Quote) items.get(i)).getPosition();
        ReaderPresenter readerPresenter = contentsBaseFragment.presenter;
        int contentsType = contentsBaseFragment.contentsType;
        readerPresenter.readerController.setTextSelectionDetails(null);
        readerPresenter.goToContents(contentsType, position, true);
        contentsBaseFragment.closePanel();
    }
}
