/*
 * Ties the PDF contents tab's page slider to the reader: while it moves, the fragment's
 * readPercent label shows a counter built from the page total and the progress, and on release the
 * presenter opens the chosen page of the current book and logs the navigation.
 */
package com.zalratec.books.pdf.view;

import android.widget.SeekBar;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import com.zalratec.books.data.book.Book;

public final class ContentsPdfSeekBarListener
        implements SeekBar.OnSeekBarChangeListener
{
    public final ContentsPdfSettingsTabFragment fragment;

    public ContentsPdfSeekBarListener(ContentsPdfSettingsTabFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        final CharSequence pageNumberText = ContentsPdfSettingsTabFragment
                .formatPageCounter(seekBar.getMax() + 1, progress);
        fragment.readPercent.setText(pageNumberText);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
        // Do nothing
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        ReaderPresenter presenter = fragment.presenter;
        // Progress is zero-based: max 99 means 100 pages, and releasing at progress 4 opens page
        // 5.
        int page = seekBar.getProgress() + 1;
        Book session = presenter.bookManager.getCurrentBook();
        if (session != null)
        {
            presenter.handlePageChange(page, session);
            presenter.statisticsHelper.logBookNavigateEvent(session.getBookInfo().getTitle(), "Перетаскивание ползунка");
        }
    }
}
