/*
 * Keeps the contents panel's read-percent label in step with the progress seek bar and moves the
 * reader when the user releases the thumb. On every progress change, the current book converts the
 * value to a percent, which is rounded and formatted into the tvProgressPercent string. Only on
 * release does the presenter change the page and log a navigation event.
 */
package com.zalratec.books.gui.fragments;

import android.widget.SeekBar;
import android.widget.TextView;

import com.zalratec.books.R;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.mvp.presenters.ReaderPresenter;


public final class ContentsProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final ContentsSettingsTabFragment fragment;

    public ContentsProgressSeekBarListener(ContentsSettingsTabFragment contentsSettingsTabFragment) {
        this.fragment = contentsSettingsTabFragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextView readPercentView = this.fragment.readPercentView;
        Book currentBook = this.fragment.presenter.bookManager.getCurrentBook();
        readPercentView.setText(this.fragment.getString(R.string.tvProgressPercent,
                currentBook != null ? String.valueOf(Math.round(currentBook.getReadPositionPercent(Integer.valueOf(progress)))) : ""));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        ReaderPresenter readerPresenter = this.fragment.presenter;
        int progress = seekBar.getProgress();
        Book currentBook = readerPresenter.bookManager.getCurrentBook();
        // Without a current book, releasing the thumb neither changes the page nor logs anything.
        if (currentBook != null) {
            readerPresenter.handlePageChange(progress, currentBook);
            // The event carries the book title and a fixed label naming the drag as its source.
            readerPresenter.statisticsHelper.logBookNavigateEvent(currentBook.getBookInfo().getTitle(), "Перетаскивание ползунка");
        }
    }
}
