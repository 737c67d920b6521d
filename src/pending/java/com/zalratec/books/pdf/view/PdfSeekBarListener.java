/*
 * Drives the page slider in the PDF contents tab. Moving the thumb only updates the page counter
 * text. Releasing it turns the position into a page and sends that page to the presenter. A
 * navigation analytics event is logged only when a document is loaded.
 */
package com.zalratec.books.pdf.view;

import android.widget.SeekBar;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import unnamed.AnalyticsEvents;
import unnamed.ReaderDocument;

public final class PdfSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private final ContentsPdfSettingsTabFragment fragment;

    public PdfSeekBarListener(ContentsPdfSettingsTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is zero-based, so the page total is max + 1; a max of 99 gives 100 pages. The
        // raw progress is passed unchanged.
        this.fragment.readPercentView.setText(ContentsPdfSettingsTabFragment.formatPageCounter(seekBar.getMax() + 1, progress));
    }

    /**
     * Left empty because navigation happens only on release.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ReaderPresenter presenter = this.fragment.presenter;
        // Shifts the zero-based progress to a one-based page number; progress 0 becomes page 1.
        int currentPage = seekBar.getProgress() + 1;
        ReaderDocument document = presenter.readerState.currentDocument;
        // With no current document, releasing the thumb neither navigates nor logs anything.
        if (document != null) {
            presenter.restoreReadingPosition(currentPage, document);
            AnalyticsEvents analyticsEvents = presenter.analytics;
            String title = document.settings.getTitle();
            analyticsEvents.getClass();
            AnalyticsEvents.trackEvent(title, "Перетаскивание ползунка");
        }
    }
}
