/*
 * Chapters page of the reader's contents screen, built on ContentsBaseFragment. createAdapter
 * reads the current book's chapters and the chapter holding the read position, and keeps that
 * index in currentChapterIndex together with the colour marker data. setupContents first lets the
 * base class build the adapter, then scrolls the list to that chapter. updateUi ignores every
 * event.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.zalratec.books.R;
import com.zalratec.books.gui.adapters.ChaptersAdapter;
import com.zalratec.books.gui.views.ReaderActionBar;
import com.zalratec.books.mvp.presenters.ChapterColorInfo;
import com.zalratec.books.mvp.views.state.UiChangeInfo;

import java.util.ArrayList;
import java.util.List;


public class ChapterListFragment extends ContentsBaseFragment {

    /**
     * Set in createAdapter: 0 when there is no book or the lookup gives null, and negative results
     * are raised to 0.
     */
    public int currentChapterIndex = 0;

    public ChapterListFragment() {
        contentsType = 1;
    }

    @Override
    public void updateUi(final UiChangeInfo event) {
    }

    @Override
    public void configurePanel(ReaderActionBar panel, Context context) {
        panel.setSearchMode(false);
    }

    @Override
    public Drawable getEmptyDrawable() {
        if (getContext() != null) {
            return ContextCompat.getDrawable(getContext(), R.drawable.ic_cat_no_chapters);
        } else {
            return null;
        }
    }

    @Override
    public String getEmptyTitle() {
        if (getContext() != null) {
            return getContext().getResources().getStringArray(R.array.book_navigation_pages_empty_state_titles)[0];
        } else {
            return null;
        }
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        if (getContext() != null) {
            ArrayList chapters = presenter.bookManager.getCurrentBook() != null ?
                    presenter.bookManager.getCurrentBook().chapters : null;
            // The Integer stays null when no book is open, which the next line turns into 0.
            Integer tempCurrentIndex = presenter.bookManager.getCurrentBook() != null ?
                    presenter.bookManager.getCurrentBook().getChapterIndexByPosition(presenter.bookManager.getCurrentBook().getReadPosition()) : null;

            currentChapterIndex = tempCurrentIndex != null ? tempCurrentIndex : 0;
            // Example: a lookup result of -1 becomes 0, so setupContents does no scrolling.
            currentChapterIndex = Math.max(currentChapterIndex, 0);
            // Action code 1 marks chapter clicks for the shared listener.
            ContentsItemClickListener chapterClickListener = new ContentsItemClickListener(this, chapters, 1);

            // для каждой главы собираем цвета процентных отрезков текста, которые она занимает
            // (the reader controller's chapter colour list: null without chapters or colours)
            List<ChapterColorInfo> colorMarkerPages = presenter.readerController.getChapterColorInfoList();

            // The adapter gets the colour list and the on/off flag separately.
            final boolean useColorMarker = presenter.isColorMarkerEnabled();

            // A null chapter list becomes an empty one, so the base class shows the empty state.
            return new ChaptersAdapter(chapters == null ? new ArrayList<>() : chapters, chapterClickListener,
                    currentChapterIndex, colorMarkerPages, useColorMarker);
        } else {
            // A null adapter makes the base class skip list setup and the empty check.
            return null;
        }
    }

    @Override
    public String getTitle() {
        if (getContext() != null) {
            return getContext().getResources().getStringArray(R.array.book_navigation_pages_titles)[0];
        } else {
            return null;
        }
    }

    /**
     * super.setupContents calls createAdapter, so currentChapterIndex is fresh before it is used
     * here.
     */
    @Override
    public void setupContents() {
        super.setupContents();

        RecyclerView.LayoutManager lm = contentsList.getLayoutManager();
        // Index 0 is already at the top, so scrolling happens only for later chapters with a
        // linear layout manager.
        if (currentChapterIndex > 0 && lm instanceof LinearLayoutManager) {
            // The offset is read from resources once and cached in the field. Example: index 5
            // puts chapter 5 that many pixels below the top.
            if (scrollOffset == 0 && getContext() != null) {
                scrollOffset = getContext().getResources().getDimensionPixelSize(R.dimen.offset_current_chapter_auto_scroll_contents_list);
            }
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(currentChapterIndex, scrollOffset);
        }
    }
}
