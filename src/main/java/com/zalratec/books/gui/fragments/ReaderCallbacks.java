/*
 * Receives tap and selection events from the book viewer and turns them into fragment and
 * presenter work: footnote popups, external links, image viewing, quote creation, quote editing
 * and finding which quote was tapped. Each callback casts the fragment it was built with, so
 * reader callbacks need the ReaderFragment constructor and startBookDownload needs the
 * LibraryFragment one. pendingSelection is the shared state. In the library it holds the book to
 * download. In the reader it holds the quote found by checkIfQuoteTapped, which onTextSelected
 * compares with the new selection range to decide whether to save a moved quote. The footnote,
 * link, image and selection-cleared callbacks reset it to null.
 */
package com.zalratec.books.gui.fragments;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.zalratec.books.gui.views.reader.ITapEventDelegate;

import android.content.Intent;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.R;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.gui.activities.ImageViewerActivity;
import com.zalratec.books.gui.activities.IActivityCommonMethods;
import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.misc.QuoteColor;
import io.reactivex.disposables.CompositeDisposable;
import com.zalratec.books.mvp.presenters.TextSelectionDetails;
import unnamed.ReaderAnalytics;
import com.zalratec.books.gui.views.viewcontroller.HideOffscreenPanelAnimator;
import com.zalratec.books.gui.misc.AdviceType;
import com.zalratec.books.data.book.Book;
import unnamed.SchedulerProvider;
import com.zalratec.books.gui.views.reader.TapInteractionMode;

public final class ReaderCallbacks implements ITapEventDelegate {
    public final BaseBackPressSupportFragment fragment;
    /**
     * Typed as Object because it holds a BookInfo with the library constructor, and a Quote or
     * null in the reader; the casts below depend on which constructor was used.
     */
    public Object pendingSelection;

    /**
     * The book is kept so startBookDownload can download it later.
     */
    public ReaderCallbacks(LibraryFragment fragment, BookInfo selectedBook) {
        this.fragment = fragment;
        this.pendingSelection = selectedBook;
    }

    public ReaderCallbacks(ReaderFragment fragment) {
        this.fragment = fragment;
        this.pendingSelection = null;
    }

    /**
     * Does nothing unless a book was given to the library constructor and has not been cleared
     * since.
     */
    public void startBookDownload() {
        if (pendingSelection != null) {
            LibraryFragment.downloadBook((LibraryFragment) this.fragment, (BookInfo) pendingSelection);
        }
    }

    @Override
    public void onFootnoteTapped(String description, int selectionStart) {
        ReaderFragment readerFragment = (ReaderFragment) fragment;

        ReaderPresenter presenter = readerFragment.presenter;
        Book activeSession = presenter.bookManager.getCurrentBook();
        if (activeSession != null) {
            BookInfo book = activeSession.getBookInfo();

            ReaderAnalytics.reportNavigation(
                    book.getTitle(),
                    "\u0412\u044b\u0437\u043e\u0432 \u0432\u0441\u043f\u043b\u044b\u0432\u0430\u044e\u0449\u0435\u0439 \u0441\u043d\u043e\u0441\u043a\u0438");
        }

        // An empty description skips the whole popup setup, but the analytics above and the switch
        // to footnote-only taps below still happen.
        if (description.length() > 0) {
            final String footnoteText = description;
            readerFragment.copyFootnoteButton.setOnClickListener(v -> readerFragment.copyText(footnoteText));
            readerFragment.shareFootnoteButton.setOnClickListener(v -> readerFragment.shareQuote(footnoteText));
            // The go-to button is given the tap's selection start.
            readerFragment.goToFootnoteButton.setOnClickListener(
                    new ReaderPositionClickListener(readerFragment, selectionStart));

            // When the first line minus its last character parses as a long, it becomes the title
            // and the text after the newline becomes the message. For "3.\nSee page 5" the newline
            // is at 2, so "3" parses and the message becomes "See page 5". Re-formatting drops
            // leading zeros, so "07." gives "7". A leading newline, a one-character first line or
            // non-numeric text keeps the default title and the full text.
            String footnoteNumber = null;
            if (!description.trim().isEmpty()) {
                int pos = description.indexOf("\n");
                if (pos > 0) {
                    String number = description.substring(0, pos - 1);
                    try {
                        Long num = Long.parseLong(number);
                        footnoteNumber = Long.toString(num);
                    } catch (NumberFormatException ex) {
                        footnoteNumber = null;
                    }
                }
            }

            if (footnoteNumber == null) {
                readerFragment.footNoteTitle.setText(readerFragment.getResources()
                        .getString(R.string.tvFootNoteTitle));
            } else {
                readerFragment.footNoteTitle.setText(footnoteNumber);

                int pos = description.indexOf("\n");
                if (pos > 0) {
                    description = description.substring(pos + 1);
                }
            }

            readerFragment.footNoteMessage.setText(description);
            readerFragment.footNoteMessage.requestLayout();
            readerFragment.footNoteView.requestLayout();

            // scroll to the top
            readerFragment.textScrollView.scrollTo(0, 0);

            // Both tasks are posted only when the popup is hidden: the reveal (the state is checked
            // again when it runs), then 200 ms later the screen log.
            if (readerFragment.footNotePopup.getState() == HideOffscreenPanelAnimator.PanelState.STATE_IDLE_HIDDEN) {
                readerFragment.footNoteView
                        .post(() -> {
                            if (readerFragment.footNotePopup.getState() == HideOffscreenPanelAnimator.PanelState.STATE_IDLE_HIDDEN) {
                                readerFragment.footNotePopup.revealPanel();
                            }
                        });

                readerFragment.footNoteView
                        .postDelayed(() -> ReaderAnalytics.rememberScreen("\u0421\u043d\u043e\u0441\u043a\u0430"), 200);
            }
        }

        // Set after every footnote tap, even one with an empty description.
        readerFragment.bookViewer.setTapInteractionMode(TapInteractionMode.ONLY_FOOTNOTES_INTERACTION);
        this.pendingSelection = null;
    }

    @Override
    public void onExternalLinkTapped(String url) {
        ReaderFragment readerFragment = (ReaderFragment) fragment;

        boolean error = false;

        // Only valid URLs reach the activity's browser, which must implement IActivityCommonMethods
        // or the cast throws. Anything else shows a toast and is reported as an error.
        if (URLUtil.isValidUrl(url)) {
            if (readerFragment.getActivity() != null) {
                ((IActivityCommonMethods) readerFragment.getActivity()).openBrowser(url);
            }
        } else {
            error = true;
            Toast.makeText(readerFragment.getContext(),
                    readerFragment.getString(R.string.err_invalid_link),
                    Toast.LENGTH_SHORT).show();
        }

        // Analytics is sent only while the presenter has a current book. An invalid link is
        // reported as an error, and a valid one as an event carrying the URL, even when there was
        // no activity to open it.
        ReaderPresenter presenter = readerFragment.presenter;
        BookInfo book = presenter.getCurrentBook();
        if (book != null) {
            if (error) {
                ReaderAnalytics.reportError(
                        "\u041d\u0435\u0440\u0430\u0431\u043e\u0447\u0438\u0435 \u0441\u0441\u044b\u043b\u043a\u0438",
                        book, null);
            } else {
                ReaderAnalytics.sendEvent(
                        "\u041d\u0430\u0432\u0438\u0433\u0430\u0446\u0438\u044f \u043f\u043e \u043a\u043d\u0438\u0433\u0435",
                        "\u0412\u043d\u0435\u0448\u043d\u0438\u0435 \u0441\u0441\u044b\u043b\u043a\u0438", url);
            }
        }

        this.pendingSelection = null;
    }

    @Override
    public void onTextSelectionCleared(String selectedText, boolean needUseAction) {
        ReaderFragment readerFragment = (ReaderFragment) fragment;
        // A quote is created only when asked for and when there is a session, selection details
        // and a chosen colour. Its length is end minus start, so positions 120 to 150 give 30.
        if (needUseAction) {
            ReaderPresenter presenter = readerFragment.presenter;
            Book activeSession = presenter.bookManager.getCurrentBook();
            if (activeSession != null && presenter.readerController.getTextSelectionDetails() != null &&
                    presenter.getSelectedColor() != null) {

                TextSelectionDetails prober = presenter.readerController.getTextSelectionDetails();

                int start = prober.textStartPosition;
                presenter.subscribeSingle(presenter.quoteInteractor.addNewQuoteForBook(activeSession,
                        presenter.selectedColor,
                        start,
                        prober.textEndPosition - start,
                        (String) prober.text,
                        null));
            }
        }

        // The fragment's selected text is cleared every time, and any non-empty cleared text is
        // logged.
        readerFragment.selectedText = null;
        if (!selectedText.isEmpty()) {
            ReaderAnalytics.sendEvent(
                    "\u0412\u044b\u0434\u0435\u043b\u0435\u043d\u0438\u0435 \u0442\u0435\u043a\u0441\u0442\u0430",
                    "\u0421\u043d\u044f\u0442\u0438\u0435 \u0432\u044b\u0434\u0435\u043b\u0435\u043d\u0438\u044f",
                    selectedText);
        }
        this.pendingSelection = null;
    }

    @Override
    public void onTextSelected(String text,
                               String potentialText,
                               int gapIndex, int left, int right, int height,
                               int startIndex, int endIndex,
                               boolean clearSelection) {
        ReaderFragment readerFragment = (ReaderFragment) this.fragment;

        // True only when checkIfQuoteTapped stored a quote and the viewer now reports a different
        // range for the selection.
        boolean selectionChanged = this.pendingSelection != null &&
                (((Quote) this.pendingSelection).getPosition() != startIndex ||
                        ((Quote) this.pendingSelection).getEndPosition() != endIndex);

        ReaderPresenter presenter = readerFragment.presenter;
        presenter.readerController.setTextSelectionDetails(new TextSelectionDetails(text, potentialText, gapIndex, left, right, height, startIndex, endIndex));

        // When the range is unchanged or there is no tapped quote, the presenter is asked to
        // select a quote at this start and length. After a change, selection waits for the update
        // below to finish.
        if (!selectionChanged) {
            presenter.selectQuoteAt(startIndex, endIndex - startIndex);
        }

        Quote selectedQuote = presenter.readerController.getSelectedQuote();
        // A selected quote's colour is saved to settings and set in the presenter, and
        // onTextSelectionCleared uses that presenter colour for new quotes.
        if (selectedQuote != null) {
            QuoteColor quoteColor = selectedQuote.getQuoteColor();
            presenter.userSettings.saveQuoteColor(quoteColor.value);
            presenter.selectedColor = quoteColor;
        }

        readerFragment.bindQuoteColor(selectedQuote);

        // a single word without a trailing sentence break is replaced by the expanded text
        String filteredSelection = text;
        // "word" and "end." both get the expanded text, because the only dot in "end." is its last
        // character. "e.g" keeps the selection, because its dot at index 1 comes before the end.
        boolean singleWord = text.indexOf(' ') < 0 && text.indexOf('\r') < 0 &&
                text.indexOf('\n') < 0;
        boolean hasSentenceBreak = text.contains(".") &&
                text.lastIndexOf('.') < text.length() - 1;

        if (singleWord && !hasSentenceBreak) {
            filteredSelection = potentialText;
        }

        // The raw text is stored here, not the filtered text that is bound below.
        readerFragment.selectedText = text;

        String commentData = "";
        // clearSelection forgets the tapped quote without saving. A changed range on a stored
        // quote (non-null id) with an active session saves the new range, the filtered text and
        // the existing comment, with a missing comment saved as an empty string.
        if (clearSelection) {
            this.pendingSelection = null;
        } else if (selectionChanged) {
            ((Quote) this.pendingSelection).getSelectedText();

            // Despite its name, this holds the new length. Start 200 and end 260 give 60, the same
            // length later passed to selectQuoteAt.
            int position = endIndex - startIndex;
            Long id = ((Quote) this.pendingSelection).getId();
            if (id != null) {
                long quoteId = id;
                String comment = ((Quote) this.pendingSelection).getUserComment();
                Quote pendingSel = (Quote) this.pendingSelection;

                Book activeSession = presenter.bookManager.getCurrentBook();
                if (activeSession != null) {

                    CompositeDisposable disposables = presenter.disposables;
                    String userComment = comment != null ? comment : "";

                    // The update (which also replaces the quote in the book) runs on the io
                    // scheduler, and the result is delivered on the provider's scheduler, where
                    // the updated quote is selected. The subscription is kept in the presenter's
                    // disposables.
                    Disposable subscribe = presenter.bookManager.updateQuote(activeSession, quoteId, startIndex,
                                    position, filteredSelection, userComment)
                            .subscribeOn(Schedulers.io())
                            .observeOn(SchedulerProvider.getScheduler())
                            .subscribe(updatedQuote -> presenter.selectQuoteAt(startIndex, position),
                                    throwable -> { });
                    disposables.add(subscribe);
                }
            }
        }

        // Text pending in the presenter takes precedence over the selected quote's comment. With
        // neither, the comment box gets an empty string.
        commentData = readerFragment.presenter.pendingText;
        if (commentData == null) {
            commentData = selectedQuote != null ?
                    selectedQuote.getUserComment() :
                    "";
        }

        readerFragment.commentEditText.setText(commentData);
        readerFragment.bindSelectedText(filteredSelection);

        // Advice is considered only when the reader fragment sits inside a
        // ReaderInterfaceFragment.
        if (readerFragment.getParentFragment() instanceof ReaderInterfaceFragment) {
            boolean hasQuote = selectedQuote != null;
            ReaderInterfaceFragment interfaceFragment =
                    (ReaderInterfaceFragment) readerFragment.getParentFragment();
            AdviceType shownAdvice = interfaceFragment.presenter.readerController.getCurrentlyShownAdviceType();
            // Shows an advice only when the colour picker or comment advice is not already shown. It
            // asks for the comment advice when a quote is selected and the colour picker otherwise,
            // and does nothing if that advice may not be shown.
            if (shownAdvice != AdviceType.WRITE_COMMENT && shownAdvice != AdviceType.COLOR_PICKER) {
                if (interfaceFragment.presenter.tryShowAdvice(hasQuote ? AdviceType.WRITE_COMMENT : AdviceType.COLOR_PICKER)) {
                    interfaceFragment.settingsLayoutController.updateAdvicesVisibility(
                            interfaceFragment.presenter.readerController.getCurrentlyShownAdviceType(), true);
                }
            }
        }
    }

    @Override
    public void onImageLongTap(String id) {
        ReaderFragment readerFragment = (ReaderFragment) this.fragment;

        // Without an activity no viewer is started, but the analytics event is still sent when
        // there is a current book.
        FragmentActivity activity = readerFragment.getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, ImageViewerActivity.class);
            intent.putExtra("image_id", id);
            intent.putExtra("previous_screen_tag",
                    "\u0427\u0442\u0435\u043d\u0438\u0435 \u043a\u043d\u0438\u0433\u0438");
            intent.putExtra("hide_navigation_bar", true);

            readerFragment.startActivity(intent);
        }

        ReaderPresenter presenter = readerFragment.presenter;
        BookInfo book = presenter.getCurrentBook();
        if (book != null) {
            ReaderAnalytics.sendEvent(
                    "\u041f\u0435\u0440\u0435\u0445\u043e\u0434 \u043a \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u044e",
                    "\u041f\u0440\u043e\u0441\u043c\u043e\u0442\u0440 \u0438\u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u0438\u044f",
                    book.getTitle());
        }

        this.pendingSelection = null;
    }

    @Override
    public boolean checkIfQuoteTapped(int cursor) {
        ReaderFragment readerFragment = (ReaderFragment) this.fragment;

        Book activeSession = readerFragment.presenter.bookManager.getCurrentBook();
        Quote currentQuote = null;
        if (activeSession != null) {
            // A quote is hit when the cursor lies in its closed range, except a zero-length quote
            // whose start and end both equal the cursor. With cursor 35, quotes 10–50 and 30–40
            // both match and 30–40 wins because it starts later. Between 30–45 and 30–40, the one
            // with the smaller length wins.
            for (Quote q : (ArrayList<Quote>) activeSession.quotes) {
                if (cursor >= q.getPosition() && cursor <= q.getEndPosition() &&
                        (cursor != q.getPosition() || cursor != q.getEndPosition())) {
                    // prefer the quote that starts later, or the shorter one at the same start
                    if (currentQuote == null ||
                            currentQuote.getPosition() < q.getPosition() ||
                            (currentQuote.getPosition() == q.getPosition() &&
                                    currentQuote.getLength() > q.getLength())) {
                        currentQuote = q;
                    }
                }
            }
        }
        // Stored even when null, so a tap outside every quote forgets the earlier one and the next
        // onTextSelected sees no change.
        this.pendingSelection = currentQuote;

        if (currentQuote != null) {
            BookViewer bookViewer = readerFragment.bookViewer;
            int start = currentQuote.getPosition();
            int end = ((Quote) pendingSelection).getEndPosition();

            // The quote range is shown as the selection and the page redrawn. Nothing is drawn if
            // there is no session or page, yet the tap is still reported as handled.
            bookViewer.setSelection(start, end);
            return true;
        }

        // False tells the caller that the tap hit no quote.
        return false;
    }
}
