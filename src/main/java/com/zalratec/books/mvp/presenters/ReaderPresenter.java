/*
 * Presenter for the reader screen that turns reader actions (brightness, theme, margins, page
 * turning, rotation, bookmarks, quotes, advices) into settings writes, engine calls and
 * UiChangeInfo events published through the ReaderController. The constructor subscribes to the
 * async publisher's UI change stream and forwards each event to the view state's updateUi. Book
 * state comes from bookManager.getCurrentBook(), and most methods do nothing when no book is open.
 * Database work runs on the IO scheduler and reports back on the main thread. Those subscriptions
 * go into `disposables`, which onDestroy disposes. The controller also holds shared state: the
 * current bookmark, the selected quote, the shown advice and the brightness.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.utils.ColoredProgressAdviceHelper;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.common.IAsyncEventPublisher;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.book.ReadProgressInfo;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.gui.activities.IReaderInterface;
import com.zalratec.books.gui.fragments.ContentsBaseFragment;
import com.zalratec.books.gui.fragments.LoadedFragmentType;
import com.zalratec.books.gui.misc.AdviceType;
import com.zalratec.books.gui.misc.BookEngineErrorMailer;
import com.zalratec.books.gui.misc.QuoteBackgroundColors;
import com.zalratec.books.gui.misc.QuoteColor;
import com.zalratec.books.gui.misc.ReaderInitializeSettings;
import com.zalratec.books.gui.views.reader.PageSwitchType;
import com.zalratec.books.gui.views.reader.PagingSwitchMode;
import com.zalratec.books.gui.views.reader.ScreenRotateMode;
import com.zalratec.books.interactors.ReaderController;
import com.zalratec.books.pdf.engine.IReaderEngineManager;
import com.zalratec.books.interactors.actions.FinishedBooksShelfInteractor;
import com.zalratec.books.interactors.actions.QuoteInteractor;
import com.zalratec.books.interactors.actions.ReaderActivityStartedInteractor;
import com.zalratec.books.interactors.statistic.BookStatisticInteractor;
import com.zalratec.books.mvp.views.IReaderMvpView;
import com.zalratec.books.mvp.views.state.BackgroundColorChangeInfo;
import com.zalratec.books.mvp.views.state.BookmarkChangeInfo;
import com.zalratec.books.mvp.views.state.BrightnessChangeInfo;
import com.zalratec.books.mvp.views.state.ColorMarkerSettingsChangeInfo;
import com.zalratec.books.mvp.views.state.FieldSizeChangeInfo;
import com.zalratec.books.mvp.views.state.LoadedFragmentInfo;
import com.zalratec.books.mvp.views.state.PageSwitchModeChangeInfo;
import com.zalratec.books.mvp.views.state.PageSwitchTypeChangeInfo;
import com.zalratec.books.mvp.views.state.QuotesChangeInfo;
import com.zalratec.books.mvp.views.state.RotateModeChangeInfo;
import com.zalratec.books.mvp.views.state.RowSpaceChangeInfo;
import com.zalratec.books.mvp.views.state.SettingsModeChangeInfo;
import com.zalratec.books.mvp.views.state.UiChangeInfo;
import com.zalratec.books.mvp.views.state.UiChangeType;
import com.zalratec.books.mvp.views.state.VibrateUiInfo;
import com.zalratec.books.utils.AdviceUtils;
import com.zalratec.books.utils.InterAppUtils;
import com.zalratec.books.utils.StatisticsHelper;
import com.zalratec.books.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import moxy.InjectViewState;
import moxy.MvpPresenter;

@InjectViewState
public class ReaderPresenter extends MvpPresenter<IReaderMvpView> implements ColoredProgressAdviceHelper {

    // Filled by App.components.inject(this) in the constructor, as ReaderPresenter_MembersInjector
    // sets them.
    public Context appContext;
    public UserSettings userSettings;
    public BookManager bookManager;
    public StatisticsHelper statisticsHelper;
    public CloudSyncManager syncManager;
    public QuoteInteractor quoteInteractor;
    public FinishedBooksShelfInteractor finishedBooksShelfInteractor;
    public BookEngineErrorMailer engineErrorMailer;
    public BookStatisticInteractor bookStatisticInteractor;
    public IAsyncEventPublisher asyncEventPublisher;
    public ReaderController readerController;
    public ReaderActivityStartedInteractor readerActivityStartedInteractor;
    /**
     * Used by changeBrightness to post the vibration event onto the main looper.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean dirty = false;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final CompositeDisposable pendingDisposables = new CompositeDisposable();
    /**
     * Lazily filled cache for getSelectedColor; it stays null until a stored color code is found.
     */
    public QuoteColor selectedColor;
    public String pendingText;
    /**
     * Set to true in onDestroy and passed to readerController.onDestroy.
     */
    public boolean destroyed = false;
    public Disposable subscription;

    /**
     * The UI change stream is subscribed on IO and delivered on main. The subscription is held in
     * disposables so it ends with the presenter's subscriptions.
     */
    public ReaderPresenter() {
        // Injection must come first: every injected field is null until this call, so reading
        // asyncEventPublisher on the next line would throw a NullPointerException.
        App.components.inject(this);
        Observable<UiChangeInfo> source = this.asyncEventPublisher.getUiChangeInfoPublisher();
        // If the stream signals an error, the stack trace is printed and the stream ends, so the
        // view gets no further updateUi calls from it.
        Disposable subscription = source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(uiChangeInfo -> getViewState().updateUi(uiChangeInfo), Throwable::printStackTrace);
        this.disposables.add(subscription);
    }

    /**
     * Writes the quote text in double quotes, then " - " and the user comment if there is one. For
     * example, text Hello with comment Nice gives "Hello" - Nice, and without a comment just
     * "Hello". shareQuote uses it for the message body.
     */
    public static void appendQuote(StringBuilder stringBuilder, Quote quote) {
        stringBuilder.append("\"");
        stringBuilder.append(quote.getSelectedText());
        stringBuilder.append("\"");
        if (quote.hasUserComment()) {
            stringBuilder.append(" - ");
            stringBuilder.append(quote.getUserComment());
        }
    }

    /**
     * Substring test that returns true as soon as any list element occurs inside str. An empty
     * list gives false. An empty string element matches any str, because String.contains("") is
     * true.
     */
    public static boolean containsAny(String str, ArrayList<String> arrayList) {
        if (!arrayList.isEmpty()) {
            Iterator<String> it = arrayList.iterator();
            while (it.hasNext()) {
                if (str.contains(it.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing unless both an open book and a current text selection from the controller
     * exist. The quote is stored with an empty comment.
     */
    public final void addSelectedHighlight(QuoteColor color) {
        Book session = this.bookManager.getCurrentBook();
        if (session != null) {
            TextSelectionDetails selection = this.readerController.getTextSelectionDetails();
            if (selection != null) {
                int start = selection.textStartPosition;
                // The length is end minus start: a selection from 120 to 150 gives position 120
                // and length 30.
                Single<Quote> mappedFlow = this.quoteInteractor.addNewQuoteForBook(session, color, start, selection.textEndPosition - start, selection.text, "");
                // subscribeSingle makes the saved quote the selected one and republishes the
                // book's quote list.
                subscribeSingle(mappedFlow);
            }
        }
    }

    /**
     * Publishes the book's current bookmark list as a BookmarkChangeInfo. addBookmark and
     * removeBookmark call it after a change succeeds, so the UI redraws its bookmark marks.
     */
    public final void sendAdvices(Book session) {
        ArrayList<Bookmark> bookmarks = session.bookmarks;
        BookmarkChangeInfo event = new BookmarkChangeInfo(bookmarks);
        this.readerController.publishUiChangeInfo(event);
    }

    /**
     * percent is kept raw in the controller and in settings, while the window and the event
     * receive a fraction of defaultBrightness. The value -1 is passed through unchanged as -1.0f,
     * which is the value changeBrightness treats as having no manual brightness. referent is only
     * forwarded in the event.
     */
    public final void applyBrightness(FragmentActivity activity, int percent, int defaultBrightness, Integer referent) {
        float brightness;
        if (percent == -1) {
            brightness = -1.0f;
        } else {
            // Float division: percent 40 with defaultBrightness 100 gives 0.4. A defaultBrightness
            // of 0 yields Infinity, or NaN when percent is also 0, with no exception.
            brightness = (float) percent / defaultBrightness;
        }
        this.readerController.setCurrentBrightness(percent);
        ViewUtils.setCustomBrightness(activity.getWindow(), brightness);
        this.userSettings.saveBrightnessDiscreteValue(percent);
        BrightnessChangeInfo event = new BrightnessChangeInfo(brightness, referent);
        this.readerController.publishUiChangeInfo(event);
    }

    /**
     * Gesture adjustment of the manual brightness on a 0 to 100 scale. When the stored brightness
     * is exactly -1.0f, the gesture is ignored entirely. For example, current 95 plus delta 10
     * gives 105, which is clamped to 100; settings store 100 and the event carries 1.0. The event
     * is published even when the value did not change, with needShowUi set so the indicator
     * appears.
     */
    public final void changeBrightness(float delta) {
        ReaderController controller = this.readerController;
        float nonAutoBrightness = controller.getCurrentBrightness();
        if (nonAutoBrightness != -1.0f) {
            // The vibration event is posted only for the first gesture adjustment, until
            // brightnessGestureStarted is reset elsewhere.
            if (!controller.getBrightnessGestureStarted()) {
                UiChangeInfo vibrateEvent = new VibrateUiInfo();
                // The posted runnable runs on a later turn of the main looper. If this method
                // itself runs on the main thread, the vibration event is published after the
                // brightness event below.
                this.mainHandler.post(() -> this.readerController.publishUiChangeInfo(vibrateEvent));
                this.readerController.setBrightnessGestureStarted(true);
            }
            float value = delta + nonAutoBrightness;
            if (value > 100.0f) {
                value = 100.0f;
            }
            if (value < 0.0f) {
                value = 0.0f;
            }
            if (value != nonAutoBrightness) {
                this.readerController.setCurrentBrightness(value);
                // Settings keep an integer, so 42.6 is stored as 43, while the controller keeps
                // the unrounded 42.6.
                int round = Math.round(value);
                this.userSettings.saveBrightnessDiscreteValue(round);
            }
            BrightnessChangeInfo event = new BrightnessChangeInfo(value / 100.0f, null);
            event.needShowUi = true;
            this.readerController.publishUiChangeInfo(event);
        }
    }

    /**
     * A null enabled leaves the stored setting untouched, but the event is still published,
     * carrying the null. Both Booleans are forwarded as they are.
     */
    public final void setColorMarker(Boolean enabled, Boolean userInteraction) {
        if (enabled != null) {
            this.userSettings.saveColorMarkersEnabled(enabled);
        }
        ColorMarkerSettingsChangeInfo event = new ColorMarkerSettingsChangeInfo(enabled, userInteraction);
        this.readerController.publishUiChangeInfo(event);
    }

    /**
     * Only publishes the fragment type; nothing is saved.
     */
    public final void setPageOrientation(LoadedFragmentType orientation) {
        LoadedFragmentInfo event = new LoadedFragmentInfo(orientation);
        this.readerController.publishUiChangeInfo(event);
    }

    /**
     * Order: save, publish to the UI, notify the optional listener, then report the new type to
     * the statistics interactor.
     */
    public final void setPageThumbAnimation(IReaderInterface optionalListener, PageSwitchType pageThumbAnimation) {
        this.userSettings.savePageSwitchType(pageThumbAnimation);
        PageSwitchTypeChangeInfo event = new PageSwitchTypeChangeInfo(pageThumbAnimation);
        this.readerController.publishUiChangeInfo(event);
        if (optionalListener != null) {
            optionalListener.onReaderParametersChanged();
        }
        this.bookStatisticInteractor.onPageSwitchTypeChange(pageThumbAnimation);
    }

    /**
     * A null mode is stored as 0; other modes are stored as their ordinal.
     */
    public final void setVolumeButtonsPaging(IReaderInterface optionalListener, PagingSwitchMode enableAndDirection) {
        this.userSettings.saveSwitchPageWithVolumeButtons(enableAndDirection);
        PageSwitchModeChangeInfo event = new PageSwitchModeChangeInfo(enableAndDirection);
        this.readerController.publishUiChangeInfo(event);
        if (optionalListener != null) {
            optionalListener.onReaderParametersChanged();
        }
    }

    /**
     * themeType must be a valid index into all four color arrays. The activity must implement
     * IReaderInterface, or the cast below throws ClassCastException.
     */
    public final void applyTheme(FragmentActivity activity, int themeType)
    {
        // All four theme colors are read from the same index. The reader engine is recoloured
        // before the index is saved and before the activity is told about the change.
        Resources resources = activity.getResources();
        int textColor = resources.getIntArray(R.array.colors_theme_text)[themeType];
        int backgroundColor = resources.getIntArray(R.array.colors_theme_background)[themeType];
        int highlight = resources.getIntArray(R.array.colors_theme_selection_color)[themeType];
        int highlightedText = resources.getIntArray(R.array.colors_theme_search_result_color)[themeType];
        QuoteBackgroundColors quoteColors = this.userSettings.getQuoteColorsByThemeIndex(resources, themeType);

        // The reader engine is recoloured, and the PDF engine too when it exists.
        this.bookManager.setColorsForAllEngines(
                textColor,
                backgroundColor,
                highlight,
                highlightedText,
                quoteColors);

        this.userSettings.saveColorThemeIndex(themeType);

        // The callback runs after saveColorThemeIndex, so any reading of the stored theme index
        // inside onColorThemeChanged sees the new value.
        IReaderInterface callbacks = (IReaderInterface) activity;
        callbacks.onColorThemeChanged();

        int indexBackgroundColor = resources.getIntArray(R.array.colors_theme_background)[themeType];

        // The UI receives the theme's background color, the same array entry already passed to the
        // engines.
        BackgroundColorChangeInfo event = new BackgroundColorChangeInfo(indexBackgroundColor);
        this.readerController.publishUiChangeInfo(event);
    }

    /**
     * The engine gets the new spacing before it is saved. indexHeight may be null and is only
     * forwarded in the RowSpaceChangeInfo.
     */
    public final void setInterlineHeight(IReaderInterface optionalListener, int interlineHeight, Integer indexHeight) {
        bookManager.getReaderEngineManager().setExtraInterlineHeight(interlineHeight);
        this.userSettings.saveExtraInterlineHeight(interlineHeight);

        RowSpaceChangeInfo event = new RowSpaceChangeInfo(interlineHeight, indexHeight);
        this.readerController.publishUiChangeInfo(event);

        if (optionalListener != null) {
            optionalListener.onReaderParametersChanged();
        }
    }

    /**
     * PDF books keep the rotate mode under a separate preference key from other books. A null mode
     * is stored as 0; other modes as their ordinal.
     */
    public final void setScreenRotateMode(IReaderInterface optionalListener, ScreenRotateMode mode) {
        this.userSettings.saveScreenRotateMode(mode, isPdfBook());

        RotateModeChangeInfo orientationEvent = new RotateModeChangeInfo(mode);
        this.readerController.publishUiChangeInfo(orientationEvent);

        if (optionalListener != null) {
            optionalListener.onReaderParametersChanged();
        }
    }

    public final void resetReaderEvent() {
        // Publishes a SettingsModeChangeInfo built with no arguments; nothing is saved.
        SettingsModeChangeInfo event = new SettingsModeChangeInfo();
        this.readerController.publishUiChangeInfo(event);
    }

    /**
     * BACK_TO_DEFAULT_SCALE and COLORED_PROGRESS are dismissed only when their matching flag is
     * true; otherwise the advice stays active. On dismissal the advice name is added to the shown
     * list once (duplicates are skipped), the shown advice is reset to null and READER_TOUCH_UP is
     * published. Without AdviceUtils nothing is persisted, but the advice is still cleared.
     */
    public final void showAdvice(boolean dismissBackToDefaultScale, boolean dismissColoredProgress) {
        AdviceType adviceType = this.readerController.getCurrentlyShownAdviceType();
        if (adviceType != null) {
            // Example: closeColoredProgressAdvice calls this with (false, true). An active
            // BACK_TO_DEFAULT_SCALE therefore stays, while COLORED_PROGRESS or any other advice is
            // dismissed.
            if (adviceType != AdviceType.BACK_TO_DEFAULT_SCALE || dismissBackToDefaultScale) {
                if (adviceType != AdviceType.COLORED_PROGRESS || dismissColoredProgress) {
                    AdviceUtils adviceUtils = this.readerController.getAdviceUtils();
                    if (adviceUtils != null) {
                        adviceUtils.onAdviceShown(adviceType);
                    }
                    ReaderController controller = this.readerController;
                    controller.setCurrentlyShownAdviceType(null);
                    UiChangeInfo event = new UiChangeInfo(UiChangeType.READER_TOUCH_UP);
                    controller.publishUiChangeInfo(event);
                }
            }
        }
    }

    /**
     * Moves the open book to position and, for a nonzero action, logs a navigation statistic
     * labelled by its source. requestedPage also closes the settings panel. The last-action date
     * is then saved under the usual throttle.
     */
    public final void goToContents(int action, int position, boolean requestedPage) {
        Book session = this.bookManager.getCurrentBook();
        if (session != null) {
            session.navigateToPosition(new ReadProgressInfo(position), true, false);
            String title = session.getBookInfo().getDescription();
            if (action != 0) {
                // action is the navigation source's ordinal plus one.
                int mode = action - 1;
                String label;
                // Mapping: action 1 gets the contents label, 2 the bookmarks label and 3 the
                // quotes label. Any other nonzero value, negatives included, gets the
                // search-results label, because the third test is mode != 2.
                if (mode == 0) {
                    label = "Переход из оглавления";
                } else if (mode == 1) {
                    label = "Переход по закладкам";
                } else if (mode != 2) {
                    label = "Переход по результатам поиска";
                } else {
                    label = "Переход по цитатам";
                }
                this.statisticsHelper.logBookNavigateEvent(title, label);
            }
            if (requestedPage) {
                UiChangeInfo event = new UiChangeInfo(UiChangeType.CLOSE_SETTINGS);
                this.readerController.publishUiChangeInfo(event);
            }
            saveReadingPosition(false);
        }
    }

    /**
     * Replaces whatever is in viewFullScreenContents and adds the transaction to the back stack
     * under tag, so Back pops it with the reverse slide. The same slide pair is used for entering
     * and for popping. commit() is applied asynchronously and throws IllegalStateException if the
     * activity has already saved its state.
     */
    public final void openFullScreenContents(FragmentActivity activity, ContentsBaseFragment contentsFragment, String tag, String title) {
        this.statisticsHelper.logCurrentScreen(title);
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right_to_left_fast, R.anim.slide_out_left_to_right_fast, R.anim.slide_in_right_to_left_fast, R.anim.slide_out_left_to_right_fast);
        fragmentTransaction.replace(R.id.viewFullScreenContents, contentsFragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }


    /**
     * Returns the scheduled stream without subscribing. The caller owns the subscription and its
     * disposal, and it is not added to disposables.
     */
    public final Observable<Long> deleteQuote(Quote selection) {
        return this.quoteInteractor.deleteQuote(selection)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Looks for the first quote with exactly this position and length. If none matches, the
     * selected quote is set to null, which clears the selection. With no open book, the selection
     * is left as it was.
     */
    public final void selectQuoteAt(int startPosition, int length) {
        Book session = this.bookManager.getCurrentBook();
        if (session != null) {
            Quote selectedQuote = null;
            Iterator<Quote> iterator = session.quotes.iterator();
            while (iterator.hasNext()) {
                Quote quote = iterator.next();
                if (quote.getPosition() == startPosition && quote.getLength() == length) {
                    selectedQuote = quote;
                    break;
                }
            }
            this.readerController.setSelectedQuote(selectedQuote);
        }
    }

    /**
     * quoteId is the id handed to BookManager.removeBookmark. On success, the removal message is
     * shown, the current bookmark is cleared, the bookmark list is republished and the removal is
     * logged. On failure, only a stack trace is printed. resources is captured and read on the
     * main thread when the result arrives.
     */
    public final void removeBookmark(Long quoteId, Resources resources) {
        BookManager manager = this.bookManager;
        Book session = manager.getCurrentBook();
        if (session != null) {
            Observable<Long> removal = manager.removeBookmark(session, quoteId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            Disposable subscription = removal.subscribe(removedId -> {
                this.readerController.showMessage(resources.getString(R.string.msg_removed_bookmark));
                this.readerController.setCurrentBookmark(null);
                sendAdvices(session);
                this.statisticsHelper.logBookmarkAction(StatisticsHelper.ACTION_BOOKMARK_REMOVE, session.getBookInfo(), "");
            }, Throwable::printStackTrace);
            this.disposables.add(subscription);
        }
    }

    /**
     * margin is either -1 for no margins or an index into int_margin_page_horizontal, and is saved
     * before the engine is changed. In both cases the top margin equals the notch height. With -1,
     * the bottom margin is 0 and the side margin is a fixed dimension. Otherwise, the side margin
     * is a percentage of screen width and the bottom margin a percentage of screen height. The
     * FieldSizeChangeInfo is published in both cases.
     */
    public final void applyPageMargins(Context context, int margin, Integer componentSource) {
        IReaderEngineManager engineManager = this.bookManager.getReaderEngineManager();
        this.userSettings.savePageMarginType(margin);
        Resources resources = context.getResources();
        int topNotchHeight = ViewUtils.getTopNotchHeight(context);
        if (margin == -1) {
            engineManager.setPageMarginsVertical(topNotchHeight, 0);
            engineManager.setPageMarginHorizontal(context.getResources().getDimensionPixelOffset(R.dimen.margin_side_no_margins_reader_setting));
        } else {
            TypedArray margins = resources.obtainTypedArray(R.array.int_margin_page_horizontal);
            float topBottomMargin = ViewUtils.extractFloatResource(resources, R.dimen.page_margin_bottom);
            float sideMarginPercent = margins.getFloat(margin, 0.0f);
            // The TypedArray is recycled right after its one value is read; it must not be used
            // after this.
            margins.recycle();
            // The array entry is a percent of the screen width: 5.0 on a 1080 px wide screen gives
            // round(5.0 * 1080 / 100) = 54 px on each side.
            int absoluteSideMargin = Math.round((sideMarginPercent * ((float) ViewUtils.getScreenWidth(context))) / 100.0f);
            engineManager.setPageMarginHorizontal(absoluteSideMargin);
            int absoluteBottomMargin = ViewUtils.getScreenHeightPercent(context, topBottomMargin);
            engineManager.setPageMarginsVertical(topNotchHeight, absoluteBottomMargin);
        }
        FieldSizeChangeInfo event = new FieldSizeChangeInfo(margin, componentSource);
        this.readerController.publishUiChangeInfo(event);
    }

    /**
     * Leaves no-margins mode as clearing the disable-margins row does: only while margins are
     * disabled is the given margin applied; otherwise the margins stay as they are.
     */
    public final void disableMarginFields(Context context, int margin, Integer componentSource) {
        if (this.userSettings.loadIsDisablePageMarginsActive()) {
            applyPageMargins(context, margin, componentSource);
        }
    }

    public final void resetPageMargins() {
        this.readerController.setReaderMode();
    }

    /**
     * Shares a text of the form "Author - Title", a blank line, the formatted quote, then a
     * trailing blank line, through the share chooser. The same full text is logged to statistics.
     */
    public final void shareQuote(Context context, Quote quote) {
        Book session = this.bookManager.getCurrentBook();
        if (session != null) {
            BookInfo bookInfo = session.getBookInfo();
            String author = bookInfo.getAuthorsInfo();
            // When the author string is empty, no separator is added and the header is just the
            // title, e.g. Title rather than " - Title".
            String header = new StringBuilder(author.length() > 0 ? author.concat(" - ") : author).append(bookInfo.getTitle()).toString();
            StringBuilder body = new StringBuilder(header);
            String str = "\n\n";
            body.append(str);
            appendQuote(body, quote);
            body.append(str);
            new InterAppUtils().shareText(context, body.toString(), context.getResources().getString(R.string.tvShare));
            str = body.toString();
            this.statisticsHelper.logTextShareAction(bookInfo, str, true);
        }
    }

    /**
     * Picks the bookmark that belongs to the visible page and stores it as the controller's
     * current bookmark. cachedReadPosition and cachedPageEndPosition act as a throttle: the search
     * reruns only when a position changed or ignoreThrottle is true. Otherwise the current
     * bookmark is kept. With no book, or with an empty bookmark list, the current bookmark becomes
     * null.
     */
    public final void updateBookmark(boolean ignoreThrottle) {
        Bookmark bookmarkToApply = this.readerController.getCurrentBookmark(); // Kept when the position has not been re-evaluated
        Book session = this.bookManager.getCurrentBook();
        if (session != null) {
            BookInfo bookInfo = session.getBookInfo();
            ArrayList<Bookmark> bookmarks = session.bookmarks;
            if (bookmarks.size() > 0 && (ignoreThrottle || session.cachedReadPosition != session.getReadPosition() || session.cachedPageEndPosition != session.getPageEndPosition())) {
                session.cachedReadPosition = session.getReadPosition();
                session.cachedPageEndPosition = session.getPageEndPosition();
                // The cached positions are updated before this check. When the read position is
                // negative or the page end is not positive, bookmarkToApply stays the controller's
                // current bookmark.
                if (session.cachedReadPosition >= 0 && session.cachedPageEndPosition > 0) {
                    Bookmark result = null;

                    // PDF: the last bookmark at the current position; otherwise the first bookmark on the visible page
                    for (Bookmark bookmark : bookmarks) {
                        int position = bookmark.getPosition();
                        // For a PDF the loop runs to the end, so the last bookmark exactly at the
                        // read position wins; it finds none if the position matches no bookmark.
                        if (bookInfo.isForPdfApp()) {
                            if (session.cachedReadPosition == position) {
                                result = bookmark;
                            }
                        } else {
                            // For other books, the loop stops at the first bookmark at or past the
                            // page end. With a list in ascending position order, this yields the
                            // first bookmark in [readPosition, pageEnd). For example, with read
                            // 1000, page end 1800 and bookmarks at 500, 1200 and 1500, the
                            // bookmark at 1200 is chosen.
                            if (session.cachedPageEndPosition <= position) {
                                break;
                            }
                            if (session.cachedReadPosition <= position) {
                                result = bookmark;
                                break;
                            }
                        }
                    }
                    bookmarkToApply = result;
                }
            } else if (bookmarks.size() != 0) {
                // Position unchanged; keep the current bookmark
            } else {
                bookmarkToApply = null;
            }
        }
        else {
            bookmarkToApply = null;
        }
        readerController.setCurrentBookmark(bookmarkToApply);
    }

    /**
     * Updates the book's last action date through BookManager, skipping the update while the
     * controller's canUpdateLastActionDate flag is false unless evenIfThrottled is set. The result
     * is ignored and errors are only printed. The placement of subscribeOn in the chain does not
     * change where the work is subscribed; it still starts on IO.
     */
    public final void saveReadingPosition(boolean evenIfThrottled) {
        Book session = this.bookManager.getCurrentBook();
        if (session != null) {
            if (evenIfThrottled || this.readerController.getCanUpdateLastActionDate().get()) {
                long bookId = session.getBookInfo().getId();
                Observable<Boolean> update = this.bookManager.updateLastActionDate(bookId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io());

                Disposable subscription = update.subscribe(updated -> { }, Throwable::printStackTrace);
                this.disposables.add(subscription);
            }
        }
    }

    public final void saveQuote(Quote quote) {
        BookManager manager = this.bookManager;
        Book session = manager.getCurrentBook();
        if (session != null) {
            // The caller's Quote object is modified in place before it is written.
            quote.setPositionWeb(0);
            Observable<Quote> update = manager.updateQuote(quote, session)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            // On success, the book's full quote list is republished so highlights are redrawn.
            Disposable subscription = update.subscribe(
                    savedQuote -> this.readerController.publishUiChangeInfo(new QuotesChangeInfo(session.getQuotes())),
                    Throwable::printStackTrace);
            this.disposables.add(subscription);
        }
    }

    /**
     * Returns false when the resource flag disallows two columns. A stored "two_column" value of 1
     * returns true. Any other stored value, including the -1 returned when the preference is
     * unset, returns true only for a PDF book while the landscape resource flag is set.
     */
    public final boolean isTwoColumnMode(FragmentActivity activity) {
        if (activity.getResources().getBoolean(R.bool.allow_two_columns_mode)) {
            int twoColumnMode = this.userSettings.getPrefs().getIntValue("two_column", -1);
            if (twoColumnMode == -1 || twoColumnMode != 1) {
                Book session = this.bookManager.getCurrentBook();
                if (session == null || !session.getBookInfo().isForPdfApp() || !activity.getResources().getBoolean(R.bool.is_landscape)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * BookManager.addBookmark names the bookmark by the date and the current chapter. navigateFrom
     * is where the bookmark was set, for the statistics.
     */
    public final void addBookmark(String bookmarkName) {
        // bookmarkName is used only for the statistics log. On success, the new bookmark becomes
        // the current one and the bookmark list is republished. Errors are only printed.
        BookManager manager = this.bookManager;
        Book session = manager.getCurrentBook();
        if (session != null) {
            Observable<Bookmark> addition = manager.addBookmark(this.appContext, session)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            Disposable subscription = addition.subscribe(bookmark -> {
                this.readerController.setCurrentBookmark(bookmark);
                sendAdvices(session);
                this.statisticsHelper.logBookmarkAction(StatisticsHelper.ACTION_BOOKMARK_ADD, session.getBookInfo(), bookmarkName);
            }, Throwable::printStackTrace);
            this.disposables.add(subscription);
        }
    }

    /**
     * The quote is selected before the quote list is published, so the list update already sees
     * the new selection. Errors are dropped without any logging.
     */
    public final void subscribeSingle(Single<Quote> flow) {
        Single<Quote> scheduled = flow.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        Disposable disposable = scheduled.subscribe(quote -> {
            // The new quote becomes the selected one, which the quotes update and a comment read.
            this.readerController.setSelectedQuote(quote);
            Book session = this.bookManager.getCurrentBook();
            if (session != null) {
                this.readerController.publishUiChangeInfo(new QuotesChangeInfo(session.getQuotes()));
            }
        }, throwable -> { });
        this.disposables.add(disposable);
    }

    /**
     * Returns the open book's BookInfo, or null when no book is open.
     */
    public final BookInfo getCurrentBook() {
        Book session = bookManager.getCurrentBook();
        BookInfo currentBookInfo = null;
        if (session != null) {
            currentBookInfo = session.getBookInfo();
        }
        return currentBookInfo;
    }

    /**
     * Returns a new ArrayList, so callers cannot change the controller's list through it. A null
     * list is returned as null.
     */
    public final ArrayList getColorInfoListCopy() {
        List<Integer> colorInfoList = readerController.getColorInfoList();
        if (colorInfoList != null) {
            return new ArrayList<>(colorInfoList);
        } else {
            return null;
        }
    }

    /**
     * False when no book is open.
     */
    public final boolean isPdfBook() {
        Book session = this.bookManager.getCurrentBook();
        return session != null && session.getBookInfo().isForPdfApp();
    }

    /**
     * The reader controller's subscriptions are disposed only once the destroyed flag has been set.
     */
    @Override
    public final void onDestroy() {
        // Disposing `disposables` also ends the UI stream subscribed in the constructor, so the
        // view gets no more updateUi calls. A CompositeDisposable that has been disposed disposes
        // anything added later right away, so async work started after this point is cancelled at
        // once.
        super.onDestroy();
        this.destroyed = true;
        this.disposables.dispose();
        this.readerController.onDestroy(this.destroyed);
    }

    /**
     * Maps the reading position onto the color list: index = round(readPosition / size * (count -
     * 1)). For example, position 250 of 1000 with 11 colors gives 2.5, which Math.round turns into
     * 3. An index past the end returns null; this covers an empty list, where count - 1 is -1.
     */
    public final Integer getCurrentPageMarkerColor() {
        Book session = this.bookManager.getCurrentBook();
        if (session != null) {
            List<Integer> progresses = this.readerController.getColorInfoList();
            if (progresses != null) {
                int index = session.getReadPosition();
                int pagesCount = session.getSize();
                // The int-by-int quotient is computed in float. A size of 0 gives NaN for position
                // 0, which rounds to index 0, or Infinity otherwise, which rounds to
                // Integer.MAX_VALUE and so returns null.
                float floatIndex = (float) index / pagesCount * (progresses.size() - 1);
                int arrayIndex = Math.round(floatIndex);
                if (arrayIndex <= progresses.size() - 1) {
                    return progresses.get(arrayIndex);
                }
            }
            return null;
        }
        return null;
    }

    /**
     * The result is cached after the first successful lookup. When no color has been stored,
     * nothing is cached and null is returned. A stored code that matches no QuoteColor falls back
     * to BLUE.
     */
    public final QuoteColor getSelectedColor() {
        if (this.selectedColor == null) {
            Integer storedColorCode = this.userSettings.loadQuoteColor();
            if (storedColorCode != null) {
                this.selectedColor = QuoteColor.getQuoteColor(storedColorCode);
            }
        }

        return this.selectedColor;
    }

    public final boolean hasColorMarkers() {
        Book session = this.bookManager.getCurrentBook();
        // Color markers need at least one chapter and at least 15 document pages; a 14-page book
        // has none.
        return session != null && session.chapters.size() > 0 && session.getDocumentPagesCount() >= 15;
    }

    public final boolean isColorMarkerEnabled() {
        // Both the stored user setting and the book's own availability must hold.
        return this.userSettings.loadColorMarkersEnabled() && hasColorMarkers();
    }

    /**
     * False when no book is open, as well as when the book reports it is not opened.
     */
    public final boolean isBookOpened() {
        Book session = bookManager.getCurrentBook();
        return session != null && session.isOpened();
    }

    /**
     * Returns true if this advice is already the active one. It returns false while advices are
     * suppressed, while a different advice is active, or when AdviceUtils is not set. A new advice
     * is accepted only if its name is not yet in the shown list. COLORED_PROGRESS also requires
     * color markers to be enabled. On success it becomes the active advice, so showAdvice can
     * record and clear it later.
     */
    public final boolean tryShowAdvice(AdviceType adviceType) {
        ReaderController controller = this.readerController;
        if (controller.getSuppressInteractiveGuides()) {
            return false;
        }
        AdviceType shownAdviceType = controller.getCurrentlyShownAdviceType();
        if (adviceType == shownAdviceType) {
            return true;
        }
        if (shownAdviceType == null) {
            AdviceUtils adviceUtils = this.readerController.getAdviceUtils();
            if (adviceUtils != null) {
                boolean alreadyShown = adviceUtils.wasAdviceAlreadyShown(adviceType);
                boolean result = !alreadyShown;
                // Example: COLORED_PROGRESS has not been shown yet, but markers are disabled or
                // unavailable. The result is false and the advice does not become active, so it
                // can be offered again later.
                if (AdviceType.COLORED_PROGRESS == adviceType && (alreadyShown || !isColorMarkerEnabled())) {
                    result = false;
                }
                if (result) {
                    this.readerController.setCurrentlyShownAdviceType(adviceType);
                }
                return result;
            }
        }
        return false;
    }

    public final boolean hasLastSearchedText() {
        Book session = this.bookManager.getCurrentBook();
        // A search text of length zero counts as no search.
        return session != null && session.getLastSearchedText().length() > 0;
    }

    /**
     * Reads the stored reader settings into a new ReaderInitializeSettings for the reader's first
     * setup. Fields not set here keep the defaults of the new object. The stored theme index must
     * be valid for both color arrays.
     */
    public final ReaderInitializeSettings buildThemeSettings(Resources resources) {
        ReaderInitializeSettings state = new ReaderInitializeSettings();

        // Page turn animation
        PageSwitchType animation = userSettings.loadPageSwitchType();
        // This mirrors setPageThumbAnimation: the statistics learn the page switch type.
        this.bookStatisticInteractor.onPageSwitchTypeChange(animation);

        // Index
        int themeIndex = userSettings.loadColorThemeIndex(resources);

        // Theme
        state.backgroundColor = resources.getIntArray(R.array.colors_theme_background)[themeIndex];
        state.fontName = userSettings.loadFontName();

        // Props
        state.fontSize = userSettings.loadFontSize();
        state.pageMarginType = userSettings.loadPageMarginType();
        state.pageSwitchType = animation;

        // Text
        state.textColor = resources.getIntArray(R.array.colors_theme_text)[themeIndex];
        state.displayMode = userSettings.loadPageInfoMode();
        state.switchPageWithVolumeButtons = userSettings.loadSwitchPageWithVolumeButtons();

        return state;
    }

    /**
     * The move is recorded in history only when it changed something and the previous position
     * was known (Book.navigateToPosition). The position is saved afterwards under the usual
     * throttle.
     */
    public final void handlePageChange(int pageIndex, Book session) {
        // Unlike goToContents, this neither logs a statistic nor closes the settings panel.
        ReadProgressInfo target = new ReadProgressInfo(pageIndex);
        session.navigateToPosition(target, true, false);
        saveReadingPosition(false);
    }

    // ColoredProgressAdviceHelper (ReaderInterfaceAnimationHelper's colored progress advice) under
    // the presenter's own names.
    @Override
    public final Float getBookProgress() {
        Book session = this.bookManager.getCurrentBook();
        // Null when no book is open; otherwise the book's own read percentage.
        return session != null ? session.getReadPercentage() : null;
    }

    @Override
    public final void onColorMarkerSettingChangedByUser(Boolean isEnabled, Boolean publishUiResult) {
        setColorMarker(isEnabled, publishUiResult);
    }

    @Override
    public final List<Integer> getColorInfoList() {
        return getColorInfoListCopy();
    }

    @Override
    public final boolean isColorMarkerAvailable() {
        return hasColorMarkers();
    }

    @Override
    public final boolean isColorMarkersEnabled() {
        return isColorMarkerEnabled();
    }

    @Override
    public final Integer getPageMarkerColor() {
        return getCurrentPageMarkerColor();
    }

    @Override
    public final void closeColoredProgressAdvice() {
        // Dismisses the active advice unless it is BACK_TO_DEFAULT_SCALE. This includes advices
        // other than COLORED_PROGRESS.
        showAdvice(false, true);
    }

}
