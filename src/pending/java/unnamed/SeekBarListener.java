/*
 * Routes seek bar events to one of two owners chosen by kind. Kind 0 drives a
 * ReadProgressController: during a drag it previews the page or percent label and the chapter
 * name, and on release it moves the reader and logs the navigation. Any other kind drives a
 * ReadProgressSeekBar, which resizes its progress bar and relays each event to its nested
 * listener. The owner must match the kind, or the cast fails.
 */
package unnamed;

import android.os.Build;
import android.text.Html;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalratec.books.gui.views.PageInfoView;
import com.zalratec.books.gui.views.ReadProgressSeekBar;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int kind;
    public final Object owner;

    public SeekBarListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // i stays 1 throughout and serves both as the ordinal checked for the second display mode
        // and as the lowest page number shown.
        int i = 1;
        switch (this.kind) {
            case 0:
                ReadProgressController readProgressController = (ReadProgressController) this.owner;
                ReaderSession readerSession = readProgressController.presenter.readerState.session;
                if (readerSession != null) {
                    // Progress becomes a percentage. Above 100 the label is left as it was, but
                    // the chapter name is still refreshed below.
                    double percentOf = readerSession.percentOf(progress);
                    PageInfoView pageInfoView = readProgressController.pageInfo;
                    if (!(percentOf > 100.0d)) {
                        TextView textView = pageInfoView.pageNumberText;
                        Integer num = pageInfoView.textColorOverride;
                        // The override color is used only when the display mode is NONE and an
                        // override is set; otherwise textColor applies.
                        if (pageInfoView.displayMode != PageInfoDisplayMode.NONE || num == null) {
                            num = Integer.valueOf(pageInfoView.textColor);
                        }
                        textView.setTextColor(num.intValue());
                        if (pageInfoView.book != null) {
                            int ordinal = pageInfoView.displayMode.ordinal();
                            String valueOf;
                            // Ordinal 0 shows pages, ordinal 1 shows a percentage when the total
                            // pages are known, and ordinal 2 does so only if
                            // showPagesWhenAvailable is also set. Every other case gets an empty
                            // label.
                            if (ordinal != 0) {
                                if (ordinal != i) {
                                    if (ordinal == 2 && pageInfoView.showPagesWhenAvailable && pageInfoView.book.getTotalPages() > 0) {
                                        valueOf = pageInfoView.formatPercent((float) percentOf);
                                        pageInfoView.book.getCurrentPage();
                                    } else {
                                        valueOf = "";
                                    }
                                } else if (pageInfoView.book.getTotalPages() > 0) {
                                    valueOf = pageInfoView.formatPercent((float) percentOf);
                                    pageInfoView.book.getCurrentPage();
                                } else {
                                    valueOf = "";
                                }
                            } else {
                                // A negative page count is treated as 0. For example, 37.3 percent
                                // of 200 pages gives ceil(74.6), so the label is "75 / 200". A
                                // computed page of 0 is shown as 1.
                                int max = Math.max(pageInfoView.book.getPageCount(), 0);
                                int ceil = (int) Math.ceil((percentOf / 100.0d) * max);
                                valueOf = (ceil != 0 ? ceil : i) + " / " + max;
                                pageInfoView.book.getCurrentPage();
                            }
                            // The label is parsed as HTML, through AsyncCompat on API 24 and above
                            // and Html.fromHtml below that.
                            pageInfoView.setText(Build.VERSION.SDK_INT >= 24 ? AsyncCompat.fromHtml(valueOf) : Html.fromHtml(valueOf));
                        }
                    }
                    ReaderSession readerSession2 = readProgressController.presenter.readerState.session;
                    if (readerSession2 != null) {
                        // The session is read again here, and the chapter is looked up from the
                        // raw progress, not the percentage.
                        readProgressController.updateChapterName(Integer.valueOf(readerSession2.findHighlightIndex(progress)));
                    }
                }
                return;
            default:
                int i3 = ReadProgressSeekBar.DEFAULT_MODE;
                ReadProgressSeekBar readProgressSeekBar = (ReadProgressSeekBar) this.owner;
                // Listeners receive the value returned by setProgressBarProgress, plus 1 when
                // startPageFromZero is set.
                int progressBarProgress = readProgressSeekBar.setProgressBarProgress(progress);
                readProgressSeekBar.progressBar.requestLayout();
                SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = readProgressSeekBar.onSeekBarChangeListener;
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onProgressChanged(seekBar, readProgressSeekBar.startPageFromZero ? progressBarProgress + 1 : progressBarProgress, fromUser);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.kind) {
            case 0:
                ((ReadProgressController) this.owner).pageInfo.showIndicator = false;
                return;
            default:
                SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = ((ReadProgressSeekBar) this.owner).onSeekBarChangeListener;
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onStartTrackingTouch(seekBar);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.kind) {
            case 0:
                ReadProgressController readProgressController = (ReadProgressController) this.owner;
                readProgressController.pageInfo.showIndicator = true;
                // On release, progress is made 1-based when the bar starts from zero, so a raw 0
                // becomes page 1 before restoreReadingPosition moves the reader.
                boolean z = readProgressController.seekBar.startPageFromZero;
                int progress = seekBar.getProgress();
                if (z) {
                    progress++;
                }
                ReaderPresenter readerPresenter = readProgressController.presenter;
                ReaderSession readerSession = readerPresenter.readerState.session;
                if (readerSession != null) {
                    readerPresenter.restoreReadingPosition(progress, readerSession);
                    String title = readerSession.settings.getTitle();
                    // The event is logged with the book title and a fixed label string.
                    AnalyticsEvents.trackBookNavigation(title, "\u041f\u0435\u0440\u0435\u0442\u0430\u0441\u0438\u0432\u0430\u043d\u0438\u0435 \u043f\u043e\u043b\u0437\u0443\u043d\u043a\u0430(\u043a\u043e\u043c\u043f\u0430\u043a\u0442\u043d\u043e\u0433\u043e)");
                }
                ReaderSession readerSession2 = readerPresenter.readerState.session;
                // After repositioning, the chapter name is recomputed from the session's current
                // page, or passed null when there is no session.
                readProgressController.updateChapterName(readerSession2 != null ? Integer.valueOf(readerSession2.findHighlightIndex(readerSession2.getCurrentPage())) : null);
                return;
            default:
                // The nested listener is optional; without one, release does nothing for this
                // kind.
                SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = ((ReadProgressSeekBar) this.owner).onSeekBarChangeListener;
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onStopTrackingTouch(seekBar);
                    return;
                }
                return;
        }
    }
}
