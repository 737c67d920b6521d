/*
 * Bridges reader-view events to the reader or library fragment it was built for, keeping one piece
 * of mutable state, pendingQuote. The library constructor stores a BookInfo there for
 * downloadPendingBook; the reader constructor starts it at null. selectQuoteAt fills it with the
 * quote under a tapped position, and onSelectionChanged compares it with the new selection to
 * decide whether to save moved quote bounds. The link, footnote, image and selection-cleared
 * callbacks handle their event, log analytics and reset pendingQuote to null. Each method casts
 * fragment to the type its path expects.
 */
package com.zalratec.books.gui.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.db.BookRepository;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.gui.activities.ImageViewerActivity;
import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;

import unnamed.ActionDispatcher;
import unnamed.ActionSubscriber;
import unnamed.AnalyticsEvents;
import unnamed.BitmapUtil;
import unnamed.BookInfo;
import unnamed.BookLibrary;
import unnamed.ChainedTask;
import unnamed.ComparatorAdapter;
import unnamed.DownloadResultDispatcher;
import unnamed.ErrorConsumer;
import unnamed.FileListCallbacks;
import unnamed.FootnoteClickListener;
import unnamed.FootnoteLayoutRunnable;
import unnamed.LastReadBlockListener;
import unnamed.MainActivityCallbacks;
import unnamed.MultiTypeHolder;
import unnamed.NullChecks;
import unnamed.ObservableWrapper;
import unnamed.ObserverDispatcher;
import unnamed.PageView;
import unnamed.QuoteColor;
import unnamed.QuotePositionUpdater;
import unnamed.QuoteQuery;
import unnamed.QuoteUpdateTask;
import unnamed.QuoteUpdatedConsumer;
import unnamed.ReaderFragmentCallback;
import unnamed.ReaderPreferences;
import unnamed.ReaderSession;
import unnamed.ReaderTouchHandler;
import unnamed.ResourceUtil;
import unnamed.SchedulerHolder;
import unnamed.SchedulerHolder2;
import unnamed.ScrollInfo;
import unnamed.TapInteraction;
import unnamed.TextCallback;

public final class ReaderFragmentCallbacks2 implements LastReadBlockListener, TextCallback {
    public final BaseBackPressSupportFragment fragment;
    /**
     * Holds a BookInfo or a Quote depending on the constructor and the last callback; each reader
     * casts it to the type it expects.
     */
    public Object pendingQuote;

    public ReaderFragmentCallbacks2(LibraryFragment libraryFragment, BookInfo pendingQuote0) {
        this.fragment = libraryFragment;
        this.pendingQuote = pendingQuote0;
    }

    /**
     * Does nothing when no book is pending. The download interactor must already be set; if not,
     * throwUninitialized is called and the following throw null ends the call with an exception
     * either way.
     */
    public void downloadPendingBook() {
        BookInfo bookInfo = (BookInfo) this.pendingQuote;
        if (bookInfo != null) {
            ((LibraryFragment) this.fragment).presenter.getClass();
            MainActivityCallbacks callbacks = BitmapUtil.getCallbacks();
            DownloadResultDispatcher interactor = callbacks.bookDownloadInteractor;
            if (interactor == null) {
                NullChecks.throwUninitialized("bookDownloadInteractor");
                throw null;
            }
            interactor.download(bookInfo);
        }
    }

    @Override
    public void onLinkClicked(String url) {
        // A valid URL goes to the hosting activity, which must implement FileListCallbacks; an
        // invalid one shows a short toast (duration 0) instead.
        boolean isValidUrl = URLUtil.isValidUrl(url);
        ReaderFragment readerFragment = (ReaderFragment) this.fragment;
        if (isValidUrl) {
            // When the fragment is detached the valid URL is dropped, but the analytics below
            // still record it.
            if (readerFragment.getActivity() != null) {
                ((FileListCallbacks) readerFragment.getActivity()).openUrl(url);
            }
        } else {
            Toast.makeText(readerFragment.getContext(), readerFragment.getString(R.string.err_invalid_link), 0).show();
        }
        ReaderPresenter readerPresenter = readerFragment.presenter;
        BookInfo currentBook = readerPresenter.getCurrentBook();
        if (currentBook != null) {
            // Invalid links go through trackException with the current book, valid ones are
            // reported as a navigation event carrying the URL; with no current book nothing is
            // recorded.
            if (!isValidUrl) {
                readerPresenter.analytics.getClass();
                AnalyticsEvents.trackException("Нерабочие ссылки", currentBook, null);
            } else {
                readerPresenter.analytics.getClass();
                AnalyticsEvents.reportEvent("Навигация по книге", "Внешние ссылки", url);
            }
        }
        this.pendingQuote = null;
    }

    @Override
    public void showFootnote(int position, String footnoteText) {
        ReaderFragment readerFragment = (ReaderFragment) this.fragment;
        ReaderPresenter readerPresenter = readerFragment.presenter;
        ReaderSession bookDocument = readerPresenter.readerState.currentDocument;
        if (bookDocument != null) {
            AnalyticsEvents analyticsEvents = readerPresenter.analytics;
            String str = bookDocument.settings.getTitle();
            analyticsEvents.getClass();
            AnalyticsEvents.trackBookNavigation(str, "Вызов всплывающей сноски");
        }
        // An empty footnote skips all view setup, but the tap mode is still switched and
        // pendingQuote is still cleared.
        if (footnoteText.length() > 0) {
            View.OnClickListener onCloseButtonClickListener = new FootnoteClickListener(readerFragment, footnoteText, 0);
            View.OnClickListener onPlusButtonClickListener = new FootnoteClickListener(readerFragment, footnoteText, 1);
            readerFragment.footnoteCloseButton.setOnClickListener(onCloseButtonClickListener);
            readerFragment.footnotePlusButton.setOnClickListener(onPlusButtonClickListener);
            View.OnClickListener onGoToFootnoteLinkClickListener = new FootnoteLinkClickListener(readerFragment, position);
            readerFragment.footnoteLinkButton.setOnClickListener(onGoToFootnoteLinkClickListener);
            String swapSnoskaStr = null;
            // When the text is not blank and has a newline after index 0, the part up to one
            // character before it is parsed as a number for the title. Example: "12.\nText" gives
            // "12", "007x\nText" gives "7", and "ab.\nText" raises NumberFormatException, so the
            // default title string is used.
            boolean isSnoskaAvailable = !ResourceUtil.isBlank(footnoteText);
            if (isSnoskaAvailable) {
                int separatorIndex = footnoteText.indexOf("\n");
                if (separatorIndex > 0) {
                    try {
                        swapSnoskaStr = Long.toString(Long.parseLong(footnoteText.substring(0, separatorIndex - 1)));
                    } catch (NumberFormatException e) {
                        swapSnoskaStr = null;
                    }
                }
            }
            boolean isFootnoteMarkAvailable = swapSnoskaStr != null;
            TextView tvTitleSnoska = readerFragment.footnoteTitleView;
            Resources resources = readerFragment.getResources();
            int id = R.string.tvFootNoteTitle;
            String binding = isFootnoteMarkAvailable ? swapSnoskaStr : resources.getString(id);
            tvTitleSnoska.setText(binding);
            // The first line is cut off only when a numeric mark was found; otherwise the whole
            // text, mark line included, is shown.
            if (isFootnoteMarkAvailable) {
                int textStartPosition = footnoteText.indexOf("\n");
                if (textStartPosition > 0) {
                    footnoteText = footnoteText.substring(textStartPosition + 1);
                }
            }
            TextView tvTextSnoska = readerFragment.footnoteTextView;
            tvTextSnoska.setText(footnoteText);
            // Both views are re-laid out, and the scroll view returns to the top so a new footnote
            // does not keep the previous scroll offset.
            readerFragment.footnoteTextView.requestLayout();
            readerFragment.footnoteContainer.requestLayout();
            readerFragment.footnoteScrollView.scrollTo(0, 0);
            // With screen mode 2, FootnoteLayoutRunnable variant 0 is posted to the container's
            // queue and variant 1 is posted 200 ms later.
            boolean isTabletPortrait = readerFragment.deviceInfo.getScreenMode() == 2;
            if (isTabletPortrait) {
                FootnoteLayoutRunnable fixHeightRunnable = new FootnoteLayoutRunnable(readerFragment, 0);
                readerFragment.footnoteContainer.post(fixHeightRunnable);
                FootnoteLayoutRunnable updateTabletDrawerTask = new FootnoteLayoutRunnable(readerFragment, 1);
                readerFragment.footnoteContainer.postDelayed(updateTabletDrawerTask, 200L);
            }
        }
        // Taps on the book are limited to footnote interaction, even when the footnote text was
        // empty.
        readerFragment.bookViewer.setTapInteractionMode(TapInteraction.ONLY_FOOTNOTES_INTERACTION);
        this.pendingQuote = null;
    }


    @Override
    public void onSelectionCleared(String quoteText, boolean isQuoteEdited) {
        ReaderFragment readerFragment = (ReaderFragment) this.fragment;
        // Only an edited selection is saved, and only when a document is open and both a stored
        // selection and a reading position exist; the quote loader is then subscribed on the
        // presenter.
        if (isQuoteEdited) {
            ReaderPresenter readerPresenter = readerFragment.presenter;
            ReaderSession bookDocument = readerPresenter.readerState.currentDocument;
            if (bookDocument != null) {
                QuotePositionUpdater quotePositionUpdater = readerPresenter.state.selection;
                if (quotePositionUpdater != null && readerPresenter.getReadingPosition() != null) {
                    MultiTypeHolder quoteFactory = readerPresenter.quoteFactory;
                    String str = (String) quotePositionUpdater.owner;
                    QuoteColor quoteColor = readerPresenter.selectedColor;
                    // sourceLength is used as the start and targetLength minus it as the length;
                    // e.g. 120 and 150 give a 30-character quote starting at 120.
                    int selectionStartPosition = quotePositionUpdater.sourceLength;
                    int selectionLength = quotePositionUpdater.targetLength - selectionStartPosition;
                    readerPresenter.subscribeTo(quoteFactory.buildLoader(bookDocument, quoteColor, selectionStartPosition, selectionLength, str, null));
                }
            }
        }
        readerFragment.selectedText = null;
        readerFragment.analyticsHelper.getClass();
        // An empty quote text is not reported.
        if (!quoteText.isEmpty()) {
            AnalyticsEvents.reportEvent("Выделение текста", "Снятие выделения", quoteText);
        }
        this.pendingQuote = null;
    }

    @Override
    public void onSelectionChanged(String selectedText, String sliceText, int sStart, int sEnd, int wordStart, int wordEnd, int startPosition, int endPosition, boolean isSelectionChanged) {
        // True only when a quote is pending, normally from selectQuoteAt, and the new selection's
        // start or end differs from it; e.g. pending 100–140 and new 100–150 gives true.
        boolean isNewPage = this.pendingQuote != null && (((Quote) this.pendingQuote).getPosition() != startPosition || ((Quote) this.pendingQuote).getEndPosition() != endPosition);
        ReaderFragment readerFragment = (ReaderFragment) this.fragment;
        ReaderPresenter readerPresenter = readerFragment.presenter;
        // The latest selection is always stored on the presenter state, where onSelectionCleared
        // reads it back.
        readerPresenter.state.selection = new QuotePositionUpdater(startPosition, endPosition, selectedText);
        if (!isNewPage) {
            ReaderPresenter presenter = readerFragment.presenter;
            // When no pending quote was moved, the presenter looks for a quote at the new start
            // with length end minus start.
            presenter.findQuoteAt(startPosition, endPosition - startPosition);
        }
        Quote selectedQuote = readerPresenter.readerController.getSelectedQuote();
        // The selected quote's color is saved to preferences and to the presenter as the current
        // color.
        if (selectedQuote != null) {
            QuoteColor quoteColor = selectedQuote.getQuoteColor();
            ReaderPreferences readerSettings = readerPresenter.settings;
            readerSettings.prefs.putInt(quoteColor.value, "selected_quote_color");
            readerPresenter.selectedColor = quoteColor;
        }
        readerFragment.updateColorButtons(selectedQuote);
        boolean isEmptySelection = false;
        // True only when the text has no space (32), carriage return (13) or line feed (10),
        // meaning a single word.
        if (selectedText.indexOf(32) >= 0 || selectedText.indexOf(13) >= 0) {
            isEmptySelection = false;
        } else {
            isEmptySelection = selectedText.indexOf(10) < 0;
        }
        boolean isEndsWithPeriod = false;
        // True when the last '.' is not the final character: "a.b" gives true, "end." gives false,
        // and text without a dot stays false.
        if (selectedText.contains(".")) {
            isEndsWithPeriod = selectedText.lastIndexOf(46) < selectedText.length() - 1;
        }
        // A single word without an inner dot is shown together with its surrounding text
        String sliceText1 = (isEmptySelection && !isEndsWithPeriod) ? sliceText : selectedText;
        readerFragment.selectedText = selectedText;
        // An explicit selection change drops the pending quote; otherwise moved bounds of a
        // pending quote trigger an update of the stored quote.
        if (isSelectionChanged) {
            this.pendingQuote = null;
        } else if (isNewPage) {
            ((Quote) this.pendingQuote).getSelectedText();
            int endPosition3 = endPosition - startPosition;
            Long quoteId = ((Quote) this.pendingQuote).getId();
            // A quote without a database id is not updated.
            if (quoteId != null) {
                String comment = ((Quote) this.pendingQuote).getUserComment();
                Quote quote = (Quote) this.pendingQuote;
                BookLibrary readerState1 = readerPresenter.readerState;
                ReaderSession bookDocument = readerState1.currentDocument;
                if (bookDocument != null) {
                    String userComment = comment == null ? "" : comment;
                    BookRepository repository = (BookRepository) readerState1.deletionTask.dao;
                    repository.getClass();
                    // The update task gets the repository, quote id, new start, length, display
                    // text and comment, with null turned into an empty string. Its result is
                    // chained through a re-query of the quote and an ActionDispatcher for it,
                    // executed on mainScheduler and delivered on SchedulerHolder2's scheduler.
                    QuoteUpdateTask e = new QuoteUpdateTask(repository, quoteId.longValue(), startPosition, endPosition3, sliceText1, userComment);
                    ObservableWrapper observableWrapper = new ObservableWrapper(e);
                    QuoteQuery quoteQuery = new QuoteQuery(bookDocument, quoteId.longValue(), 0);
                    ObserverDispatcher observableWrapper2 = new ObserverDispatcher(observableWrapper, quoteQuery, 1);
                    ActionDispatcher filterObservable = new ActionDispatcher(quote, quoteId.longValue());

                    ChainedTask observer = new ObserverDispatcher(observableWrapper2, filterObservable, 1)
                            .executeOn(SchedulerHolder.mainScheduler)
                            .deliverOn(SchedulerHolder2.getScheduler());

                    ActionSubscriber errorHandler = new ActionSubscriber(
                            new QuoteUpdatedConsumer(readerPresenter, startPosition, endPosition3),
                            new ErrorConsumer(21));

                    // Success goes to QuoteUpdatedConsumer with the new start and length and
                    // errors go to ErrorConsumer(21); the subscriber is kept in the presenter's
                    // disposables.
                    observer.subscribeObserver(errorHandler);
                    readerPresenter.disposables.add(errorHandler);
                }
            }
        }

        // A comment held on the presenter takes priority; otherwise the selected quote's comment
        // is used, or an empty string when no quote is selected.
        String quoteComment = readerFragment.presenter.pendingQuote;
        if (quoteComment == null) {
            String str = selectedQuote != null ? selectedQuote.getUserComment() : "";
            quoteComment = str;
        }

        TextView etQuoteComment = readerFragment.quoteCommentEditText;
        etQuoteComment.setText(quoteComment);

        readerFragment.bindSelectedText(sliceText1);
        ReaderFragmentCallback userCallback = readerFragment.pendingEventsHolder;
        // When a callback is registered, the interface fragment switches to tab id 8 for an
        // existing quote and 7 otherwise, unless one of those is already selected; findTabIndex
        // returning 0 means no switch.
        if (userCallback != null) {
            boolean isEntityCallbackResult = false;
            if (selectedQuote != null) {
                isEntityCallbackResult = true;
            }

            ReaderInterfaceFragment fragment = userCallback.fragment;
            int state = fragment.presenter.state.selectedTab;
            if (state != 8 && state != 7) {
                boolean expectedBehavior = isEntityCallbackResult != false;
                int tabIndex = fragment.findTabIndex(expectedBehavior ? 8 : 7);
                if ((tabIndex != 0)) {
                    fragment.tabPager.selectTab(tabIndex, true);
                }
            }
        }
    }

    @Override
    public void onImageClicked(String path) {
        ReaderFragment readerFragment = (ReaderFragment) this.fragment;
        FragmentActivity activity = readerFragment.getActivity();
        // The image viewer opens only while the fragment is attached, with the navigation bar
        // hidden; the analytics event with the book title is reported either way.
        if (activity != null) {
            int i = ImageViewerActivity.DEFAULT_FLAG;
            Intent intent = new Intent(activity, ImageViewerActivity.class);
            intent.putExtra("image_id", path);
            intent.putExtra("previous_screen_tag", "Чтение книги");
            intent.putExtra("hide_navigation_bar", true);
            readerFragment.startActivity(intent);
        }
        ReaderPresenter presenter = readerFragment.presenter;
        BookInfo book = presenter.getCurrentBook();
        if ((book != null)) {
            presenter.analytics.getClass();
            AnalyticsEvents.reportEvent("Переход к действию", "Просмотр изображения", book.getTitle());
        }
        this.pendingQuote = null;
    }

    @Override
    public boolean selectQuoteAt(int position) {
        // Returns whether a quote covers the position; true is returned even if the on-page
        // highlight below cannot be applied.
        ReaderFragment readerFragment = (ReaderFragment) this.fragment;
        ReaderSession currentDocument = readerFragment.presenter.readerState.currentDocument;
        Quote target = null;
        if (currentDocument != null) {
            ArrayList<Quote> availableQuotes = (ArrayList<Quote>) currentDocument.quotes;
            for (Quote quote : availableQuotes) {
                // A quote covers the position when position lies in [start, end] inclusive, except
                // a zero-length quote sitting exactly on it.
                boolean partiallyOverlaps = position >= quote.getPosition() && position <= quote.getEndPosition();
                if (partiallyOverlaps && !(position == quote.getPosition() && position == quote.getEndPosition())) {
                    ComparatorAdapter comparator = App.services;
                    // Prefer the quote that starts latest, then the shortest one
                    if (target != null && target.getPosition() >= quote.getPosition()
                            && (target.getPosition() != quote.getPosition() || target.getLength() <= quote.getLength())) {
                        continue;
                    }
                    // Example at position 35: 30–40 beats 10–50 by its later start; between 30–40
                    // and 30–35 the shorter 30–35 wins; on equal start and length the earlier
                    // quote in the list stays.
                    target = quote;
                }
            }
        }

        // Overwritten even when nothing matched, so a miss clears any previous pending quote.
        this.pendingQuote = target;
        boolean selected = false;
        if (pendingQuote != null) {
            BookViewer bookViewer1 = readerFragment.bookViewer;
            int quoteStart = ((Quote) pendingQuote).getPosition();
            int quoteEnd = ((Quote) pendingQuote).getEndPosition();
            ReaderTouchHandler touchHandler = bookViewer1.pageController;
            // The highlight needs a page controller with a loaded book and a current page; if any
            // is missing it is skipped.
            if ((touchHandler != null) && touchHandler.bookViewer.book != null) {
                PageView currentPage = touchHandler.getCurrentPage();
                if ((currentPage != null)) {
                    touchHandler.selectionState.isSelecting = true;
                    ReaderSession book = touchHandler.bookViewer.book;
                    ScrollInfo touchState = touchHandler.touchState;
                    // Requests the page layout for the current touch range before the quote's
                    // range is set on the page and passed to the touch handler.
                    book.getPageLayout(touchState.pageStart, touchState.pageEnd, 2);
                    currentPage.setSelection(quoteStart, quoteEnd);
                    touchHandler.setSelectionRange(currentPage);
                }
            }
            selected = true;
        }

        return selected;
    }

    /**
     * Reader-side constructor; nothing is pending at start.
     */
    public ReaderFragmentCallbacks2(ReaderFragment readerFragment) {
        this.fragment = readerFragment;
        this.pendingQuote = null;
    }

}
