/*
 * Shows or hides the comment panel of a ReaderFragment. When the panel is shown it fills the
 * comment box from the quote selected in the presenter's reader controller. If no quote is
 * selected, it asks the presenter to highlight the selection in blue, checks the blue button and
 * empties the box.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.data.db.Quote;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import unnamed.QuoteColor;
import unnamed.VisibilityView;

public final class ColorMarkerListener implements VisibilityView {
	public final int mode;
	public final ReaderFragment fragment;

	public ColorMarkerListener(ReaderFragment fragment, int mode) {
		this.mode = mode;
		this.fragment = fragment;
	}


	@Override
	public final void setVisible(boolean visible) {
		// Mode 0 and every other value run the same steps.
		switch (mode) {
			case 0:
				ReaderFragment fragment = this.fragment;
				fragment.setCommentPanelVisible(visible);
				// Hiding the panel only toggles it, and the quote and comment box are left as they
				// are.
				if (visible) {
					ReaderPresenter readerPresenter = fragment.presenter;
					Quote quote = readerPresenter.readerController.getSelectedQuote();
					// A null quote means nothing is selected, so blue becomes the color and the
					// blue button is checked to match.
					if (quote == null) {
						readerPresenter.highlightSelection(QuoteColor.BLUE);
						fragment.blueColorButton.setChecked(true);
						fragment.quoteCommentEditText.setText("");
					} else {
						fragment.quoteCommentEditText.setText(quote.getUserComment());
					}
				}
				// Returning here keeps mode 0 from falling through into the default branch.
				return;
			default:
				ReaderFragment fragment2 = this.fragment;
				fragment2.setCommentPanelVisible(visible);
				if (visible) {
					ReaderPresenter readerPresenter2 = fragment2.presenter;
					Quote quote = readerPresenter2.readerController.getSelectedQuote();
					if (quote == null) {
						readerPresenter2.highlightSelection(QuoteColor.BLUE);
						fragment2.blueColorButton.setChecked(true);
						fragment2.quoteCommentEditText.setText("");
					} else {
						fragment2.quoteCommentEditText.setText(quote.getUserComment());
					}
				}
				return;
		}
	}
}
