/*
 * Seek bar listener for the reader's progress slider. Every progress change updates the percentage
 * label. Navigation happens only when the thumb is released, so dragging does not jump the reader
 * at each step.
 */
package com.zalratec.books.gui.fragments;

import android.widget.SeekBar;
import android.widget.TextView;

import com.zalratec.books.R;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import unnamed.AnalyticsEvents;
import com.zalratec.books.data.book.Book;

/**
 * Слушатель изменения на полосе прокрутки.
 */
public final class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final ContentsSettingsTabFragment fragment;

    public ProgressSeekBarListener(ContentsSettingsTabFragment readerCheckBoxListener) {
        this.fragment = readerCheckBoxListener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ContentsSettingsTabFragment sender = this.fragment;
        TextView view = sender.readPercentView;

        ReaderPresenter presenter = sender.presenter;
        Book session = presenter.bookManager.getCurrentBook();
        view.setText(sender.getString(R.string.tvProgressPercent,
                session != null ? String.valueOf(Math.round(session.percentOf(Integer.valueOf(progress)))) : ""));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ReaderPresenter presenter = this.fragment.presenter;
        // The final thumb position is taken as the page index to jump to.
        int pageIndex = seekBar.getProgress();
        Book session = presenter.bookManager.getCurrentBook();
        // With no current book, the release is ignored and no analytics event is sent.
        if (session != null) {
            presenter.handlePageChange(pageIndex, session);
            AnalyticsEvents analytics = presenter.analytics;
            String title = session.book.getTitle();
            analytics.trackBookNavigation(title, "Перетасивание ползунка");
        }
    }
}
