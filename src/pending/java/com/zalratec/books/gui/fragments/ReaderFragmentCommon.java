/*
 * Base reader screen that shows an open book in a BookViewer and reacts to taps, touches, volume
 * keys and engine messages. onAttach takes the BookManager, UserSettings and tap-zone dimensions
 * from the App. onCreateView then binds the views, applies the stored settings and hooks the
 * viewer to touch, tap, redraw and draw-error handlers, attaches the current opened book and
 * finally starts the presenter. Touch releases, volume keys and engine messages set pending flags
 * on TouchGestureHandler, and onPageRedrawn and engBookGetMessage act on those flags later. Text
 * selection goes from TapEventHandler to the presenter and to a SelectedTextActionsMenu, whose
 * callbacks add, delete, comment, copy or share quotes. Subclasses supply the presenter through
 * providePresenter and may override onCustomActionClicked.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.arellomobile.mvp.presenter.ProvidePresenter;
import com.obrovex.engbook.forpublic.EngBookListener;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.AssetsFontsManager;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.book.NavigationHistoryPageInfo;
import com.zalratec.books.data.book.ReaderEngineManager;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.gui.activities.IActivityCommonMethods;
import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder;
import com.zalratec.books.gui.activities.IFullScreenSupportingActivity;
import com.zalratec.books.gui.activities.IReaderActivity;
import com.zalratec.books.gui.activities.IReaderInterface;
import com.zalratec.books.gui.activities.ImageViewerActivity;
import com.zalratec.books.gui.misc.BookEngineErrorMailer;
import com.zalratec.books.gui.views.NavigationBarHelper;
import com.zalratec.books.gui.views.PageInfoView;
import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.gui.views.reader.IOnTouchEventListener;
import com.zalratec.books.gui.views.reader.IPostDrawEventListener;
import com.zalratec.books.gui.views.reader.ITapEventDelegate;
import com.zalratec.books.gui.views.reader.PageMarginCalculator;
import com.zalratec.books.gui.views.reader.PageSwitchType;
import com.zalratec.books.gui.views.reader.TapInteractionMode;
import com.zalratec.books.gui.views.viewcontroller.HideOffscreenPanelAnimator;
import com.zalratec.books.gui.views.viewcontroller.SelectedTextActionsMenu;
import com.zalratec.books.interactors.alertdialogs.ReaderDialogsCreator;
import com.zalratec.books.mvp.presenters.ReaderFragmentPresenter;
import com.zalratec.books.mvp.views.IReaderFragmentView;
import com.zalratec.books.utils.ClassChecker;
import com.zalratec.books.utils.CompatibilityUtils;
import com.zalratec.books.utils.InterAppUtils;
import com.zalratec.books.utils.StatisticsHelper;
import com.zalratec.books.utils.ViewUtils;

import java.io.File;

import unnamed.DrawErrorHandler;
import unnamed.PageRedrawNotifier;
import unnamed.PageRenderErrorListener;

/**
 * Базовый класс для фрагментов читалки.
 */
public abstract class ReaderFragmentCommon
        extends BaseFragment
        implements EngBookListener, IBackButtonPressDelegatesHolder.IBackButtonPressDelegate, IVolumeKeysPressListener,
        WriteCommentForQuoteFragment.IEnteredTextResultListener,
        IReaderFragmentView {
    /**
     * The tag comes from ReaderFragment's simple name, not from this abstract class, so every
     * subclass shares the same tag.
     */
    static final String LOG_TAG = ReaderFragment.class.getSimpleName();
    /**
     * Tag for a page render failure inside the engine. It is logged as a statistics error and
     * stored in lastErrorTagLogged, so the report dialog is offered only once for it.
     */
    private static final String ERROR_TAG_ENGINE_RENDER =
            "\u041e\u0448\u0438\u0431\u043a\u0430 \u043e\u0442\u0440\u0438\u0441\u043e\u0432\u043a\u0438 \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u044b (\u0432\u043d\u0443\u0442\u0440\u0438 \u0434\u0432\u0438\u0436\u043a\u0430)";
    /**
     * ButterKnife binds these views in onCreateView and unbinder.unbind releases them in
     * onDestroyView, so they are usable only between those two calls.
     */
    @BindView(R.id.bookViewer)
    BookViewer bookViewer;
    @BindView(R.id.readerContainer)
    ViewGroup readerContainer;
    @BindView(R.id.tvPageInfo)
    PageInfoView tvPageInfo;
    @BindView(R.id.vGradientTopBorder)
    View vGradientTopBorder;
    @BindView(R.id.vGradientBottomBorder)
    View vGradientBottomBorder;
    @BindView(R.id.scrFootNote)
    View scrFootNote;
    @BindView(R.id.tvFootNote)
    TextView tvFootNote;
    @BindView(R.id.tvBackToLink)
    TextView tvBackToLink;
    /**
     * Вспомогательный класс для организации взаимодействия с внешними приложениями
     * (шаринг, копирование в буфер обмена и т.п.).
     */
    final InterAppUtils interAppUtils = new InterAppUtils();
    /**
     * Shared by the inner handlers and the text-actions callback for the analytics calls in this
     * fragment.
     */
    final StatisticsHelper statisticsHelper = new StatisticsHelper();
    /**
     * Последний выведенный пользователю тост.
     * Храним его, чтобы убирать на выходе из экрана.
     */
    @Nullable
    private Toast currentToast;
    /**
     * Обработчик касаний экрана.
     */
    private final TouchGestureHandler touchHandler = new TouchGestureHandler();
    /**
     * Помощник по отправке писем с ошибками.
     */
    final BookEngineErrorMailer errorMailer = new BookEngineErrorMailer();
    /**
     * Passed into the DrawErrorHandler built in onCreateView, which forwards render errors and
     * invalidations to it.
     */
    private final RenderErrorHandler renderErrorHandler = new RenderErrorHandler();
    /**
     * Filled from the user setting in updateReaderControlsParameters, where a null setting counts
     * as false. While this is false, both volume-key handlers return false and leave the key to
     * the caller.
     */
    private boolean volumeKeysPaging = false;
    /**
     * Filled by the generated PresentersBinder, which gets the instance from providePresenter.
     */
    @InjectPresenter
    ReaderFragmentPresenter presenter;
    /**
     * Taken from the current book in onCreateView the first time an opened book is found, and null
     * until then.
     */
    @Nullable
    BookInfo bookInfo;
    /**
     * Менеджер работы с книгами (открытие, чтение, сохранение позиции и т.п.).
     */
    private BookManager bookManager;
    /**
     * Returned by ButterKnife.bind in onCreateView. onDestroyView calls unbind on it, so
     * onDestroyView relies on onCreateView having run.
     */
    private Unbinder unbinder;
    /**
     * Pixel height of the strip at the bottom of the viewer where a tap switches the page info
     * mode. It is read from dimensions in onAttach and checked in TouchGestureHandler.onTouchUp.
     */
    private int pageInfoLabelHeight = 0;
    /**
     * Ширина (доля от всей ширины экрана) зоны по краю экрана,
     * при нажатии на которую идет пролистывание страниц.
     */
    private float tapZoneWidthPercent = 0.25f;
    /**
     * Макимально-возможная ширина зоны по краю экрана,
     * при нажатии на которую идет пролистывание страниц.
     * <p>
     * В пикслях, полученная из ресурсов.
     */
    private int tapZoneMaxWidth = 0;
    /**
     * Bottom offset given to the viewer while page info is visible; the offset is 0 while page
     * info is gone.
     */
    private int pageInfoBottomOffset = 0;
    /**
     * Current book from BookManager, set in onCreateView. It may be null or not yet opened, and
     * the handlers check it before they use it.
     */
    @Nullable
    Book book;
    /**
     * Структура, хранящая все сохраняемые настройки читалки.
     */
    private UserSettings userSettings;
    /**
     * Слушатель завершения перерисовки страницы.
     */
    private IPostDrawEventListener postDrawListener;
    /**
     * Slides the footnote panel in and out at the bottom edge. It is created in onCreateView, so
     * hideFootNotePanel and state restore check it for null.
     */
    private HideOffscreenPanelAnimator footNotePanelAnimator;
    /**
     * Ширина экрана. Используется в основном для настройки сносок.
     */
    private int screenWidth;
    /**
     * Popup for the current text selection. At most one is kept, because showTextActionsMenu calls
     * dismissTextActionsMenu first, which dismisses the old popup and clears this field.
     */
    private SelectedTextActionsMenu textActionsMenu;
    /**
     * Created in onCreateView around tvPageInfo. It receives the wrapped postDrawListener, and
     * onPageRedrawn calls it after each viewer redraw.
     */
    private PageRedrawNotifier pageRedrawNotifier;
    /**
     * Built in onCreateView. Its lastErrorTagLogged goes into the saved state bundle and comes
     * back out of it, so after recreation the error report dialog is not offered again for a tag
     * it already showed.
     */
    @Nullable
    private DrawErrorHandler renderProblemHandler;
    /**
     * Set as the viewer's tap delegate once a book is attached. It holds the quote picked by the
     * last tap.
     */
    private final TapEventHandler tapEventHandler = new TapEventHandler();
    final ReaderDialogsCreator dialogsCreator = new ReaderDialogsCreator();
    private final PageMarginCalculator pageMarginCalculator = new PageMarginCalculator();
    /**
     * Last page switch type applied. updateReaderControlsParameters compares it with the stored
     * setting and redoes the layout only when the two differ.
     */
    private PageSwitchType pageSwitchType;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reader, container, false);
        // Binding comes first because every later step reads the bound views.
        unbinder = ButterKnife.bind(this, view);

        // для получения контекста используем inflater.getContext()
        final Context context = inflater.getContext();

        // Applies background, page switch type, volume keys and footnote style. It needs
        // userSettings and bookManager from onAttach. While pageSwitchType is still null, as on
        // first creation, the stored type is applied here.
        updateReaderControlsParameters();

        tvPageInfo.setText("");
        // The mode must be set before updatePageInfoVisibility, because that method decides
        // visibility from the mode.
        tvPageInfo.setDisplayMode(userSettings.loadPageInfoMode());
        updatePageInfoVisibility();
        tvPageInfo.setCurrentPageColor(ContextCompat.getColor(context, R.color.gray_text));
        tvPageInfo.setSecondaryColor(ContextCompat.getColor(context, R.color.gray_text));
        tvPageInfo.setOnClickListener(this::onPageInfoClicked);

        // Hands over the width fraction and the pixel cap that onAttach read from resources.
        bookViewer.setTapToSwitchPageZoneParams(tapZoneWidthPercent, tapZoneMaxWidth);
        bookViewer.setOnTouchListener(touchHandler);

        // If setPostDrawEventListener ran before this view existed, the notifier gets its wrapped
        // listener here; if it runs later, it updates the notifier directly.
        pageRedrawNotifier = new PageRedrawNotifier(tvPageInfo);
        pageRedrawNotifier.postDrawListener = postDrawListener;
        // Every viewer redraw goes to onPageRedrawn, which acts on the flags that touchHandler
        // set.
        bookViewer.setPostDrawEventListener(this::onPageRedrawn);

        // Reports an engine render error once. Comparing the tag with lastErrorTagLogged stops a
        // second log and dialog for the same tag, also after state restore.
        renderProblemHandler = new DrawErrorHandler(renderErrorHandler) {
            @Override
            public final void onHaveProblemsFlagRaised() {
                // логируем ошибку отрисовки внутри движка один раз и предлагаем отправить отчет
                if (bookInfo != null && getContext() != null && !ERROR_TAG_ENGINE_RENDER.equals(lastErrorTagLogged)) {
                    final String logTag = LOG_TAG;
                    statisticsHelper.logError(ERROR_TAG_ENGINE_RENDER, bookInfo, null);
                    lastErrorTagLogged = ERROR_TAG_ENGINE_RENDER;
                    // The same request code 100 is passed again by sendErrorReport when it sends
                    // the report.
                    errorMailer.showDialog(getContext(), 100, bookInfo.getFilePath(), this::sendErrorReport);
                }
            }

            // Called back by the dialog with the file to attach. It does nothing when the file is
            // null or the fragment has no activity.
            private void sendErrorReport(File file) {
                if (file != null && getActivity() != null) {
                    errorMailer.sendDatas(getActivity(), 100, null, file);
                }
            }
        };
        bookViewer.setDrawErrorHandler(renderProblemHandler);

        tvBackToLink.setOnClickListener(this::onBackToLinkClicked);

        // Loads the type again and applies it without a check, and keeps it in the field that
        // later comparisons read.
        pageSwitchType = userSettings.loadPageSwitchType();
        setPageSwitchType(pageSwitchType);

        ReaderEngineManager readerEngineManager = bookManager.getReaderEngineManager();

        // Two-column mode applies only when the resource allows it. The resource default holds
        // unless the user saved an explicit choice, and without a context the mode stays false.
        boolean isTwoColumnsMode = false;
        if (getContext() != null && getContext().getResources().getBoolean(R.bool.allow_two_columns_mode)) {
            isTwoColumnsMode = getContext().getResources().getBoolean(R.bool.use_two_columns_mode_as_default);
            Boolean twoColumns = userSettings.loadIsPageTwoColumn();
            if (twoColumns != null) {
                isTwoColumnsMode = twoColumns;
            }
        }
        readerEngineManager.setTwoColumnsMode(isTwoColumnsMode);

        // характеристики экрана
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int screenHeight;
        // Where the navigation bar cannot overlay content, display metrics give the size.
        // Otherwise, and also when the WindowManager is null, CompatibilityUtils measures the
        // screen.
        if (!NavigationBarHelper.CAN_NAVIGATION_BAR_OVERLAY_CONTENT && wm != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;
        } else {
            Point size = CompatibilityUtils.getScreenSize(context);
            screenHeight = size.y;
            screenWidth = size.x;
        }

        new StringBuilder("screenHeight = ").append(screenHeight)
                .append("; screenWidth = ").append(screenWidth);

        // Sized from screenWidth, screenHeight and the footnote panel height dimension, so the
        // screen must be measured first.
        footNotePanelAnimator = new HideOffscreenPanelAnimator(scrFootNote,
                HideOffscreenPanelAnimator.HideDirection.BOTTOM, screenWidth,
                getResources().getDimensionPixelSize(R.dimen.height_popup_foot_note_panel),
                400, screenWidth, screenHeight);
        // The footnote padding uses screenWidth, so this runs after measuring.
        updateFootNoteStyle();
        // Starts invisible. showFootNote reveals the panel only while the animator reports it
        // fully hidden.
        scrFootNote.setVisibility(View.INVISIBLE);
        tvFootNote.setOnClickListener(this::onFootNotePanelTapped);

        book = bookManager.getCurrentBook();

        // Книга открыта, а информация о ней еще не получена
        if ((book != null) && book.isOpened()) {
            if (bookInfo == null) {
                if (book != null && book.isOpened()) {
                    bookInfo = book.getBookInfo();
                    tvPageInfo.setBook(book);
                    bookViewer.setBook(book);
                    // The viewer's permission checks for actions go through isActionAllowed.
                    bookViewer.setActionAccessChecker(this::isActionAllowed);
                    bookViewer.setTapEventDelegate(tapEventHandler);

                    // Requests a redraw now that a book is attached.
                    bookViewer.invalidate();
                }
            }
        }

        final FragmentActivity activity = getActivity();
        // Margins need an activity. The horizontal margin comes from the saved page margin and the
        // current screen orientation, and the vertical margins come from integer resources.
        if (activity != null) {
            int pageMargin = userSettings.loadPageMargin();
            final int horizontalMargin = pageMarginCalculator.getPageHorizontalMarginForCurrentScreenOrientation(activity,
                    pageMargin);
            readerEngineManager.setPageMarginHorizontal(horizontalMargin);

            int topMargin = activity.getResources().getInteger(R.integer.page_margin_top);
            int bottomMargin = activity.getResources().getInteger(R.integer.page_margin_bottom);
            readerEngineManager.setPageMarginsVertical(topMargin, bottomMargin);
        }

        // The presenter starts last, after the viewer and the engine are configured.
        presenter.onCreate();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Uses ClassChecker to check that the host activity implements the three interfaces this
        // class later casts it to, and that the application is App.
        new ClassChecker(context).insureExtendsOrImplements(IFullScreenSupportingActivity.class,
                IActivityCommonMethods.class, IReaderActivity.class);

        new ClassChecker(context.getApplicationContext()).insureExtendsOrImplements(App.class);

        App app = (App) context.getApplicationContext();
        // onCreateView needs both of these references, and the fragment lifecycle runs onAttach
        // before view creation.
        bookManager = app.getBookManager();
        userSettings = app.getUserSettings();

        pageInfoLabelHeight = context.getResources().getDimensionPixelSize(R.dimen.height_reader_page_info_label);
        pageInfoBottomOffset = context.getResources().getDimensionPixelSize(R.dimen.offset_bottom_for_page_info_in_vertical_mode);

        tapZoneMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.max_width_tap_to_switch_page_zone);

        // The tap-zone fraction is stored as a float dimension, so it is read raw through
        // TypedValue instead of as a pixel size.
        TypedValue value = new TypedValue();
        getResources().getValue(R.dimen.screen_width_percent_tap_to_switch_page_zone, value, true);
        tapZoneWidthPercent = value.getFloat();
    }

    /**
     * The generated binder calls this to create the presenter, and each subclass decides how it is
     * built.
     */
    @SuppressWarnings("EmptyMethod")
    @ProvidePresenter
    protected abstract ReaderFragmentPresenter providePresenter();

    @Override
    public void onDetach() {
        // A viewer still bound at this point is freed before super.onDetach. The null check covers
        // a fragment whose view was never bound or was already unbound.
        if (bookViewer != null) {
            bookViewer.free();
        }

        // Closes any dialog from dialogsCreator that is still shown before the fragment detaches.
        dialogsCreator.dismissCurrentlyShownDialogIfRequired();

        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Copies the book's live read position into bookInfo, so bookInfo reflects where reading
        // stopped.
        if (bookInfo != null && book != null) {
            bookInfo.setReadPosition(book.getReadPosition());
            new StringBuilder("onStop: readPosition = ").append(bookInfo.getReadPosition());
        }

        // Closes the selection popup and the last toast so neither stays up after the screen is
        // left.
        dismissTextActionsMenu();

        cancelToast();
    }

    private void cancelToast() {
        if (currentToast != null) {
            // An exception from Toast.cancel is caught and dropped, so stopping the fragment does
            // not fail on it.
            try {
                currentToast.cancel();
            } catch (Exception e) {
                final String errMsg = e.getMessage();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        saveCurrentBookPosition();
    }

    /**
     * Saves asynchronously on every pause, separately from onStop's in-memory update of bookInfo.
     * It does nothing if onAttach has not set bookManager.
     */
    private void saveCurrentBookPosition() {
        if (bookManager != null) {
            bookManager.saveCurrentBookReadPositionAsync(getContext());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            final String footNoteText;
            // Footnote text is saved only while the panel is visible. A null value tells
            // onViewStateRestored not to reopen the panel.
            if (scrFootNote.getVisibility() == View.VISIBLE) {
                footNoteText = tvFootNote.getText().toString();
            } else {
                footNoteText = null;
            }
            outState.putString("visible_footnote_text", footNoteText);

            errorMailer.onSaveInstanceState(outState);

            if (renderProblemHandler != null) {
                outState.putString("key_str_last_error_tag_logged", renderProblemHandler.lastErrorTagLogged);
            }
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // Reads the same keys that onSaveInstanceState writes.
            final String footNoteText = savedInstanceState.getString("visible_footnote_text");
            // восстанавливаем показанную сноску
            if (footNoteText != null && footNotePanelAnimator != null && tvFootNote != null) {
                // The text is set before the animator restores the panel, so the panel reappears
                // with the saved note.
                tvFootNote.setText(footNoteText);
                footNotePanelAnimator.restoreFootnotePanel();
            }

            errorMailer.onViewStateRestored(savedInstanceState);

            if (renderProblemHandler != null) {
                renderProblemHandler.lastErrorTagLogged = savedInstanceState.getString("key_str_last_error_tag_logged");
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The viewer is freed while it is still bound; unbind below clears the field.
        if (bookViewer != null) {
            // Freed while still bound; the unbind below then clears the bound fields, so
            // onDetach's null check skips the viewer.
            bookViewer.free();
        }
        super.onDestroyView();
        // Runs after super. It needs the unbinder from onCreateView.
        unbinder.unbind();
    }

    public void onFinishBookClicked(@NonNull BookInfo bookInfo, int position) {
        presenter.onBookFinishedClicked(bookInfo, position);
    }

    /**
     * Stores whatever mode tvPageInfo reports and recomputes its visibility.
     */
    private void onPageInfoClicked(View v) {
        final PageInfoView.PageInfoDisplayMode mode = tvPageInfo.getDisplayMode();
        userSettings.savePageInfoMode(mode);
        updatePageInfoVisibility();
    }

    /**
     * Действие при завершении перерисовки отображения страницы.
     */
    private void onPageRedrawn() {
        // The notifier is null until onCreateView creates it.
        if (pageRedrawNotifier != null) {
            pageRedrawNotifier.onViewRedrawn();
        }

        final TouchGestureHandler handler = touchHandler;

        // Search marks are cleared only when clearSearchMarksOnRedraw was set earlier and the book
        // still has marks.
        if (handler.clearSearchMarksOnRedraw && book != null && book.isSearchResultsMarked()) {
            handler.resetSearchMarks();
        }

        // A touch release sets this flag, and the footnote panel is hidden on the next redraw. The
        // flag is cleared on every redraw, so one release hides the panel at most once.
        if (handler.pendingNavigationUpdate) {
            hideFootNotePanel();
        }

        handler.pendingNavigationUpdate = false;
    }

    private void onFootNotePanelTapped(View v) {
        hideFootNotePanel();
    }

    private boolean isActionAllowed(Book srcBook, int action) {
        // Inverts blockActionForNonSubscribed for the book field and the given action.
        return !blockActionForNonSubscribed(book, action);
    }

    private void updateFootNoteStyle() {
        // в качестве основного цвета возьмем цвет фона страницы
        final int baseColor = userSettings.loadBackgroundColor();
        @ColorInt final int invertedColor = invertColor(baseColor);
        tvFootNote.setBackgroundColor(invertedColor);
        scrFootNote.setBackgroundColor(invertedColor);
        tvFootNote.setTextColor(baseColor);

        final String fontName = userSettings.loadFontName();
        if (getContext() != null) {
            Typeface newFont = AssetsFontsManager.getTypeface(getContext(), fontName, Typeface.ITALIC);
            tvFootNote.setTypeface(newFont, Typeface.ITALIC);
        }

        // Padding is half of the page margin taken as a percent of the screen width. With
        // screenWidth 1080 and a margin of 10, 1080 / 100 * 10 / 2 = 54 px on each side. A margin
        // of 0 leaves the padding as it was.
        final int padding = userSettings.loadPageMargin();
        if (padding != 0) {
            int paddingPixels = Math.round(1.0f * screenWidth / 100.0f * padding / 2);
            tvFootNote.setPadding(paddingPixels, tvFootNote.getPaddingTop(), paddingPixels, tvFootNote.getPaddingBottom());
        }

        // Text size is the default dimension in pixels plus the user's adjustment, which is also
        // added as pixels.
        int textSize = getResources().getDimensionPixelSize(R.dimen.font_size_default);
        final int fontSizeDiff = userSettings.loadFontSizeAdjustValue();
        tvFootNote.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + fontSizeDiff);

        // The back-link text takes the page text color.
        final int linkColor = userSettings.loadTextColor();
        tvBackToLink.setTextColor(linkColor);
    }

    @ColorInt
    private static int invertColor(@ColorInt int color) {
        // Keeps alpha and replaces each RGB channel with 255 minus its value. For example,
        // 0xFFF0E0D0 becomes 0xFF0F1F2F.
        return Color.argb(Color.alpha(color), 255 - Color.red(color), 255 - Color.green(color),
                255 - Color.blue(color));
    }

    private void updatePageInfoVisibility() {
        if (tvPageInfo != null) {
            int visibleCode = View.GONE;

            // In vertical text scroll with mode NONE, the label still shows while the book has
            // navigation history. In every other case it shows for any mode except NONE.
            final boolean pageInfoDisabled = ((pageSwitchType == PageSwitchType.VERTICAL_TEXT_SCROLL)
                    && (tvPageInfo.getDisplayMode() == PageInfoView.PageInfoDisplayMode.NONE));

            if (pageInfoDisabled) {
                if (book != null && book.hasNavigationHistory()) {
                    visibleCode = View.VISIBLE;
                }
            } else {
                if (tvPageInfo.getDisplayMode() != PageInfoView.PageInfoDisplayMode.NONE) {
                    visibleCode = View.VISIBLE;
                }
            }

            // Gradient borders are refreshed only when the visibility actually changes.
            if (tvPageInfo.getVisibility() != visibleCode) {
                tvPageInfo.setVisibility(visibleCode);
                updateGradientBorders();
            }

            // The viewer's bottom offset follows visibility: pageInfoBottomOffset while the label
            // shows, 0 while it is gone.
            int bottomOffset = 0;
            if (visibleCode == View.VISIBLE) {
                bottomOffset = pageInfoBottomOffset;
            }

            bookViewer.setBottomOffset(bottomOffset);
        }
    }

    private void updateGradientBorders() {
        // Borders show only in vertical text scroll. The type is read from the viewer, not from
        // the pageSwitchType field.
        boolean isVisibleWhenVerticalOrientation = bookViewer.getPageSwitchType() == PageSwitchType.VERTICAL_TEXT_SCROLL;
        int visibleCode = isVisibleWhenVerticalOrientation ? View.VISIBLE : View.GONE;
        vGradientBottomBorder.setVisibility(visibleCode);
        vGradientTopBorder.setVisibility(visibleCode);
    }

    private void hideFootNoteAndResetTaps() {
        hideFootNotePanel();

        // Hiding the note alone changes tap mode only when hidePanel reports success, so full
        // interaction is set here unconditionally.
        bookViewer.setTapInteractionMode(TapInteractionMode.ALL_INTERACTION);
    }

    private void updateSelectionColor2(boolean isQuote) {
        // Has an effect only in debug builds; in other builds this method changes nothing.
        if (App.isDebug()) {
            bookManager.getReaderEngineManager().updateSelectionColor(isQuote);
        }
    }

    /**
     * Synchronized on the fragment, like setPostDrawEventListener and engBookGetMessage. Clearing
     * the field makes a second call do nothing.
     */
    private synchronized void dismissTextActionsMenu() {
        if (textActionsMenu != null) {
            textActionsMenu.dismiss();
            textActionsMenu = null;
        }
    }

    private void showFootNote(@NonNull String noteText) {
        // Empty text is ignored. Otherwise the text is set and the scroll reset even when the
        // panel is already showing.
        if (noteText.length() > 0) {
            tvFootNote.setText(noteText);
            tvFootNote.requestLayout();
            scrFootNote.requestLayout();
            scrFootNote.scrollTo(0, 0);

            // показываем панель, если она скрыта
            if (footNotePanelAnimator.getState() == HideOffscreenPanelAnimator.PanelState.STATE_IDLE_HIDDEN) {
                // Posted so it runs after the layout requests above. revealFootNotePanel checks
                // the state again because it may have changed by then.
                scrFootNote.post(this::revealFootNotePanel);
                // логируем показ сноски с задержкой
                scrFootNote.postDelayed(this::logFootNoteScreen, 400);
            }
        }
    }

    private void revealFootNotePanel() {
        if (footNotePanelAnimator.getState() == HideOffscreenPanelAnimator.PanelState.STATE_IDLE_HIDDEN) {
            footNotePanelAnimator.revealPanel();
        }
    }

    private void logFootNoteScreen() {
        statisticsHelper.logCurrentScreen("\u0421\u043d\u043e\u0441\u043a\u0430");
    }

    private void hideFootNotePanel() {
        // Does nothing before the animator exists.
        if (footNotePanelAnimator != null) {
            // Tap mode is reset and the screen logged only when hidePanel returns true.
            if (footNotePanelAnimator.hidePanel()) {
                bookViewer.setTapInteractionMode(TapInteractionMode.ALL_INTERACTION);

                statisticsHelper.logCurrentScreen("\u0427\u0442\u0435\u043d\u0438\u0435 \u043a\u043d\u0438\u0433\u0438");
            }
        }
    }

    /**
     * Убирает выделение в движке и очищает состояние выделения, если выделенный фрагмент уже не считается цитатой.
     * <p>
     * Скрывает панель выбора текста.
     *
     * @see #resetQuoteSelection()
     */
    final void clearSelectionState() {
        // The presenter is told first. The viewer's own selection is cleared only if the viewer is
        // in selection mode, and the popup is closed in every case.
        presenter.cancelSelectionIfQuoteIsNotSelected();

        if (bookViewer.isInSelectionMode()) {
            bookViewer.clearSelection();
            updateSelectionColor2(false);
        }

        dismissTextActionsMenu();
    }

    /**
     * Сбрасывает выбор цитаты: скрывает сноску, возвращает обычный режим нажатий
     * и снимает выбранную цитату.
     */
    final void resetQuoteSelection() {
        // Hides the note and restores full tap interaction, then drops the held quote locally and
        // in the presenter.
        hideFootNoteAndResetTaps();

        updateSelectionColor2(false);

        tapEventHandler.selectedQuote = null;

        presenter.cancelQuoteSelection();
    }

    public void clearSearchResultsMarksAfterPageRedrawn() {
        if (book != null && book.isSearchResultsMarked()) {
            // Only sets a flag. onPageRedrawn does the clearing after the next redraw, so the
            // marks stay visible until then.
            touchHandler.clearSearchMarksOnRedraw = true;
        }
    }

    /**
     * Ignored when the view is not bound.
     */
    public void setPageInfoDisplayMode(@NonNull PageInfoView.PageInfoDisplayMode mode) {
        if (tvPageInfo != null) {
            tvPageInfo.setDisplayMode(mode);
            updatePageInfoVisibility();
        }
    }

    /**
     * Перечитывает из настроек все настройки, относящиеся к элементам управления в ридере,
     * и заново применяет их.
     */
    public void updateReaderControlsParameters() {
        // сбрасываем флаг обновления режима после касания
        touchHandler.pendingSelectionRefresh = false;

        // направление текста
        PageSwitchType pageSwitchType = userSettings.loadPageSwitchType();
        // The layout change runs only when the type differs. The field is updated after
        // setPageSwitchType has run.
        if (this.pageSwitchType != pageSwitchType) {
            setPageSwitchType(pageSwitchType);
            this.pageSwitchType = pageSwitchType;
        }

        // фон страницы
        int backgroundColor = bookManager.getReaderEngineManager().getPageBackgroundColor();
        // The container, the gradients and the viewer all take the engine's page background color.
        readerContainer.setBackgroundColor(backgroundColor);

        // The mask clears alpha: 0xFFF5F0E6 gives 0x00F5F0E6, the same color fully transparent, so
        // each gradient fades from the page color to nothing.
        int backgroundColorWithoutAlpha = backgroundColor & 0x00FFFFFF;
        // The bottom border fades upward from the page color, and the top border below fades
        // downward.
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{backgroundColor, backgroundColorWithoutAlpha});
        ViewCompat.setBackground(vGradientBottomBorder, shape);

        shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{backgroundColor, backgroundColorWithoutAlpha});
        ViewCompat.setBackground(vGradientTopBorder, shape);

        bookViewer.setBackgroundColor(backgroundColor);

        // The viewer gets the newly loaded type on every call, even when the layout step above was
        // skipped.
        bookViewer.setPageSwitchType(pageSwitchType);

        // Only in vertical scroll does page info get an opaque page-colored background. Otherwise
        // a color of 0 leaves it transparent.
        if (this.pageSwitchType == PageSwitchType.VERTICAL_TEXT_SCROLL) {
            int pageBackgroundColor = bookManager.getReaderEngineManager().getPageBackgroundColor();
            tvPageInfo.setBackgroundColor(pageBackgroundColor);
        } else {
            tvPageInfo.setBackgroundColor(0);
        }

        // A null setting counts as off.
        Boolean switchWithVolume = userSettings.loadSwitchPageWithVolumeButtons();
        volumeKeysPaging = (switchWithVolume != null) && switchWithVolume;

        // The footnote style is rebuilt because the colors, font, margin and size it reads may
        // have changed.
        updateFootNoteStyle();
    }

    /**
     * @param type тип перелистывания, переключиться на который нужно
     */
    public void setPageSwitchType(@NonNull PageSwitchType type) {
        // The engine settings and the page info layout both depend on whether the type is vertical
        // text scroll.
        bookViewer.setPageSwitchType(type);
        final boolean isVerticalType = type == PageSwitchType.VERTICAL_TEXT_SCROLL;
        bookManager.getReaderEngineManager().setPageSwitchModeSettings(isVerticalType);

        // The cast assumes tvPageInfo sits in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvPageInfo.getLayoutParams();
        if (isVerticalType) {
            tvPageInfo.setBackgroundColor(bookManager.getReaderEngineManager().getPageBackgroundColor());
            // In vertical scroll the label spans the full width with the page color. In other
            // modes it wraps its content over a transparent background.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            tvPageInfo.setBackgroundColor(0);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // The layout params are set back so that the width change takes effect.
        tvPageInfo.setLayoutParams(layoutParams);

        // Border visibility is recomputed from the type the viewer now holds.
        updateGradientBorders();
    }

    /**
     * Задает слушатель завершения отрисовки; перед его вызовом обновляется ссылка возврата.
     *
     * @param listener способ обработки завершения отрисовки
     */
    public synchronized void setPostDrawEventListener(@Nullable final IPostDrawEventListener listener) {
        // Wraps the listener so that each redraw first updates the back-link and page info. The
        // wrapper is stored even before the notifier exists, and onCreateView hands it over later.
        postDrawListener = () -> notifyPostDraw(listener);

        // к моменту вызова setPostDrawEventListener() PageRedrawNotifier может уже
        // быть проинициализирован
        if (pageRedrawNotifier != null) {
            pageRedrawNotifier.postDrawListener = postDrawListener;
        }
    }

    private void notifyPostDraw(@Nullable final IPostDrawEventListener listener) {
        // The back-link shows the previous page number through the tvBackToLink string only when
        // the book has history and a previous page entry. Page info visibility is recomputed here
        // because it also depends on history.
        if (tvBackToLink != null && book != null) {
            boolean isLinkVisible = book.hasNavigationHistory();
            if (isLinkVisible) {
                final NavigationHistoryPageInfo pageInfo = book.getPreviousPageInfoFromNavigationHistory();
                if (pageInfo != null) {
                    tvBackToLink.setText(getString(R.string.tvBackToLink, pageInfo.getPageNumber()));
                } else {
                    isLinkVisible = false;
                }
            }
            tvBackToLink.setVisibility(isLinkVisible ? View.VISIBLE : View.GONE);
            updatePageInfoVisibility();
        }

        // The caller's listener is called even when the link update was skipped.
        if (listener != null) {
            listener.onViewRedrawn();
        }
    }

    /**
     * Переключиться в режим, когда все интерактивные элементы активны.
     */
    public void setDefaultTapInteractionMode() {
        bookViewer.setTapInteractionMode(TapInteractionMode.ALL_INTERACTION);
    }

    /**
     * Обработка нажатия на кнопку увеличения громкости.
     *
     * @param repeatCount количество событий, в которых эта кнопка была зажата
     * @return <code>true</code>, если логика пролистывания страниц при
     * использовании клавиш изменения громкости включена
     */
    @Override
    public boolean onVolumeUpPressed(int repeatCount) {
        boolean intercepted = false;

        if ((book != null) && book.isOpened()) {
            // With volume paging off or no viewer, false is returned and the key goes back to the
            // caller.
            if (volumeKeysPaging && (bookViewer != null)) {
                // пролистываем только по нажатию
                if (repeatCount == 0) {
                    // Sets the pending flags, so the next redraw hides the footnote and the next
                    // engine redraw message restores reading mode.
                    touchHandler.onTouchReleased();

                    // Checks the position just before the current read position. If
                    // blockActionForNonSubscribed blocks it, no page turns, but the key still
                    // counts as intercepted.
                    if (!blockActionForNonSubscribed(book, book.getReadPosition() - 1)) {
                        clearSelectionState();
                        bookViewer.scrollToPreviousPage();
                    }
                }
                // Set whenever a book is open and volume paging is on, so the caller treats the
                // key as handled.
                intercepted = true;
            }
        }

        return intercepted;
    }

    /**
     * Обработка нажатия на кнопку уменьшения громкости.
     *
     * @param repeatCount количество событий, в которых эта кнопка была зажата
     * @return <code>true</code>, если логика пролистывания страниц при
     * использовании клавиш изменения громкости включена
     */
    @Override
    public boolean onVolumeDownPressed(int repeatCount) {
        boolean intercepted = false;

        if ((book != null) && book.isOpened()) {
            if (volumeKeysPaging && (bookViewer != null)) {
                // пролистываем только по нажатию
                if (repeatCount == 0) {
                    touchHandler.onTouchReleased();

                    // Checks the position just after the page end: a page ending at 4999 checks
                    // 5000.
                    if (!blockActionForNonSubscribed(book, book.getPageEndPosition() + 1)) {
                        clearSelectionState();
                        bookViewer.scrollToNextPage();
                    }
                }

                intercepted = true;
            }
        }

        return intercepted;
    }

    /**
     * Реализация обработчика событий, приходящих из движка книг.
     *
     * @param key   ключ сообщения
     * @param value значение
     */
    @Override
    synchronized public void engBookGetMessage(final EngBookMyType.TAL_NOTIFY_ID key, final EngBookMyType.TAL_NOTIFY_RESULT value) {
        new StringBuilder("engBookGetMessage: id = ").append(key)
                .append("; result = ").append(value);

        // фрагмент мог быть уже отсоединен от активити
        if (!isAdded()) {
            return;
        }

        switch (key) {
            // Search results and redraw requests follow the same path.
            case FIND:
            case NEEDREDRAW:
                final TouchGestureHandler handler = touchHandler;

                // Search marks left pending by a touch release become a request to clear them on
                // the next viewer redraw.
                if (handler.searchMarksPending) {
                    handler.clearSearchMarksOnRedraw = true;
                }

                if ((book != null) && book.isOpened()) {
                    bookViewer.onPagesRendered();
                }

                // After a touch release, if the activity is not in reading mode,
                // toggleReadingMode(true) turns fullscreen on, hides the controls and allows all
                // taps. The flag is then cleared so this happens once.
                if (getActivity() != null && !((IReaderInterface) getActivity()).isReadingMode()
                        && handler.pendingSelectionRefresh) {
                    handler.toggleReadingMode(true);
                    handler.pendingSelectionRefresh = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // при нажатии кнопки "Назад" сначала снимаем выделение текста

        boolean result = false;

        // Back is consumed only to clear an active selection. In every other case false lets the
        // host handle it.
        if (bookViewer != null) {
            if (bookViewer.isInSelectionMode()) {
                bookViewer.clearSelection();
                dismissTextActionsMenu();

                result = true;
            }
        }

        return result;
    }

    @Override
    public void showMessage(@NonNull String msg, boolean showQuickly) {
        FragmentActivity activity = getActivity();
        View view = getView();
        // Needs both an activity and a view. The snackbar is anchored on bookViewer.
        if (activity != null && view != null) {
            ViewUtils.showFloatingSnackBar(msg, activity, bookViewer, showQuickly);
        }
    }

    /**
     * Показывает информационное сообщение в виде тоста.
     *
     * @see #showMessage(String, boolean)
     */
    @Override
    public void showMessage(@NonNull String message, boolean showQuickly, int sideAlignment) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Cancels the previous toast so only the newest one is on screen, and keeps the new
            // one so onStop can cancel it.
            cancelToast();
            currentToast = ViewUtils.showReaderToast(activity, message, showQuickly, sideAlignment);
        }
    }

    @Override
    public void showAddCommentForQuoteDialog() {
        // Fills the comment dialog with the selected quote's comment, or null when no quote is
        // selected. The entered text comes back through onTextEntered.
        if (getContext() != null) {
            Quote quote = presenter.getSelectedQuote();
            final String currentComment = quote != null ? quote.getUserComment() : null;
            WriteCommentForQuoteFragment.newInstance(currentComment)
                    .show(getChildFragmentManager(), WriteCommentForQuoteFragment.class.getSimpleName());
        }
    }

    @Override
    public void showDeleteQuoteConfirmationDialog() {
        final Quote quote = presenter.getSelectedQuote();
        // Selection and footnote are cleared at once while the confirmation dialog is open.
        // Deletion runs only on confirmation, and onQuoteDeletionFinished then resets the quote
        // selection.
        if (quote != null) {
            dialogsCreator.showDeleteCommentedQuoteConfirmationDialog(getActivity(), () -> deleteQuote(quote));

            clearSelectionState();
            hideFootNoteAndResetTaps();
        }
    }

    private void onQuoteDeletionFinished(Long quoteId) {
        resetQuoteSelection();
    }

    private void deleteQuote(Quote quote) {
        presenter.onConfirmedQuoteDeletion(quote, this::onQuoteDeletionFinished);
    }

    @Override
    public void onTextEntered(@Nullable String enteredText) {
        // The presenter stores the comment, then onQuoteUpdated closes the popup, hides the note
        // and clears the selection.
        presenter.onAddedUserCommentForQuote(enteredText, this::onQuoteUpdated);
    }

    private void onQuoteUpdated(Quote quote) {
        dismissTextActionsMenu();
        hideFootNoteAndResetTaps();
        clearSelectionState();
    }

    private void onBackToLinkClicked(View v) {
        // Goes back in history only when a previous entry exists and its read position is not
        // blocked. Search marks are then cleared after the redraw that follows.
        if (book != null && book.isOpened()) {
            final NavigationHistoryPageInfo info = book.getPreviousPageInfoFromNavigationHistory();

            if (info != null && !blockActionForNonSubscribed(book, info.getReadPosition())) {
                book.returnBackInNavigationHistory();
                clearSearchResultsMarksAfterPageRedrawn();
            }
        }
    }

    /**
     * Показать дополнительные действия для выделенного текста.
     *
     * @param selectedText        текст для копирования, шаринга и пользовательских действий
     * @param modifiedText        текст, сохраняемый при добавлении цитаты
     * @param selectedTopLeft     левая граница выделения
     * @param selectedTopRight    верхняя граница выделения
     * @param selectedBottomLeft  правая граница выделения
     * @param selectedBottomRight нижняя граница выделения
     * @param quoteStart          начальная позиция выделения в книге
     * @param quoteEnd            конечная позиция выделения в книге
     */
    private void showTextActionsMenu(final String selectedText, final String modifiedText,
                                     int selectedTopLeft, int selectedTopRight, int selectedBottomLeft, int selectedBottomRight,
                                     final int quoteStart, final int quoteEnd) {
        // Does nothing without a context or a bound container. Otherwise it replaces any old popup
        // with a new one.
        final Context context = getContext();
        if (context != null) {
            if (readerContainer != null) {
                // закрываем старое окно, если оно осталось
                dismissTextActionsMenu();

                new StringBuilder("showTextActionsMenu: (").append(selectedTopLeft).append("; ")
                        .append(selectedTopRight).append(") - (")
                        .append(selectedBottomLeft).append("; ")
                        .append(selectedBottomRight).append(")");

                // The callback closes over the selection texts and book positions, so each popup
                // acts on the selection it was shown for.
                final SelectedTextActionsMenu.ITextActionsCallback callback =
                        new SelectedTextActionsMenu.ITextActionsCallback() {
                            @Override
                            public void onQuoteClicked(boolean isAdded) {
                                if (book != null) {
                                    final String logTag = LOG_TAG;
                                    new StringBuilder("onQuoteClicked_")
                                            .append(isAdded ? "add" : "delete: ")
                                            .append(" start = ").append(quoteStart)
                                            .append("; length = ").append(quoteEnd - quoteStart);

                                    // Adding passes start and length (end minus start): 120 to 180
                                    // gives length 60. The modifiedText argument is passed along,
                                    // and the selection is cleared right away while the presenter
                                    // saves.
                                    if (isAdded) {
                                        presenter.onAddQuoteClicked(book, quoteStart, quoteEnd - quoteStart,
                                                modifiedText, null, this::onQuoteAdded);

                                        clearSelectionState();
                                    } else {
                                        // Deletion needs a quote selected in the presenter;
                                        // without one, the click does nothing.
                                        if (presenter.getSelectedQuote() != null) {
                                            presenter.onQuoteDeleteClicked(presenter.getSelectedQuote(),
                                                    this::onQuoteDeleted);
                                        }
                                    }
                                }
                            }

                            private void onQuoteAdded(Quote quote) {
                                // The selection is recolored as a quote only when the presenter
                                // returns a saved quote.
                                if (quote != null) {
                                    updateSelectionColor2(true);
                                }
                            }

                            private void onQuoteDeleted(Long id) {
                                resetQuoteSelection();
                            }

                            @Override
                            public void onUpdateQuoteCommentClicked() {
                                presenter.onAddCommentForQuoteClicked();
                            }

                            @Override
                            public void onCopyTextClicked() {
                                if (getContext() != null) {
                                    // The selection is cleared, a message shown and the action
                                    // logged only if copying succeeded.
                                    if (interAppUtils.copyTextToClipboard(getContext(), selectedText)) {
                                        clearSelectionState();

                                        showMessage(getResources().getString(R.string.msg_copied_to_clipboard), true);

                                        statisticsHelper.logSelectedTextActions("\u041a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435 \u0442\u0435\u043a\u0441\u0442\u0430",
                                                selectedText);
                                    }
                                }
                            }

                            @Override
                            public void onShareTextClicked() {
                                if (getContext() != null) {
                                    // The share chooser uses the tvShare string as its title.
                                    interAppUtils.shareText(getContext(), selectedText, getString(R.string.tvShare));
                                    clearSelectionState();

                                    if (bookInfo != null) {
                                        statisticsHelper.logTextShareAction(bookInfo, selectedText, false);
                                    }
                                }
                            }

                            @Override
                            public void onCustomActionClicked() {
                                // The selection is cleared before the subclass hook runs.
                                clearSelectionState();

                                ReaderFragmentCommon.this.onCustomActionClicked(selectedText);
                            }
                        };

                textActionsMenu = new SelectedTextActionsMenu(context, callback);

                Quote selectedQuote = presenter.getSelectedQuote();
                boolean isQuote = selectedQuote != null;

                // For a selected quote, debug builds show its comment as a footnote, or hide the
                // panel when the comment is empty. Any non-null comment becomes the popup's bottom
                // text.
                if (selectedQuote != null) {
                    if (selectedQuote != null && App.isDebug()) {
                        String comment = selectedQuote.getUserComment();
                        if (comment != null && comment.length() > 0) {
                            showFootNote(comment);
                        } else {
                            hideFootNoteAndResetTaps();
                        }

                    }
                    String customText = selectedQuote.getUserComment();
                    if (customText != null) {
                        textActionsMenu.setBottomViewCustomText(selectedQuote.getUserComment());
                    }
                }

                // A quote selection is colored as a quote and a plain selection as plain, which
                // takes effect in debug builds only.
                updateSelectionColor2(isQuote);

                final ViewGroup container = readerContainer;
                int paddingLeft = readerContainer.getPaddingLeft();
                int paddingTop = readerContainer.getPaddingTop();

                // Rect takes left, top, right, bottom, each shifted by the container padding. With
                // padding 16 and 24 and bounds 100, 200, 300, 260, the rect is 116, 224, 316, 284.
                textActionsMenu.show(context, container, new Rect(
                        paddingLeft + selectedTopLeft, paddingTop + selectedTopRight,
                        paddingLeft + selectedBottomLeft, paddingTop + selectedBottomRight), isQuote);
            }
        }
    }

    /**
     * Hook for subclasses. It is called with the selected text after the selection has been
     * cleared.
     */
    protected void onCustomActionClicked(@NonNull String selectedText) {
        // default stub version does nothing
    }

    /**
     * Обработчик ошибок отрисовки страниц.
     */
    final class RenderErrorHandler extends PageRenderErrorListener {
        /**
         * Allows one statistics log per chain of errors. It is reset when rendering is
         * invalidated.
         */
        private boolean errorLogged = false;

        @Override
        public final void onRenderInvalidated() {
            // Requests a redraw and lets the next error be logged again.
            bookViewer.invalidate();

            errorLogged = false;
        }

        @Override
        public final void onRenderError(@Nullable Integer returnCode) {
            // для корректной идентификации потока ошибок, вызванной одной проблемой
            // логируем только первую из них, по которой была запущена цепочка дальнейших ошибок
            if (bookInfo != null && errorTag != null && !errorLogged) {
                errorLogged = true;

                statisticsHelper.logError(errorTag, bookInfo, errorDetails);
            }

            // Every error shows a toast and closes the reader. With a return code, the activity
            // closes the reader and shows an engine error dialog; without one, it only closes the
            // reader.
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.err_failed_to_render_page, Toast.LENGTH_LONG).show();

                if (returnCode != null) {
                    ((IReaderActivity) getContext()).closeReaderAndShowEngineErrorDialog(returnCode,
                            null, bookInfo.getFilePath());
                } else {
                    ((IReaderActivity) getContext()).closeReader(true);
                }
            }
        }
    }

    /**
     * Объект, принимающий на вход касания или прокрутки по экрану и преобразующий их в соответствующие
     * события, распределяя их по нужным методам.
     */

    final class TouchGestureHandler implements IOnTouchEventListener {
        /**
         * Set by a touch release. The next FIND or NEEDREDRAW message returns to reading mode and
         * clears it, and updateReaderControlsParameters also clears it.
         */
        boolean pendingSelectionRefresh = false;
        /**
         * Set on release while search results are marked. The next engine redraw message turns it
         * into clearSearchMarksOnRedraw.
         */
        boolean searchMarksPending = false;
        /**
         * When true, onPageRedrawn clears search marks if the book still has them.
         * resetSearchMarks clears this flag.
         */
        boolean clearSearchMarksOnRedraw = false;
        /**
         * Set on release. onPageRedrawn hides the footnote panel and clears the flag.
         */
        boolean pendingNavigationUpdate = false;

        @Override
        public final void onBeforeTouch(@NonNull View v, @NonNull MotionEvent event) {
            // Only a new press (ACTION_DOWN) closes the popup. The selection color is reset on
            // every event that reaches this method.
            if (textActionsMenu != null) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismissTextActionsMenu();
                }
            }

            updateSelectionColor2(false);
        }

        @Override
        public final void onTouchUp(@NonNull View v, @NonNull MotionEvent event,
                                    boolean isPageTap, boolean isSelectionModeActive, boolean isMoveTouch) {
            final String logTag = LOG_TAG;
            final int eventType = event.getAction();

            // Only ACTION_UP is handled, and every other action is ignored.
            if (eventType == MotionEvent.ACTION_UP) {
                if (isPageTap) {
                    if (!isSelectionModeActive) {
                        // A plain tap in the bottom strip switches the page info mode, but only
                        // while the label is hidden. For example, y above 1800 on a 1920 px view
                        // with a 120 px strip counts. Any other plain tap first hides an open
                        // footnote panel and otherwise toggles reading mode.
                        if (event.getY() > v.getHeight() - pageInfoLabelHeight) {
                            if (tvPageInfo.getVisibility() != View.VISIBLE) {
                                tvPageInfo.switchMode();
                                userSettings.savePageInfoMode(tvPageInfo.getDisplayMode());
                                updatePageInfoVisibility();
                            }
                        } else if (getActivity() != null) {
                            // если панель сносок показана - сначала скрываем ее
                            if (footNotePanelAnimator != null) {
                                // Any state other than fully hidden counts as shown, including
                                // mid-animation, and hiding the panel uses up the tap.
                                if (footNotePanelAnimator.getState() != HideOffscreenPanelAnimator.PanelState.STATE_IDLE_HIDDEN) {
                                    hideFootNotePanel();
                                    return;
                                }
                            }

                            toggleReadingMode(false);
                        }
                    } else {
                        // In selection mode, a tap without movement returns to reading mode and
                        // clears search marks. A moving touch only sets the pending flags.
                        if (!isMoveTouch) {
                            toggleReadingMode(true);

                            if (book != null && book.isSearchResultsMarked()) {
                                resetSearchMarks();
                            }
                        } else {
                            onTouchReleased();
                        }
                    }
                } else {
                    // Touches that are not page taps only set the pending flags.
                    onTouchReleased();
                }
            }
        }

        /**
         * Отмечает, что после перерисовки нужно скрыть сноску, обновить режим чтения
         * и снять отметки результатов поиска.
         */
        final void onTouchReleased() {
            // Both flags are consumed later, by onPageRedrawn and engBookGetMessage, not here.
            pendingNavigationUpdate = true;
            pendingSelectionRefresh = true;

            if (book != null && book.isSearchResultsMarked()) {
                searchMarksPending = true;
            }
        }

        /**
         * Переключает режим чтения (полноэкранный режим и видимость элементов управления).
         *
         * @param exitOnly если <code>true</code>, переключение выполняется, только когда режим чтения не включен
         */
        final void toggleReadingMode(boolean exitOnly) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                IFullScreenSupportingActivity fullScreenSupportingActivity = (IFullScreenSupportingActivity) activity;
                final boolean isReadingMode = ((IReaderInterface) activity).isReadingMode();
                // With exitOnly false it always flips the mode; with true it acts only while
                // isReadingMode is false. When isReadingMode is false, it sets fullscreen on,
                // hides the controls and allows all taps. When it is true, it turns fullscreen
                // off, shows the controls and sets NO_INTERACTION.
                if (!exitOnly || !isReadingMode) {
                    fullScreenSupportingActivity.setFullscreenMode(!isReadingMode);
                    IReaderInterface readerInterface = ((IReaderInterface) (activity));
                    readerInterface.setControlsVisibility(isReadingMode);

                    if (!isReadingMode) {
                        bookViewer.setTapInteractionMode(TapInteractionMode.ALL_INTERACTION);
                    } else {
                        bookViewer.setTapInteractionMode(TapInteractionMode.NO_INTERACTION);
                    }
                }
            }
        }

        /**
         * Снимает отметки результатов поиска.
         */
        final void resetSearchMarks() {
            // Both flags are cleared first, so a later redraw does not try to clear the marks
            // again.
            searchMarksPending = false;
            clearSearchMarksOnRedraw = false;

            if (book != null) {
                book.clearSearchResults();
            }
        }
    }

    /**
     * Most callbacks end by clearing selectedQuote. checkIfQuoteTapped sets it, and onTextSelected
     * may clear, keep or later replace it.
     */
    final class TapEventHandler implements ITapEventDelegate {
        /**
         * Цитата, выбранная нажатием пользователя.
         */
        @Nullable
        Quote selectedQuote = null;

        /**
         * Обработка ссылок, указывающих на внешние источники.
         */
        @Override
        public final void onExternalLinkTapped(@NonNull String link) {
            // A valid URL opens in the browser through the host activity. Anything else shows an
            // error toast and logs an error for the book.
            if (URLUtil.isValidUrl(link)) {
                if (getActivity() != null) {
                    ((IActivityCommonMethods) getActivity()).openBrowser(link);

                    if (bookInfo != null) {
                        statisticsHelper.logExternalLinkOpen(bookInfo);
                    }
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.err_invalid_link), Toast.LENGTH_SHORT).show();

                if (bookInfo != null) {
                    statisticsHelper.logError("\u041d\u0435\u0440\u0430\u0431\u043e\u0447\u0438\u0435 \u0441\u0441\u044b\u043b\u043a\u0438",
                            bookInfo, null);
                }
            }

            selectedQuote = null;
        }

        /**
         * Показывает сноску внизу экрана.
         */
        @Override
        public final void onFootnoteTapped(@NonNull String footnote) {
            if (book != null) {
                statisticsHelper.logBookNavigateEvent(book.getBookInfo(),
                        "\u041f\u0435\u0440\u0435\u0445\u043e\u0434 \u043f\u043e \u0441\u043d\u043e\u0441\u043a\u0430\u043c");
            }

            showFootNote(footnote);

            // While a note is shown, only footnote taps are handled. hideFootNotePanel restores
            // full interaction.
            bookViewer.setTapInteractionMode(TapInteractionMode.ONLY_FOOTNOTES_INTERACTION);

            selectedQuote = null;
        }

        /**
         * Ведет обработку события выделения текста.
         *
         * @param text         текст выделения
         * @param modifiedText текст, используемый, если выделено одно слово
         * @param quoteLeft    левая граница выделения
         * @param quoteTop     верхняя граница выделения
         * @param quoteRight   правая граница выделения
         * @param quoteBottom  нижняя граница выделения
         * @param position     начальная позиция выделения в книге
         * @param endPosition  конечная позиция выделения в книге
         * @param isQuote      выделение сделано нажатием на существующую цитату
         */
        @Override
        public final void onTextSelected(@NonNull String text, @NonNull String modifiedText, int quoteLeft, int quoteTop,
                                         int quoteRight, int quoteBottom, int position, int endPosition, boolean isQuote) {
            // The presenter always gets the raw text. The quote text chosen below is what the
            // popup and the quote update use.
            presenter.onTextSelected(text, modifiedText,
                    quoteLeft, quoteTop, quoteRight, quoteBottom, position, endPosition);

            // для одного слова используем модифицированный текст
            boolean isSingleWordSelection = (text.indexOf(' ') < 0) && (text.indexOf('\r') < 0) && (text.indexOf('\n') < 0);
            final String quoteTextForPresenter = isSingleWordSelection ? modifiedText : text;

            final String logTag = LOG_TAG;

            // With isQuote set, the held quote is dropped. Otherwise a quote held from
            // checkIfQuoteTapped whose bounds differ from the new selection is updated in the
            // book.
            if (isQuote) {
                selectedQuote = null;
            } else {
                // границы выделения выбранной цитаты изменились - обновляем цитату
                if (book != null && selectedQuote != null &&
                        (selectedQuote.getPosition() != position || selectedQuote.getEndPosition() != endPosition)) {
                    String logTag1 = LOG_TAG;
                    new StringBuilder("Existing quote to be updated: ").append(selectedQuote.getSelectedText());

                    // The length comes from the new bounds: 200 to 260 gives 60.
                    int length = endPosition - position;

                    final Long quoteId = selectedQuote.getId();
                    // Only a stored quote with an id can be updated.
                    if (quoteId != null) {
                        bookManager.updateQuote(book, quoteId, position, length, quoteTextForPresenter,
                                selectedQuote.getUserComment(),
                                quote -> onExistingQuoteUpdated(quoteId, quoteTextForPresenter, text,
                                        quoteLeft, quoteTop, quoteRight, quoteBottom, position, endPosition, quote));
                    }
                }
            }

            // The popup appears at once for the new selection. If a quote update completes,
            // onExistingQuoteUpdated shows it again with the quote item checked.
            showTextActionsMenu(quoteTextForPresenter, text,
                    quoteLeft, quoteTop, quoteRight, quoteBottom, position, endPosition);
        }

        private void onExistingQuoteUpdated(Long id, String modifiedText,
                                            String text, int quoteLeft, int quoteTop, int quoteRight, int quoteBottom,
                                            int position, int endPosition, Quote quote) {
            String logTag = LOG_TAG;

            new StringBuilder("updateQuote: ").append((selectedQuote != null ? selectedQuote.getId() : "null"))
                    .append(",  ").append(id);

            // The result is applied only if the same quote, compared by id value, is still
            // selected, so a result that arrives after another selection is ignored.
            if ((selectedQuote != null) && (selectedQuote.getId() != null)
                    && (id.longValue() == selectedQuote.getId().longValue())) {
                updateSelectionColor2(true);

                // The held quote is replaced by the updated one returned from the book manager.
                selectedQuote = quote;

                if (textActionsMenu != null) {
                    textActionsMenu.setQuoteItemChecked(true);
                }

                showTextActionsMenu(modifiedText, text,
                        quoteLeft, quoteTop, quoteRight, quoteBottom, position, endPosition);
            }
        }

        /**
         * Снятие выделения текста.
         */
        @Override
        public final void onTextSelectionCleared(@NonNull String text) {
            statisticsHelper.logSelectedTextActions("\u0421\u043d\u044f\u0442\u0438\u0435 \u0432\u044b\u0434\u0435\u043b\u0435\u043d\u0438\u044f",
                    text);
            selectedQuote = null;
        }

        /**
         * Открывает просмотр изображения книги по долгому нажатию на него.
         *
         * @see #onExternalLinkTapped(String) обработка ссылки на внешний источник
         * @see #onFootnoteTapped(String) обработка нажатия на сноску
         */
        @Override
        public final void onImageLongTap(@NonNull String link) {
            final FragmentActivity activity = getActivity();
            // The image viewer opens only when there is an activity. The logging below runs either
            // way.
            if (activity != null) {
                Intent intent = ImageViewerActivity.getStartActivityIntentForOpenedBookImageId(activity,
                        link, userSettings.loadImageViewerBackgroundColor(), true);
                //noinspection ConstantConditions
                startActivity(intent);
            }

            if (book != null) {
                statisticsHelper.logOpenBookPictureViewer(book.getBookInfo());
            }

            selectedQuote = null;
        }

        @Override
        public final boolean checkIfQuoteTapped(int readPosition) {
            // Looks up a quote at readPosition. If one is found, it is held, colored and selected
            // in the viewer, and true is returned. Otherwise false is returned, and with a book
            // present selectedQuote becomes null.
            if (book != null) {
                // пользователь мог нажать на цитату
                selectedQuote = book.getQuoteAtReadPosition(readPosition);
                if (selectedQuote != null) {
                    updateSelectionColor2(true);
                    bookViewer.setSelection(selectedQuote.getPosition(), selectedQuote.getEndPosition());

                    return true;
                }
            }

            return false;
        }
    }
}
