/*
 * Handles a click on one quote-color radio button in the reader. A click on the button that was
 * already checked removes the color. If a quote is selected, its deletion is scheduled after two
 * seconds and a cancel snackbar is shown; otherwise the saved color is cleared. In both cases the
 * comment editor is closed and reading mode is restored. A click on an unchecked button saves the
 * color, then either recolors the selected quote or adds a new highlight, and finally unchecks
 * every button in colorButtons.
 */
package com.zalratec.books.gui.fragments;

import android.view.View;

import com.zalratec.books.R;
import com.zalratec.books.gui.views.CommonSnackBarManager;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.gui.views.ClickDetectRadioButton;
import com.zalratec.books.mvp.presenters.ReaderPresenter;
import com.zalratec.books.mvp.views.state.QuotesChangeInfo;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import com.zalratec.books.gui.misc.QuoteColor;
import com.zalratec.books.gui.views.reader.TapInteractionMode;

public final class QuoteColorClickListener implements View.OnClickListener {
    public final ReaderFragment fragment;
    public final QuoteColor color;
    public final ClickDetectRadioButton colorButton;
    public final ClickDetectRadioButton[] colorButtons;

    public QuoteColorClickListener(ReaderFragment fragment, ClickDetectRadioButton colorButton,
                                   QuoteColor color, ClickDetectRadioButton[] colorButtons) {
        this.fragment = fragment;
        this.colorButton = colorButton;
        this.color = color;
        this.colorButtons = colorButtons;
    }

    @Override
    public void onClick(View v) {
        if (colorButton.isChecked()) {
            // Click on already checked color - toggle highlight off
            ReaderPresenter presenter = fragment.presenter;
            Quote currentQuote = presenter.readerController.getSelectedQuote();

            if (currentQuote != null) {
                Book book = presenter.bookManager.getCurrentBook();
                if (book != null) {
                    // The deletion starts only after a two-second timer. On success and on error
                    // alike, the current book's quote list is republished, so the UI is refreshed
                    // in both outcomes.
                    Disposable subscription = Observable.timer(2L, TimeUnit.SECONDS)
                            .flatMap(tick -> presenter.deleteQuote(currentQuote), Integer.MAX_VALUE)
                            .subscribe(removedId -> presenter.readerController.publishUiChangeInfo(
                                    new QuotesChangeInfo(book.getQuotes())),
                                    throwable -> presenter.readerController.publishUiChangeInfo(
                                    new QuotesChangeInfo(book.getQuotes())));

                    // The subscription is stored in the presenter's pendingDisposables rather than
                    // dropped. Disposing it before the timer fires stops the delete from starting.
                    presenter.pendingDisposables.add(subscription);
                }
                // The snackbar appears for any selected quote, even when there is no current book
                // and therefore no delete was scheduled.
                fragment.scrollHelper.showSnackBarWithTextButton(fragment.getResources().getString(R.string.msg_remove_quote_warning), R.string.btnCancel,
                        fragment.footNoteView, fragment.getResources(), new ReaderClickListener(fragment, 2),
                        CommonSnackBarManager.SnackBarDuration.LONG, CommonSnackBarManager.SnackBarType.ALERT);
            } else {
                // No active quote - just remove color selection
                fragment.presenter.userSettings.clearQuoteColor();
                // Both the persisted color and the presenter's selectedColor are cleared, so
                // neither one keeps the old choice.
                fragment.presenter.selectedColor = null;
            }

            // This step runs after either branch of the checked case. The comment panel is closed
            // and marked closed before reading mode is restored.
            fragment.dismissCommentEdit(false);
            fragment.commentPanelOpened = false;

            // Exit selection mode and restore interaction
            fragment.restoreReadingMode();
            fragment.bookViewer.setTapInteractionMode(TapInteractionMode.ALL_INTERACTION);
        } else {
            // Click on new color - add highlight with this color
            ReaderPresenter presenter = fragment.presenter;
            // The color is persisted and set on the presenter before the quote is touched, so the
            // choice is kept whether a quote is recolored or a new highlight is added.
            presenter.userSettings.saveQuoteColor(color.getSerializationValue());
            presenter.selectedColor = color;

            Quote currentQuote = presenter.readerController.getSelectedQuote();
            // A selected quote keeps its identity and is saved with the new color. Only when no
            // quote is selected is a new highlight added.
            if (currentQuote != null) {
                // Already have quote - update color
                currentQuote.setQuoteColor(color);
                fragment.presenter.saveQuote(currentQuote);
            } else {
                // No quote yet - add new highlight
                presenter.addSelectedHighlight(color);
            }

            // Uncheck all color buttons
            for (ClickDetectRadioButton btn : colorButtons) {
                // The clicked button is unchecked too. The isChecked test at the top reads each
                // button's state at the moment of the click.
                btn.setChecked(false);
            }
        }
    }
}
