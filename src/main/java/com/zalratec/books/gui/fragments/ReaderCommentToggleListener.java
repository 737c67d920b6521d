/*
 * Reacts to the write-comment toggle by showing or hiding the reader's comment panel. When the
 * panel is shown, the editor is filled from the selected quote; if no quote is selected, the
 * current selection is first highlighted in blue and the editor starts empty. Hiding only hides
 * the panel and leaves the editor text as it is.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.data.db.Quote;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import com.zalratec.books.gui.misc.QuoteColor;
import unnamed.VisibilityView;

public final class ReaderCommentToggleListener implements VisibilityView {
    /**
     * Stored per instance, but every value runs the same steps.
     */
    public final int mode;
    public final ReaderFragment fragment;

    public ReaderCommentToggleListener(ReaderFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override public final void setVisible(boolean isChecked) {
        switch (mode) {
            case 0: {
                ReaderFragment readerFragment = this.fragment;
                readerFragment.setCommentPanelVisible(isChecked);
                if (isChecked) {
                    ReaderPresenter presenter = readerFragment.presenter;
                    Quote bookQuote = presenter.readerController.getSelectedQuote();
                    // With no selected quote, addSelectedHighlight is called with blue and the
                    // blue color button is checked so the picker matches the new highlight.
                    if (bookQuote == null) {
                        presenter.addSelectedHighlight(QuoteColor.BLUE);
                        readerFragment.blueColorButton.setChecked(true);
                        readerFragment.commentEditText.setText("");
                        return;
                    }
                    // An existing quote's saved comment replaces whatever the editor held.
                    readerFragment.commentEditText.setText(bookQuote.getUserComment());
                }
                return;
            }
            default: {
                ReaderFragment readerFragment = this.fragment;
                readerFragment.setCommentPanelVisible(isChecked);
                if (isChecked) {
                    ReaderPresenter presenter = readerFragment.presenter;
                    Quote bookQuote = presenter.readerController.getSelectedQuote();
                    if (bookQuote == null) {
                        presenter.addSelectedHighlight(QuoteColor.BLUE);
                        readerFragment.blueColorButton.setChecked(true);
                        readerFragment.commentEditText.setText("");
                        return;
                    }
                    readerFragment.commentEditText.setText(bookQuote.getUserComment());
                }
                return;
            }
        }
    }
}
