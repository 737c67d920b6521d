package com.zalratec.books.mvp.presenters;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.data.db.BookDao;
import com.zalratec.books.gui.fragments.ContentsBaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import unnamed.PageNavigator;
import unnamed.OptionalJsonAdapter;
import unnamed.ActionAdapter;
import unnamed.ClassCache;
import unnamed.AdviceUtils;
import unnamed.EngineHolder;
import unnamed.OrientationEvent;
import unnamed.SchedulerProvider;
import unnamed.IoScheduler;
import unnamed.PositionTracker;
import unnamed.MappedFlow;
import unnamed.BookInfo;
import unnamed.PageState;
import unnamed.HandlerHolder;
import unnamed.BackgroundTask;
import unnamed.ViewUpdateTask;
import unnamed.ColorMarkerEvent;
import unnamed.EngineProvider;
import unnamed.ReaderBookManager;
import unnamed.InterlineEvent;
import unnamed.ReaderFactory;
import unnamed.PositionHolder;
import unnamed.ScrollPosition;
import unnamed.Scheduler;
import unnamed.ReaderActivityCallbacks;
import unnamed.AdviceHolder;
import unnamed.ReaderAnalytics;
import unnamed.ReaderSettingsView;
import unnamed.ReadProgressInfo;
import unnamed.MappingFunction;
import unnamed.Disposable;
import unnamed.SessionAction;
import unnamed.ConsumerObserver;
import unnamed.PagingModeEvent;
import unnamed.PageStateEvent;
import unnamed.ErrorObservable;
import unnamed.PageThumbAnimation;
import unnamed.PresenterCallback;
import unnamed.ReaderSession;
import unnamed.PageThumbEvent;
import unnamed.ContentsHandler;
import unnamed.CloudSyncManager;
import unnamed.ColorRange;
import unnamed.BookResponseHandler;
import unnamed.ProgressQuery;
import unnamed.PairBase;
import unnamed.QuoteQuery;
import unnamed.BaseEvent;
import unnamed.AnnotationStore;
import unnamed.BookmarkSaveTask;
import unnamed.MultiTypeHandler;
import unnamed.FileHelper;
import unnamed.ReaderSettingsState;
import unnamed.CharSink;
import unnamed.MappedSingle;
import unnamed.ReaderViewState;
import unnamed.AppComponent;
import unnamed.ErrorConsumer;
import unnamed.ErrorFactory;
import unnamed.ChainedObservable;
import unnamed.AdviceEvent;
import unnamed.BrightnessEvent;
import unnamed.CompletableSource;
import unnamed.AnnotationList;
import unnamed.Functions;
import unnamed.StringHelper;
import unnamed.EventBus;
import unnamed.ColorKind;
import unnamed.ReaderEngine;
import unnamed.DeferredObservable;
import unnamed.PdfPageProvider;
import unnamed.ViewHelper;
import unnamed.DelegatingHandler;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.NoOpConsumer;
import unnamed.OrientationEvent2;
import unnamed.BufferedSource;
import unnamed.DispatchHolder2;

@InjectViewState
public class ReaderPresenter extends MvpPresenter<ReaderSettingsView> {

    public final Context context;
    public final ReaderViewState viewState;
    public final EventBus repository;
    public final PageNavigator settings;
    public final ClassCache quoteBuilder;
    public final CloudSyncManager cache;
    public final ReaderAnalytics analytics;
    public final ReaderFactory factory;
    public final ReaderBookManager component;
    public final AnnotationStore annotations;
    public final PageState pageState;
    public final PositionTracker positionTracker;
    public final HandlerHolder flags = new HandlerHolder();
    public boolean dirty = false;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final CompositeDisposable pendingDisposables = new CompositeDisposable();
    public ColorKind selectedColor;
    public String pendingText;
    public boolean destroyed = false;
    public ConsumerObserver subscription;

    /**
     * The change stream is subscribed on IO and delivered on main. The subscription is held in
     * disposables so it ends with the presenter's subscriptions.
     */
    public ReaderPresenter() {
        AppComponent ac = App.components;
        this.context = (Context) ac.contextProvider.get();
        this.settings = (PageNavigator) ac.settingsProvider.get();
        this.component = (ReaderBookManager) ac.bookManagerProvider.get();
        this.analytics = (ReaderAnalytics) ac.analyticsProvider.get();
        this.cache = (CloudSyncManager) ac.cloudSyncProvider.get();
        this.quoteBuilder = new ClassCache(16, (ReaderBookManager) ac.bookManagerProvider.get(), (ReaderAnalytics) ac.analyticsProvider.get(), false);
        this.factory = (ReaderFactory) ac.factoryProvider.get();
        this.positionTracker = new PositionTracker();
        this.pageState = (PageState) ac.pageStateProvider.get();
        this.repository = (EventBus) ac.eventBusProvider.get();
        this.viewState = (ReaderViewState) ac.viewStateProvider.get();
        this.annotations = (AnnotationStore) ac.annotationStoreProvider.get();
        CompletableSource source = this.repository.changes;
        PresenterCallback presenterCallback = new PresenterCallback(this, 0);
        CompletableSource scheduledSource = source.subscribeOn(IoScheduler.DEFAULT).observeOn(SchedulerProvider.getScheduler());
        ActionAdapter actionAdapter = new ActionAdapter(this, source, presenterCallback, 7);
        MultiTypeHandler multiTypeHandler = Functions.EMPTY_ACTION;
        ConsumerObserver consumerObserver = new ConsumerObserver(presenterCallback, actionAdapter, multiTypeHandler);
        scheduledSource.subscribe(consumerObserver);
        this.disposables.add(consumerObserver);
    }

    /**
     * Produces "text" - comment, with the comment part only when one exists.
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
     * Matching is by substring. An empty list gives false. An empty string in the list matches any
     * str, because String.contains("") is true.
     */
    public static boolean containsAny(String str, ArrayList<String> arrayList) {
        if (!arrayList.isEmpty()) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                if (str.contains((String) it.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void addSelectedHighlight(ColorKind color) {
        ReaderSession session = this.component.activeSession;
        if (session != null) {
            PositionHolder selection = this.viewState.selection;
            if (selection != null) {
                int i = selection.start;
                MappedFlow mappedFlow = this.quoteBuilder.createQuote(session, color, i, selection.end - i, (String) selection.data, "");
                subscribeSingle(mappedFlow);
            }
        }
    }

    public final void sendAdvices(ReaderSession session) {
        ArrayList bookmarks = session.bookmarks;
        AdviceEvent event = new AdviceEvent();
        event.type = 1;
        event.items = bookmarks;
        this.viewState.dispatch(event);
    }

    /**
     * A percent of -1 means system-controlled brightness and is passed to the window as -1.0f. Any
     * other value becomes a fraction of defaultBrightness, for example 50 / 100 = 0.5f. The
     * division is in float, so a defaultBrightness of 0 gives Infinity or NaN rather than an
     * exception. The raw percent, including -1, is what gets stored.
     */
    public final void applyBrightness(FragmentActivity activity, int percent, int defaultBrightness, Integer referent) {
        float brightness;
        if (percent == -1) {
            brightness = -1.0f;
        } else {
            brightness = (float) percent / defaultBrightness;
        }
        this.viewState.brightness = percent;
        ViewHelper.setWindowBrightness(activity.getWindow(), brightness);
        this.settings.preferences.putInt(percent, "brightness_value");
        BrightnessEvent event = new BrightnessEvent(brightness, referent);
        this.viewState.dispatch(event);
    }

    /**
     * Does nothing while brightness is -1 (automatic), so gestures never override system
     * brightness. Otherwise the result is clamped to 0..100: 95 + 10 gives 100 and 3 - 10 gives 0.
     * The event carries value / 100, so 100 becomes 1.0f.
     */
    public final void changeBrightness(float delta) {
        ReaderViewState readerViewState = this.viewState;
        float nonAutoBrightness = readerViewState.brightness;
        if (nonAutoBrightness != -1.0f) {
            // Event type 31 is posted only for the first gesture adjustment, until
            // brightnessAdjusted is reset elsewhere.
            if (!readerViewState.brightnessAdjusted) {
                PairBase pairBase = new BaseEvent(0);
                pairBase.type = 31;
                ViewUpdateTask viewUpdateTask = new ViewUpdateTask(this, 7, pairBase);
                this.flags.post(viewUpdateTask);
                this.viewState.brightnessAdjusted = true;
            }
            float value = delta + nonAutoBrightness;
            if (value > 100.0f) {
                value = 100.0f;
            }
            if (value < 0.0f) {
                value = 0.0f;
            }
            // Only a real change is persisted, rounded to a whole percent (47.6 is stored as 48).
            // The event below is dispatched even when the value is unchanged.
            if (value != nonAutoBrightness) {
                this.viewState.brightness = value;
                int round = Math.round(value);
                this.settings.preferences.putInt(round, "brightness_value");
            }
            BrightnessEvent event = new BrightnessEvent(value / 100.0f, null);
            event.fromGesture = true;
            this.viewState.dispatch(event);
        }
    }

    public final void setColorMarker(Boolean enabled, Boolean userInteraction) {
        if (enabled != null) {
            this.settings.preferences.putInt(enabled ? 1 : 0, "color_marker_enabled");
        }
        ColorMarkerEvent event = new ColorMarkerEvent();
        event.type = 23;
        event.enabled = enabled;
        event.userInteraction = userInteraction;
        this.viewState.dispatch(event);
    }

    public final void setPageOrientation(int orientation) {
        OrientationEvent2 event = new OrientationEvent2();
        event.orientation = orientation;
        event.type = 19;
        this.viewState.dispatch(event);
    }

    /**
     * When no animation was set before, the pending animation is cleared before the new one is
     * assigned.
     */
    public final void setPageThumbAnimation(ReaderActivityCallbacks optionalListener, PageThumbAnimation pageThumbAnimation) {
        this.settings.preferences.putInt(pageThumbAnimation.ordinal(), "page_thumb_animation");
        PageThumbEvent event = new PageThumbEvent(pageThumbAnimation);
        this.viewState.dispatch(event);
        if (optionalListener != null) {
            optionalListener.onSettingsChanged();
        }
        PageState pageState = this.pageState;
        if (pageState.animation == null) {
            pageState.pendingAnimation = null;
        }
        pageState.animation = pageThumbAnimation;
    }

    /**
     * A value of 0 is stored as 0 (disabled); other values are stored in converted form. The event
     * receives the unconverted value.
     */
    public final void setVolumeButtonsPaging(ReaderActivityCallbacks optionalListener, int enableAndDirection) {
        OptionalJsonAdapter settings = this.settings.preferences;
        int value = enableAndDirection != 0 ? AdviceUtils.toOrdinal(enableAndDirection) : 0;
        settings.putInt(value, "switch_page_with_volume_buttons");
        PagingModeEvent event = new PagingModeEvent(enableAndDirection);
        this.viewState.dispatch(event);
        if (optionalListener != null) {
            optionalListener.onSettingsChanged();
        }
    }

    /**
     * themeType must be a valid index into all four color arrays. The activity must implement
     * ReaderActivityCallbacks, or the cast below throws ClassCastException.
     */
    public final void applyTheme(FragmentActivity resourceProvider, int themeType)
    {
        Resources resources = resourceProvider.getResources();
        int textColor = resources.getIntArray(R.array.colors_theme_text)[themeType];
        int palette = resources.getIntArray(R.array.colors_theme_background)[themeType];
        int highlight = resources.getIntArray(R.array.colors_theme_selection_color)[themeType];
        int highlightedText = resources.getIntArray(R.array.colors_theme_search_result_color)[themeType];
        AnnotationList annotations = PageNavigator.getAnnotationColors(resources, themeType);
        EngineHolder engine3 = component.engineHolder;
        ReaderEngine engine2 = (ReaderEngine) engine3.engine;

        engine2.setColors(
                textColor,
                palette,
                highlight,
                highlightedText,
                annotations);

        DispatchHolder2 dispatchHolder2 = (DispatchHolder2) engine3.pdfDispatcher;
        // The PDF page background is updated and redrawn only when a PDF dispatcher exists.
        if (dispatchHolder2 != null) {
            PdfPageProvider provider = (PdfPageProvider) dispatchHolder2.pageProvider;
            provider.style.backgroundColor = palette;
            provider.redraw(true);
        }

        this.settings.preferences.putInt(themeType, "theme_color_index");

        ReaderActivityCallbacks callbacks = (ReaderActivityCallbacks) resourceProvider;
        callbacks.onThemeChanged();

        int indexBackgroundColor = resources.getIntArray(R.array.colors_theme_background)[themeType];

        PairBase pairBase = new BaseEvent(0);
        pairBase.type = 9;
        this.viewState.dispatch(pairBase);
    }

    public final void setInterlineHeight(ReaderActivityCallbacks optionalListener, int interlineHeight, Integer indexHeight) {
        component.getEngineProvider().setInterlineHeight(interlineHeight);
        this.settings.preferences.putInt(interlineHeight, "extra_interline_height");

        InterlineEvent event = new InterlineEvent(indexHeight);
        event.height = interlineHeight;
        event.type = 7;
        this.viewState.dispatch(event);

        if (optionalListener != null) {
            optionalListener.onSettingsChanged();
        }
    }

    /**
     * PDF books keep the rotate mode under a separate preference key from other books. 0 is stored
     * as is; other modes are converted before storing.
     */
    public final void setScreenRotateMode(ReaderActivityCallbacks optionalListener, int mode) {
        String prefName;
        if (isPdfBook()) {
            prefName = "pdf_screen_rotate_mode";
        } else {
            prefName = "screen_rotate_mode";
        }
        OptionalJsonAdapter settings = this.settings.preferences;
        int value;
        if (mode == 0) {
            value = mode;
        } else {
            value = AdviceUtils.toOrdinal(mode);
        }
        settings.putInt(value, prefName);

        OrientationEvent orientationEvent = new OrientationEvent(mode);
        this.viewState.dispatch(orientationEvent);

        if (optionalListener != null) {
            optionalListener.onSettingsChanged();
        }
    }

    public final void resetReaderEvent() {
        PairBase pairBase = new BaseEvent(0);
        pairBase.type = 22;
        this.viewState.dispatch(pairBase);
    }

    /**
     * Types 9 and 10 are dismissed only when their matching flag is true; otherwise the advice
     * stays active. On dismissal the advice name is added to the shown list once (duplicates are
     * skipped), adviceType is reset to 0 and event 21 is dispatched. Without an advice holder
     * nothing is persisted, but the advice is still cleared.
     */
    public final void showAdvice(boolean showSepiaAdvice, boolean showTwoColumnsAdvice) {
        int adviceType = this.viewState.adviceType;
        if (adviceType != 0) {
            if (adviceType != 9 || showSepiaAdvice) {
                if (adviceType != 10 || showTwoColumnsAdvice) {
                    AdviceHolder mAdvicesCounter1 = this.viewState.adviceHolder;
                    if (mAdvicesCounter1 != null) {
                        OptionalJsonAdapter settings = ((PageNavigator) mAdvicesCounter1.settings).preferences;
                        ArrayList<String> arrayList = settings.getStringList("list_shown_advices_types");
                        if (arrayList == null) {
                            arrayList = new ArrayList<>();
                        }
                        String typeText = AdviceUtils.toName(adviceType);
                        if (!arrayList.contains(typeText)) {
                            arrayList.add(typeText);
                            settings.putStringList("list_shown_advices_types", arrayList);
                        }
                    }
                    ReaderViewState mViewState = this.viewState;
                    mViewState.adviceType = 0;
                    PairBase pairBase = new PairBase();
                    pairBase.type = 21;
                    mViewState.dispatch(pairBase);
                }
            }
        }
    }

    /**
     * A position save follows every navigation, subject to the throttle. No analytics are logged
     * when action is 0. After conversion, mode 0 selects the first label and 1 the second. Mode 2
     * falls through to the last branch, and any other value gets the third label.
     */
    public final void goToContents(int action, int position, boolean requestedPage) {
        ReaderSession session = this.component.activeSession;
        if (session != null) {
            session.navigateTo(new ReadProgressInfo(position), true, false);
            String title = session.bookInfo.getDisplayName();
            if (action != 0) {
                int mode = AdviceUtils.toOrdinal(action);
                String label;
                if (mode == 0) {
                    label = "Переход из оглавления";
                } else if (mode == 1) {
                    label = "Переход по закладкам";
                } else if (mode != 2) {
                    label = "Переход по результатам поиска";
                } else {
                    label = "Переход по цитатам";
                }
                ReaderAnalytics.logNavigation(title, label);
            }
            if (requestedPage) {
                PairBase pairBase = new PairBase();
                pairBase.type = 25;
                this.viewState.dispatch(pairBase);
            }
            saveReadingPosition(false);
        }
    }

    /**
     * The same slide animations are used for enter, exit and back-stack pop. Committing this way
     * throws IllegalStateException if the activity state has already been saved.
     */
    public final void openFullScreenContents(FragmentActivity activity, ContentsBaseFragment contentsFragment, String tag, String title) {
        ReaderAnalytics.logOpenScreen(title);
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        BackStackRecord fragmentTransaction = new BackStackRecord(supportFragmentManager);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right_to_left_fast, R.anim.slide_out_left_to_right_fast, R.anim.slide_in_right_to_left_fast, R.anim.slide_out_left_to_right_fast);
        fragmentTransaction.replace(R.id.viewFullScreenContents, contentsFragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commitInternal(false);
    }


    /**
     * A missing session or an unsaved quote (null id) yields an error stream instead of a query.
     * The work is subscribed on the IO scheduler and results arrive on the main scheduler. Nothing
     * runs until the caller subscribes.
     */
    public final BufferedSource loadQuoteSelection(Quote selection) {
        ClassCache classCache = this.quoteBuilder;
        ReaderBookManager manager = (ReaderBookManager) classCache.bookManager;
        CompletableSource observable;
        ReaderSession session = manager.activeSession;
        if (session != null && selection.getId() != null) {
            long quoteId = selection.getId();
            BookDao dataSource = (BookDao) manager.bookQueryHelper.wrapped;
            QuoteQuery quoteQuery = new QuoteQuery(dataSource, 2, quoteId);
            DeferredObservable deferredObservable4 = new DeferredObservable(quoteQuery);
            MappingFunction mappingFunction = new MappingFunction(2, quoteId, session);
            ChainedObservable chainedObservable3 = new ChainedObservable(deferredObservable4, mappingFunction, 1);
            ActionAdapter actionAdapter3 = new ActionAdapter(classCache, session, selection, 6);
            observable = new ChainedObservable(chainedObservable3, actionAdapter3, 1);
        } else {
            RuntimeException exception = new RuntimeException("Current book is null in book manager!");
            ErrorFactory errorFactory = new ErrorFactory(exception, 3);
            observable = new ErrorObservable(errorFactory, 2);
        }
        CompletableSource defaultObservable = observable.subscribeOn(IoScheduler.DEFAULT);
        Scheduler mainScheduler = SchedulerProvider.getScheduler();
        return defaultObservable.observeOn(mainScheduler);
    }

    /**
     * Only an exact match of both position and length selects a quote, and the first match is
     * used. When nothing matches, the selection is set to null.
     */
    public final void selectQuoteAt(int startPosition, int length) {
        ReaderSession session = this.component.activeSession;
        if (session != null) {
            Quote selectedQuote = null;
            Iterator iterator = session.quotes.iterator();
            while (iterator.hasNext()) {
                Quote quote = (Quote) iterator.next();
                if (quote.getPosition() == startPosition && quote.getLength() == length) {
                    selectedQuote = quote;
                    break;
                }
            }
            this.viewState.selectedQuote = selectedQuote;
        }
    }

    public final void loadQuoteById(long quoteId, Resources resources) {
        ReaderBookManager manager = this.component;
        ReaderSession session = manager.activeSession;
        if (session != null) {
            BookDao dataSource = (BookDao) manager.bookQueryHelper.wrapped;
            QuoteQuery quoteQuery = new QuoteQuery(dataSource, 1, quoteId);
            DeferredObservable deferredObservable3 = new DeferredObservable(quoteQuery);
            MappingFunction mappingFunction = new MappingFunction(1, quoteId, session);
            CompletableSource chainedObservable2 = new ChainedObservable(deferredObservable3, mappingFunction, 1);
            CompletableSource defaultObservable = chainedObservable2.subscribeOn(IoScheduler.DEFAULT);
            Scheduler mainScheduler = SchedulerProvider.getScheduler();
            CompletableSource scheduledSource = defaultObservable.observeOn(mainScheduler);
            ActionAdapter actionAdapter = new ActionAdapter(this, resources, session, 8);
            BookResponseHandler bookResponseHandler = new BookResponseHandler(2);
            MultiTypeHandler multiTypeHandler = Functions.EMPTY_ACTION;
            ConsumerObserver consumerObserver = new ConsumerObserver(actionAdapter, bookResponseHandler, multiTypeHandler);
            scheduledSource.subscribe(consumerObserver);
            this.disposables.add(consumerObserver);
        }
    }

    /**
     * A margin of -1 means no page margins. The top keeps only the inset, the bottom is 0 and the
     * sides use a fixed dimension. Any other value indexes int_margin_page_horizontal, whose entry
     * is a percentage of screen width. For example, 5% of 1080 px gives 54 px.
     */
    public final void applyPageMargins(Context context, int margin, Integer optionalListener) {
        EngineProvider provider = this.component.getEngineProvider();
        OptionalJsonAdapter settings = this.settings.preferences;
        settings.putInt(margin, "page_margin_type");
        Resources resources = context.getResources();
        int updatedMargin0 = ViewHelper.getTopInset(context);
        if (margin == -1) {
            provider.setVerticalMargins(updatedMargin0, 0);
            provider.setSideMargins(context.getResources().getDimensionPixelOffset(R.dimen.margin_side_no_margins_reader_setting));
        } else {
            TypedArray margins = resources.obtainTypedArray(R.array.int_margin_page_horizontal);
            float topBottomMargin = ViewHelper.getDimensionDp(resources, R.dimen.page_margin_bottom);
            float sideMarginPercent = margins.getFloat(margin, 0.0f);
            // The TypedArray must be recycled once it has been read, and it is not used again
            // after this.
            margins.recycle();
            int absoluteSideMargin = Math.round((sideMarginPercent * ((float) ViewHelper.getScreenWidth(context))) / 100.0f);
            provider.setSideMargins(absoluteSideMargin);
            int absoluteBottomMargin = ViewHelper.dpToPx(context, topBottomMargin);
            provider.setVerticalMargins(updatedMargin0, absoluteBottomMargin);
        }
        PageStateEvent event = new PageStateEvent(margin, optionalListener);
        this.viewState.dispatch(event);
    }

    public final void resetPageMargins() {
        ReaderViewState viewState = this.viewState;
        viewState.pendingContent = null;
        viewState.contentMode = 1;
    }

    /**
     * The header is "Author - Title", or just the title when the author is empty; author must not
     * be null. The shared body is the header, a blank line, the quote and a blank line. The same
     * full text is also sent as the analytics payload.
     */
    public final void shareQuote(Context context, Quote quote) {
        ReaderSession session = this.component.activeSession;
        if (session != null) {
            BookInfo bookInfo = session.bookInfo;
            String author = bookInfo.author;
            String header = StringHelper.builderOf(author.length() > 0 ? author.concat(" - ") : author).append(bookInfo.getTitle()).toString();
            StringBuilder stringBuilder2 = new StringBuilder(header);
            String str = "\n\n";
            stringBuilder2.append(str);
            appendQuote(stringBuilder2, quote);
            stringBuilder2.append(str);
            FileHelper.shareText(context, stringBuilder2.toString(), context.getResources().getString(R.string.tvShare));
            str = stringBuilder2.toString();
            ReaderAnalytics.logEvent("Цитаты", "Нажатие на кнопку Поделиться", bookInfo.getDisplayName() + " | " + str);
        }
    }

    /**
     * Re-evaluates only when forced or when the visible range moved since the last call. Otherwise
     * the existing currentBookmark is kept, and with no bookmarks it is cleared. An invalid range
     * (start below 0 or end 0 or less) updates the remembered range but leaves the bookmark as it
     * was.
     */
    public final void updateBookmark(boolean ignoreThrottle) {
        Bookmark bookmarkToApply = this.viewState.currentBookmark; // Kept when the position has not been re-evaluated
        ReaderSession session = this.component.activeSession;
        if (session != null) {
            BookInfo bookInfo = session.bookInfo;
            ArrayList<Bookmark> mBookmarks = session.bookmarks;
            if (mBookmarks.size() > 0 && (ignoreThrottle || session.lastPosition != session.getCurrentPosition() || session.lastPageEnd != session.getPageEndPosition())) {
                session.lastPosition = session.getCurrentPosition();
                session.lastPageEnd = session.getPageEndPosition();
                if (session.lastPosition >= 0 && session.lastPageEnd > 0) {
                    Bookmark result = null;

                    // PDF: the last bookmark at the current position; otherwise the first bookmark on the visible page
                    for (Bookmark bookmark : mBookmarks) {
                        int position = bookmark.getPosition();
                        if (bookInfo.pdf) {
                            if (session.lastPosition == position) {
                                result = bookmark;
                            }
                        } else {
                            if (session.lastPageEnd <= position) {
                                break;
                            }
                            if (session.lastPosition <= position) {
                                result = bookmark;
                                break;
                            }
                        }
                    }
                    bookmarkToApply = result;
                }
            } else if (mBookmarks.size() != 0) {
                // Position unchanged; keep the current bookmark
            } else {
                bookmarkToApply = null;
            }
        }
        else {
            bookmarkToApply = null;
        }
        viewState.currentBookmark = bookmarkToApply;
    }

    /**
     * Skipped unless forced or the view state currently allows saving. The query is subscribed on
     * IO and the result is handled on main. The order of observeOn and subscribeOn here does not
     * change that.
     */
    public final void saveReadingPosition(boolean evenIfThrottled) {
        ReaderSession session = this.component.activeSession;
        if (session != null) {
            if (evenIfThrottled || this.viewState.savePositionAllowed.get()) {
                long bookId = session.bookInfo.id;
                BookDao bookDatabase1 = this.component.bookDatabase;
                long epochMillis = System.currentTimeMillis();
                ProgressQuery progressQuery = new ProgressQuery(bookDatabase1, bookId, epochMillis);

                CompletableSource observable3 = new DeferredObservable(progressQuery);
                Scheduler mainScheduler = SchedulerProvider.getScheduler();
                CompletableSource defaultObservable2 = observable3.observeOn(mainScheduler);
                Scheduler ioScheduler = IoScheduler.DEFAULT;
                CompletableSource scheduledSource = defaultObservable2.subscribeOn(ioScheduler);

                SessionAction sessionAction = new SessionAction(3, session);
                ErrorConsumer noOpErrorConsumer = Functions.ERROR_CONSUMER;
                MultiTypeHandler multiTypeHandler = Functions.EMPTY_ACTION;
                ConsumerObserver consumerObserver = new ConsumerObserver(sessionAction, noOpErrorConsumer, multiTypeHandler);
                scheduledSource.subscribe(consumerObserver);
                this.disposables.add(consumerObserver);
            }
        }
    }

    public final void saveQuote(Quote quote) {
        ReaderBookManager manager = this.component;
        ReaderSession session = manager.activeSession;
        if (session != null) {
            BookDao dataSource = (BookDao) manager.bookQueryHelper.wrapped;
            quote.setPositionWeb(0);
            BackgroundTask backgroundTask = new BackgroundTask(dataSource, 9, quote);
            DeferredObservable deferredObservable = new DeferredObservable(backgroundTask);
            SessionAction sessionAction = new SessionAction(1, session);
            CompletableSource chainedObservable = new ChainedObservable(deferredObservable, sessionAction, 1);
            Scheduler ioScheduler = IoScheduler.DEFAULT;
            CompletableSource defaultObservable3 = chainedObservable.subscribeOn(ioScheduler);
            Scheduler mainScheduler = SchedulerProvider.getScheduler();
            CompletableSource scheduledSource = defaultObservable3.observeOn(mainScheduler);
            ContentsHandler contentsHandler = new ContentsHandler(this, session, 0);
            NoOpConsumer noOpConsumer = new NoOpConsumer(26);
            MultiTypeHandler multiTypeHandler = Functions.EMPTY_ACTION;
            ConsumerObserver consumerObserver = new ConsumerObserver(contentsHandler, noOpConsumer, multiTypeHandler);
            scheduledSource.subscribe(consumerObserver);
            this.disposables.add(consumerObserver);
        }
    }

    /**
     * Everything is gated by the allow_two_columns_mode resource. A stored value of 1 forces two
     * columns. Any other value, including unset (-1), allows two columns only for a PDF book in
     * landscape.
     */
    public final boolean isTwoColumnMode(FragmentActivity activity) {
        if (activity.getResources().getBoolean(R.bool.allow_two_columns_mode)) {
            int twoColumnMode = this.settings.preferences.getInt(-1, "two_column");
            if (twoColumnMode == -1 || twoColumnMode != 1) {
                ReaderSession session = this.component.activeSession;
                if (session == null || !session.bookInfo.pdf || !activity.getResources().getBoolean(R.bool.is_landscape)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The timestamp is formatted with Locale.US so its digits do not depend on the device locale.
     * The chapter title is empty when the book has no chapters or the position maps to no valid
     * chapter index.
     */
    public final void addBookmark(String bookmarkName) {
        ReaderBookManager component = this.component;
        ReaderSession session = component.activeSession;
        if (session != null) {
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat(component.dateFormatPattern, Locale.US);
            String timestamp = dateTimeFormat.format(Long.valueOf(System.currentTimeMillis()));
            String bookmarkTitle = this.context.getResources().getString(R.string.bookmark_defult_title, timestamp);
            DelegatingHandler bookQueryHelper = component.bookQueryHelper;
            String scrollIndex;
            int i = 0;
            if (session.chapters.size() > 0) {
                i = session.getCurrentPosition();
                int number = session.getChapterIndex(i);
                ArrayList<ColorRange> mRanges = session.chapters;
                if (number < 0 || number >= mRanges.size()) {
                    scrollIndex = "";
                } else {
                    scrollIndex = mRanges.get(number).title;
                }
            } else {
                scrollIndex = "";
            }
            long id;
            id = session.bookInfo.id;
            i = session.getCurrentPosition();
            BookDao dataSource = (BookDao) bookQueryHelper.wrapped;
            BookmarkSaveTask bookmarkSaveTask = new BookmarkSaveTask(dataSource, id, i, scrollIndex, bookmarkTitle);
            DeferredObservable deferredObservable = new DeferredObservable(bookmarkSaveTask);
            SessionAction sessionAction = new SessionAction(2, session);
            CompletableSource chainedObservable = new ChainedObservable(deferredObservable, sessionAction, 1);
            Scheduler ioScheduler = IoScheduler.DEFAULT;
            CompletableSource defaultObservable3 = chainedObservable.subscribeOn(ioScheduler);
            Scheduler mainScheduler = SchedulerProvider.getScheduler();
            CompletableSource scheduledSource = defaultObservable3.observeOn(mainScheduler);
            ActionAdapter actionAdapter = new ActionAdapter(this, session, bookmarkName, 9);
            BookResponseHandler bookResponseHandler = new BookResponseHandler(3);
            MultiTypeHandler multiTypeHandler = Functions.EMPTY_ACTION;
            ConsumerObserver consumerObserver = new ConsumerObserver(actionAdapter, bookResponseHandler, multiTypeHandler);
            scheduledSource.subscribe(consumerObserver);
            this.disposables.add(consumerObserver);
        }
    }

    /**
     * Work runs on IO and results are delivered on main. The disposable is tracked with the
     * presenter's other subscriptions.
     */
    public final void subscribeSingle(MappedFlow flow) {
        MappedSingle defaultMappedFlow = flow.subscribeOn(IoScheduler.DEFAULT);
        Scheduler mainScheduler = SchedulerProvider.getScheduler();
        MappedSingle mappedFlow2 = new MappedSingle(defaultMappedFlow, 2, mainScheduler);
        PresenterCallback presenterCallback = new PresenterCallback(this, 2);
        NoOpConsumer noOpConsumer = new NoOpConsumer(26);
        Disposable disposable = mappedFlow2.subscribe(presenterCallback, noOpConsumer);
        this.disposables.add(disposable);
    }

    public final BookInfo getCurrentBook() {
        ReaderSession session = component.activeSession;
        BookInfo currentBookInfo = null;
        if (session != null) {
            currentBookInfo = session.bookInfo;
        }
        return currentBookInfo;
    }

    public final ArrayList getSelectedAdvice() {
        CharSink sink = viewState.progressPoints;
        if (sink != null) {
            return (ArrayList) sink.values;
        } else {
            return null;
        }
    }

    public final boolean isPdfBook() {
        ReaderSession session = this.component.activeSession;
        return session != null && session.bookInfo.pdf;
    }

    /**
     * View state subscriptions are cleared only once the destroyed flag has been set.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        ReaderViewState viewState = this.viewState;
        if (this.destroyed) {
            viewState.subscriptions.clear();
        }
    }

    /**
     * Maps the text position onto the progress-point list. With position 500, text length 1000 and
     * 11 points, 0.5 * 10 rounds to index 5. An index past the end of the list returns null, as
     * does a missing session or missing progress points.
     */
    public final Integer getCurrentProgress() {
        ReaderSession session = this.component.activeSession;
        if (session != null) {
            ReaderViewState readerViewState = this.viewState;
            CharSink pair = readerViewState.progressPoints;
            if (pair != null) {
                int index = session.getCurrentPosition();
                int pagesCount = session.getTextLength();
                ArrayList<Integer> progresses = (ArrayList<Integer>) pair.values;
                float floatIndex = (float) index / pagesCount * (progresses.size() - 1);
                int arrayIndex = Math.round(floatIndex);
                if (arrayIndex <= progresses.size() - 1) {
                    Integer progress = progresses.get(arrayIndex);
                    return progress;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * The result is cached after the first successful lookup. When no color has been stored (-1),
     * nothing is cached and null is returned. A stored code that matches no ColorKind falls back
     * to BLUE.
     */
    public final ColorKind getSelectedColor() {
        if (this.selectedColor == null) {
            OptionalJsonAdapter settingsStorage = this.settings.preferences;
            int notFound = settingsStorage.getInt(-1, "selected_quote_color");
            Integer colorCode = null;
            if (notFound != -1) {
                colorCode = settingsStorage.getInt(-1, "selected_quote_color");
            }
            Integer storedColorCode = colorCode;
            if (storedColorCode != null) {
                OptionalJsonAdapter settingsStorage2 = this.settings.preferences;
                if (storedColorCode != -1) {
                    colorCode = settingsStorage2.getInt(-1, "selected_quote_color");
                } else {
                    colorCode = -1;
                }
                ColorKind[] colors = ColorKind.values();
                int cLen = colors.length;
                int counter = 0;

                while (counter < cLen) {
                    ColorKind palette = colors[counter];
                    if (palette.color == colorCode) {
                        this.selectedColor = palette;

                        return this.selectedColor;
                    } else {
                        counter++;
                    }
                }
                // Stored color no longer exists
                this.selectedColor = ColorKind.BLUE;
            }
        }

        return this.selectedColor;
    }

    /**
     * Color markers need a session, at least one chapter and a minimum of 15 pages.
     */
    public final boolean hasColorMarkers() {
        ReaderSession session = this.component.activeSession;
        return session != null && session.chapters.size() > 0 && session.getPageCount() >= 15;
    }

    /**
     * An unset preference (-1) counts as enabled. The markers also need chapters and at least 15
     * pages.
     */
    public final boolean isColorMarkerEnabled() {
        int value = this.settings.preferences.getInt(-1, "color_marker_enabled");
        return (value == -1 || value == 1) && hasColorMarkers();
    }

    public final boolean isBookmarked() {
        ReaderSession session = component.activeSession;
        return session != null && session.hasBookmarkOnPage();
    }

    /**
     * Returns true if this advice is already the active one. It returns false while advices are
     * blocked, while a different advice is active, or when no advice holder is set. A new advice
     * is accepted only if its name is not yet in the shown list. Type 10 also requires color
     * markers to be enabled. On success it becomes the active advice, so showAdvice can record and
     * clear it later.
     */
    public final boolean tryShowAdvice(int adviceText) {
        ReaderViewState viewState = this.viewState;
        if (viewState.advicesBlocked) {
            return false;
        }
        int pageStateHash = viewState.adviceType;
        if (adviceText == pageStateHash) {
            return true;
        }
        if (pageStateHash == 0) {
            AdviceHolder counter = this.viewState.adviceHolder;
            if (counter != null) {
                OptionalJsonAdapter settings = ((PageNavigator) counter.settings).preferences;
                ArrayList<String> arrayList = settings.getStringList("list_shown_advices_types");
                if (arrayList == null) {
                    arrayList = new ArrayList<>();
                }
                String text = AdviceUtils.toName(adviceText);
                boolean popupShown = arrayList.contains(text);
                boolean result = !popupShown;
                if (10 == adviceText && (popupShown || !isColorMarkerEnabled())) {
                    result = false;
                }
                if (result) {
                    this.viewState.adviceType = adviceText;
                }
                return result;
            }
        }
        return false;
    }

    public final boolean hasNotes() {
        ReaderSession session = this.component.activeSession;
        return session != null && session.notes.length() > 0;
    }

    public final ReaderSettingsState buildThemeSettings(Resources resources) {
        ReaderSettingsState state = new ReaderSettingsState();

        // Page turn animation
        PageThumbAnimation animation = settings.getPageThumbAnimation();
        PageState pageState = this.pageState;
        // This mirrors setPageThumbAnimation: with no previous animation, the pending one is
        // cleared first.
        if (pageState.animation == null) {
            pageState.pendingAnimation = null;
        }
        pageState.animation = animation;

        // Index
        int themeIndex = settings.getThemeIndex(resources);

        // Theme
        state.backgroundColor = resources.getIntArray(R.array.colors_theme_background)[themeIndex];
        state.fontFamily = settings.getFontFamily();

        // Props
        state.fontSize = settings.preferences.getInt(0, "font_size");
        settings.preferences.getInt(-2, "page_margin_type");
        state.pageThumbAnimation = animation;

        // Text
        int textColor = resources.getIntArray(R.array.colors_theme_text)[themeIndex];
        state.lineSpacing = settings.getLineSpacing();
        state.textAlignment = settings.getTextAlignment();

        return state;
    }

    /**
     * Only a jump to the session start position is recorded in history, and only when the move
     * changed something and the previous position was known. Other targets navigate directly
     * without a history entry. The position is saved afterwards under the usual throttle.
     */
    public final void handlePageChange(int pageIndex, ReaderSession session) {
        int startPosition = session.getStartPosition();
        if (pageIndex == startPosition) {
            // Jump to the beginning and remember the previous place in the history
            synchronized (session) {
                session.pendingOffset = -1;
                int previousPage = session.getCurrentPosition();
                int previousScroll = session.getPageOffset();

                boolean changed = session.moveTo(session.location, new ReadProgressInfo(0));

                if (changed && previousPage != -1) {
                    ScrollPosition mark = new ScrollPosition(previousPage, previousScroll);
                    PositionHolder history = session.history;
                    history.end = history.start;
                    ((Stack<ScrollPosition>) history.data).push(mark);
                }
            }
        } else {
            ReadProgressInfo target = new ReadProgressInfo(pageIndex);
            session.navigateTo(target, true, false);
        }
        saveReadingPosition(false);
    }

}
