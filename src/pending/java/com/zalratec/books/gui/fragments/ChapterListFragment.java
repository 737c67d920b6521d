package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.gui.adapters.ChaptersAdapter;
import com.zalratec.books.mvp.presenters.ChapterColorInfo;

import java.util.ArrayList;

import unnamed.BaseEvent;
import unnamed.ChapterMark;
import unnamed.ColorMarkerData;
import unnamed.ContextDrawableLoader;
import unnamed.ReaderPanel;
import com.zalratec.books.data.book.Book;

public class ChapterListFragment extends ContentsBaseFragment {

    public int currentChapterIndex = 0;

    public ChapterListFragment() {
        contentsType = 1;
    }

    @Override
    public void onContentsUpdated(final BaseEvent event) {
    }

    @Override
    public void configurePanel(ReaderPanel panel, Context context) {
        panel.setExpanded(false);
    }

    @Override
    public Drawable getEmptyDrawable() {
        if (getContext() != null) {
            return ContextDrawableLoader.getDrawable(getContext(), R.drawable.ic_cat_no_chapters);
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
            Integer tempCurrentIndex = presenter.bookManager.getCurrentBook() != null ?
                    presenter.bookManager.getCurrentBook().findChapterIndex(presenter.bookManager.getCurrentBook().getCurrentPosition()) : null;

            // Without a session the index is 0. A negative index is clamped to 0, the first
            // chapter.
            currentChapterIndex = tempCurrentIndex != null ? tempCurrentIndex : 0;
            currentChapterIndex = Math.max(currentChapterIndex, 0);
            ContentsItemClickListener chapterClickListener = new ContentsItemClickListener(this, chapters, 1);

            // для каждой главы собираем цвета процентных отрезков текста, которые она занимает
            ColorMarkerData markerData = presenter.viewState.pageData;
            ArrayList colorMarkerPages;
            if (markerData != null) {
                ArrayList colors = (ArrayList) markerData.colors;
                colorMarkerPages = new ArrayList<>();
                ArrayList chapterMarks = (ArrayList) markerData.chapterMarks;
                if (!chapterMarks.isEmpty() && !colors.isEmpty()) {
                    for (int index = 0; index < chapterMarks.size(); index++) {
                        // When the text length is zero or less, the chapter gets an empty color
                        // list. This keeps one ColorMarkerPages per chapter mark, in the same
                        // order.
                        int textLength = ((Book) markerData.session).getTextLength();
                        ArrayList pageColors;
                        if (textLength > 0) {
                            int start = ((ChapterMark) chapterMarks.get(index)).position;
                            // A negative chapter start is treated as the beginning of the text.
                            if (start < 0) {
                                start = 0;
                            }
                            float length = textLength;
                            // Example: textLength 1000, start 250 and next start 500 give
                            // fromPercent 25 and toPercent 50, so colors 25 to 49 are taken.
                            int fromPercent = (int) Math.floor(start / length * 100.0F);
                            // The last chapter runs to percent 99, exclusive. So does any chapter
                            // whose next start lies beyond the text length.
                            int toPercent = 99;
                            if (index != chapterMarks.size() - 1) {
                                int nextStart = ((ChapterMark) chapterMarks.get(index + 1)).position;
                                if (nextStart <= textLength) {
                                    if (nextStart < 0) {
                                        toPercent = 0;
                                    } else {
                                        toPercent = (int) Math.floor(nextStart / length * 100.0F);
                                    }
                                }
                            }
                            pageColors = new ArrayList<>();
                            if (toPercent >= colors.size()) {
                                // The end is capped at the size of the colors list, so the loop
                                // never reads past it.
                                toPercent = colors.size();
                            }
                            // A chapter shorter than one percent still gets the single color at
                            // its start percent.
                            if (fromPercent == toPercent) {
                                pageColors.add((Integer) colors.get(fromPercent));
                            } else {
                                for (; fromPercent < toPercent; fromPercent++) {
                                    pageColors.add((Integer) colors.get(fromPercent));
                                }
                            }
                        } else {
                            pageColors = new ArrayList<>();
                        }
                        colorMarkerPages.add(new ChapterColorInfo(index, pageColors));
                    }
                } else {
                    // With no chapter marks or no colors, the adapter gets null instead of a list.
                    colorMarkerPages = null;
                }
            } else {
                colorMarkerPages = null;
            }

            final boolean useColorMarker = presenter.isColorMarkerEnabled();

            return new ChaptersAdapter(chapters == null ? new ArrayList<>() : chapters, chapterClickListener,
                    currentChapterIndex, colorMarkerPages, useColorMarker);
        } else {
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

    @Override
    public void setupContents() {
        // currentChapterIndex is computed in createAdapter, which the base setupContents calls, so
        // the scroll below must come after super.
        super.setupContents();

        RecyclerView.LayoutManager lm = contentsList.getLayoutManager();
        // Auto-scroll happens only past the first chapter and only with a linear layout manager.
        if (currentChapterIndex > 0 && lm instanceof LinearLayoutManager) {
            // The scroll offset is read from resources once and then kept for later calls.
            if (scrollOffset == 0 && getContext() != null) {
                scrollOffset = getContext().getResources().getDimensionPixelSize(R.dimen.offset_current_chapter_auto_scroll_contents_list);
            }
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(currentChapterIndex, scrollOffset);
        }
    }
}
