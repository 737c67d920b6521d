/*
 * Runs the reading screen: onCreateView looks up the views, applies the presenter's theme
 * settings, wires the viewer, panels and buttons, and binds an open book to the viewer and both
 * page info views. Afterwards the presenter drives it through updateUi, which dispatches on the
 * change type's ordinal to redraw pages, refresh quote, search and brightness state, show
 * snackbars or recreate the fragment. Selection, quote colours and comment editing share the
 * ReaderController's selected quote with commentPanelOpened, and resetSelectionState returns them
 * to plain reading. Lifecycle callbacks save the read position, open footnote, comment draft and
 * error state across recreation.
 */
package com.zalratec.books.gui.fragments;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.ICallbackResultListener;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.gui.views.ClickDetectRadioButton;
import com.zalratec.books.gui.views.ImageCheckableButton;
import com.zalratec.books.gui.views.PageInfoView;
import com.zalratec.books.gui.views.PageInfoViewExtended;
import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.gui.views.reader.MaxHeightScrollView;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import eightbitlab.com.blurview.BlurView;

import java.util.ArrayList;
import java.util.List;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.Stack;
import java.util.WeakHashMap;

import moxy.presenter.InjectPresenter;

import org.joda.time.LocalDate;

import com.obrovex.engbook.forpublic.EngBookListener;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.mvp.views.IReaderMvpView;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.gui.misc.QuoteBackgroundColors;
import com.zalratec.books.mvp.views.state.UiChangeInfo;
import com.zalratec.books.data.book.TextSearchResult;
import com.zalratec.books.gui.misc.ReaderInitializeSettings;
import com.zalratec.books.gui.misc.UiThemeType;
import com.zalratec.books.gui.views.reader.PageSwitchType;
import com.zalratec.books.gui.views.reader.PagingSwitchMode;
import com.zalratec.books.interactors.ReaderController;
import com.zalratec.books.mvp.views.state.BrightnessChangeInfo;
import com.zalratec.books.mvp.views.state.MessageInfo;
import com.zalratec.books.mvp.views.state.QuantityMessageInfo;
import com.zalratec.books.mvp.views.state.ReaderRedrawnChangeInfo;
import com.zalratec.books.mvp.views.state.TwoColumnsModeSwitchInfo;
import com.zalratec.books.utils.ViewUtils;
import com.zalratec.books.utils.HolidayFeaturesManager;
import com.zalratec.books.utils.InterAppUtils;
import com.zalratec.books.utils.SoftwareKeyboardUtils;
import com.zalratec.books.data.fonts.AssetsFontsManager;
import com.zalratec.books.utils.ImageBlurringUtils;
import com.eightbitlab.supportrenderscriptblur.SupportRenderScriptBlur;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsCompat;
import dev.chrisbanes.insetter.Insetter;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import com.zalratec.books.mvp.views.state.UiChangeType;
import com.zalratec.books.gui.views.CommonSnackBarManager;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.mvp.views.state.ScaleChangedChangeInfo;
import com.zalratec.books.gui.misc.QuoteColor;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import com.zalratec.books.gui.activities.IReaderInterface;
import com.zalratec.books.gui.activities.IActivityCommonMethods;
import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder;
import com.zalratec.books.gui.views.reader.IPageDrawer;
import com.zalratec.books.mvp.views.state.EngineChangeInfo;
import com.zalratec.books.gui.misc.BookEngineErrorMailer;
import com.zalratec.books.gui.views.viewcontroller.ReadProgressPanelViewController;
import com.zalratec.books.data.book.ReadProgressInfo;
import unnamed.ReaderAnalytics;
import com.zalratec.books.pdf.drawer.ScaledDrawManager;
import com.zalratec.books.data.book.NavigationHistoryPageInfo;
import com.zalratec.books.pdf.view.ScaledModeController;
import com.zalratec.books.pdf.view.ViewAppearanceAlphaController;
import com.zalratec.books.gui.animators.NewYearDeerAnimator;
import com.zalratec.books.gui.animators.NewYearDeerAnimatorBuilder;
import com.zalratec.books.gui.views.reader.TapInteractionMode;
import com.zalratec.books.gui.views.viewcontroller.HideOffscreenPanelAnimator;

public class ReaderFragment extends BaseBackPressSupportFragment implements EngBookListener, IVolumeKeysPressListener, IReaderMvpView
{
    /**
     * This value and the two below are read from dimension resources in onAttach and stay 0 until
     * then.
     */
    public int pageInfoLabelHeight = 0;
    public int bottomPanelTapOffset = 0;
    public int maxTapZoneWidth = 0;
    /**
     * Only a default: onAttach replaces it with the float resource value, and onCreateView copies
     * it into bookViewer.pageSpacing.
     */
    public float tapZoneWidthPercent = 0.25F;
    /**
     * Read in onCreateView; updateTopPanelLayout adds it to the notch height to size the top
     * gradient.
     */
    public int pageDividerHeight = 0;
    /**
     * Set in onCreateView from the screen width and handed to the footnote popup animator.
     */
    public int screenWidth;
    public ConstraintLayout readerContainer;
    public BookViewer bookViewer;
    public PageInfoViewExtended pageInfoExtended;  // on-screen page info panel
    /**
     * Set by ReaderInterfaceFragment. Run when a redraw shows the page info.
     */
    public Runnable pageNavigator;
    public ICallbackResultListener<Boolean> settingsListener;
    /**
     * The switch type last applied; applyThemeSettings runs applyPageSwitchType only when a new
     * theme's type differs from it. It is null until the first theme is applied, so the first
     * theme with a type applies it.
     */
    public PageSwitchType pageSwitchType;
    public View gradientBottomBorder;
    public View gradientTopBorder;
    /**
     * Created in onCreateView; restoreReadingMode and onViewStateRestored check it for null, while
     * onBackPressed expects it to exist.
     */
    public HideOffscreenPanelAnimator footNotePopup;
    public TextView footNoteTitle;
    public TextView footNoteMessage;
    /**
     * PAGING_NONE makes onVolumeUpPressed and onVolumeDownPressed ignore keys. PAGING_STANDARD swaps the page turn
     * direction of both.
     */
    public PagingSwitchMode interactionMode = PagingSwitchMode.PAGING_NONE; // Разновидность работы нажатий на экран в режиме чтения
    public MaxHeightScrollView textScrollView;
    public TextView backToLinkView;
    public ImageView backToLinkIcon;
    public BlurView backToLinkBlur;
    public View footNoteView;
    public View headerBackground;
    public ConstraintLayout bottomPanel;
    public ImageCheckableButton copyTextButton;
    public ImageCheckableButton copyFootnoteButton;
    public ImageCheckableButton goToFootnoteButton;
    public ImageCheckableButton shareQuoteButton;
    public ImageCheckableButton shareFootnoteButton;
    public ImageCheckableButton writeCommentButton;
    public TextView clearCommentButton;
    public EditText commentEditText;
    public View doneButton;
    public View cancelButton;
    public View headerView;
    public View blueColorLayout;
    public View purpleColorLayout;
    public View yellowColorLayout;
    public ClickDetectRadioButton blueColorButton;
    public ClickDetectRadioButton purpleColorButton;
    public ClickDetectRadioButton yellowColorButton;

    /**
     * Visible only while the ReaderController holds at least one search result; see
     * updateSearchNavigation.
     */
    public View searchResultPanel;

    public View panelBackground;
    public View searchButton;
    public ImageView leftArrow;
    public ImageView rightArrow;
    public TextView searchResultNumber;
    public ConstraintLayout commentPanel;
    public FrameLayout screenTouchCatcher;
    public PageInfoView readProgressPageInfo;  // on-screen panel with page number and progress bar
    public ConstraintLayout readProgressPanel; // panel with page number and progress bar
    public ImageView bookmarkIndicator;
    public View addToStatisticIndicator;
    public View colorMarker;
    public View commentPanelTouchCatcher;
    public View brightPercentInfo;
    /**
     * Assigned by ReaderFragment$$PresentersBinder under the tag ReaderPresenter; it is
     * package-private so that binder, in the same package, can write it. onCreateView already
     * dereferences it, so injection must come before view creation.
     */
    @InjectPresenter(tag = "ReaderPresenter")
    ReaderPresenter presenter;
    public View tabletDivider;
    public TextView brightnessInfo;
    public ReadProgressPanelViewController readProgressController;
    public ScaledModeController pageTransitionHelper;
    public Vibrator vibrator;
    /**
     * Created in onCreateView around errorHandler; its lastErrorTagLogged is written to and read
     * back from the saved instance state, and both paths check it for null.
     */
    public ReaderDrawErrorHandler drawErrorHandlerHolder;
    public ViewAppearanceAlphaController progressBarHelper;
    /**
     * Off-on durations in milliseconds: no delay, then 25 ms of vibration. updateUi passes repeat
     * index -1, so the pattern plays once.
     */
    public final long[] vibrationPattern = new long[]{
            0, 25
    };

    /**
     * Saved under arg_selected_text; when restored non-null, onViewStateRestored rebinds the
     * selection buttons to it.
     */
    public String selectedText = null;
    /**
     * Holds the last value given to setCommentPanelVisible, and bindColorButton clears it.
     * onBackPressed and the checked listeners read it, and it is saved as
     * user_comment_panel_opened.
     */
    public boolean commentPanelOpened = false;
    public final SoftwareKeyboardUtils keyboardHelper = new SoftwareKeyboardUtils();
    public final InterAppUtils shareHelper = new InterAppUtils();
    public final ReaderAnalytics analyticsHelper = new ReaderAnalytics();
    public final CommonSnackBarManager scrollHelper = new CommonSnackBarManager();
    /**
     * These helpers are built with this fragment. updateUi, goBackInHistory and the volume
     * handlers read and write the touch handler's pendingRestore, pendingExit and tapHandled
     * flags, while updateUi and resetSelectionState set the tap delegate's pendingSelection.
     */
    public final ReaderTouchHandler pageTouchListener = new ReaderTouchHandler(this);
    public final RenderErrorHandler errorHandler = new RenderErrorHandler(this);
    // The focus listener's body is lost (a merged lambda); the comment field's focus switches the
    // edit mode (done and cancel shown).
    public final View.OnFocusChangeListener focusListener = (v, hasFocus) -> setCommentEditMode(hasFocus);
    public final ReaderCallbacks tapEventDelegate = new ReaderCallbacks(this);

    /**
     * The active icon is used only when the current quote has a non-null, non-empty comment. A
     * null drawable leaves the old icon in place.
     */
    public final void updateQuoteCommentIcon() {
        Quote quote = presenter.readerController.getSelectedQuote();
        boolean hasUserComment = quote != null &&
                quote.getUserComment() != null && !quote.getUserComment().isEmpty();
        VectorDrawableCompat icon = VectorDrawableCompat.create(getResources(),
                hasUserComment ? R.drawable.ic_quote_active : R.drawable.ic_quote_comment,
                null);
        if (icon != null) {
            writeCommentButton.setIcon(icon);
        }
    }

    /**
     * Styles the footnote popup from one theme settings snapshot. On a layout that has the tablet
     * divider the header gets rounded top-left corners and the footnote scroll view is given a
     * fixed width. The message then uses the theme font in italic and the theme font size in
     * pixels.
     */
    public final void applyFootNoteStyle(Resources res, ReaderInitializeSettings themeSettings) {
        if (tabletDivider != null) {
            Drawable midStartRoundedCornerRect = res.getDrawable(R.drawable.shape_rounded_corner_grey_rect_left_top_corners);
            View header = this.headerBackground;
            header.setBackground(midStartRoundedCornerRect);

            ConstraintSet layoutConstraintSet = new ConstraintSet();
            layoutConstraintSet.clone(readerContainer);
            // Side 1 is ConstraintSet.LEFT; only that anchor is removed before the width is fixed
            // from width_footnote_panel_reader.
            layoutConstraintSet.clear(R.id.scrFootNote, 1);
            int popupWidthPixels = (int) getResources().getDimension(R.dimen.width_footnote_panel_reader);
            layoutConstraintSet.constrainWidth(R.id.scrFootNote, popupWidthPixels);
            layoutConstraintSet.applyTo(readerContainer);
        }

        String fontName = (String) themeSettings.fontName;

        // The font manager needs a context, so the typeface is skipped while detached; the size
        // below is still applied.
        if (getContext() != null) {
            Typeface popupFont = AssetsFontsManager.getTypeface(getContext(),
                    fontName, Typeface.ITALIC, getResources().getString(R.string.assets_font_file_extension));
            footNoteMessage.setTypeface(popupFont, Typeface.ITALIC);
        }

        int defaultFontSize = res.getDimensionPixelSize(R.dimen.font_size_default);
        int specifiedFontSize = themeSettings.fontSize;

        // A theme size of 0 means unset: for example 0 falls back to font_size_default, while 42
        // is used as 42 px.
        int fontSize = (specifiedFontSize == 0) ? defaultFontSize : specifiedFontSize;
        footNoteMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    /**
     * Sends the page switch type to the viewer and the engine manager, then re-anchors the
     * viewer's bottom edge (side 4, BOTTOM). Only vertical text scrolling of a non-PDF book with
     * page info shown ends the viewer at the top (side 3) of the page info view; every other case
     * pins it to the parent's bottom, the parent id being 0.
     */
    public final void applyPageSwitchType(PageSwitchType pageAnimType) {
        boolean verticalScrolling = pageAnimType == PageSwitchType.VERTICAL_TEXT_SCROLL;

        bookViewer.setPageSwitchType(pageAnimType, presenter.isPdfBook());
        // The engine only learns whether the mode is vertical scrolling, not which horizontal
        // animation the viewer uses.
        presenter.bookManager.getReaderEngineManager().setPageSwitchModeSettings(verticalScrolling);
        // Runs after the viewer has the new type, because updateTopPanelLayout reads the type back
        // from bookViewer.
        updateTopPanelLayout();

        boolean isPdfMode = presenter.isPdfBook();

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(readerContainer);
        // Clearing first removes whatever bottom connection the cloned layout had, so exactly one
        // of the two connections below is left.
        constraintSet.clear(R.id.bookViewer, 4);

        boolean isInfoHidden = presenter.userSettings.loadPageInfoMode() == PageInfoView.PageInfoDisplayMode.NONE;

        if (verticalScrolling && !isPdfMode && !isInfoHidden) {
            Book session = bookViewer.book;
            presenter.isPdfBook();
            constraintSet.connect(R.id.bookViewer, 4, R.id.tvPageInfo, 3);
        } else {
            constraintSet.connect(R.id.bookViewer, 4, 0, 4);
        }

        constraintSet.applyTo(readerContainer);
    }

    /**
     * Shares the current selection. A selected saved quote goes through presenter.shareQuote.
     * Otherwise plain text is shared: the selection in double quotes, a newline, the book title
     * and, when the book has authors, a comma and the authors list without brackets. With no
     * current book the shared text is empty.
     */
    public final void shareQuote(String selectedText) {
        if (getActivity() != null) {
            ReaderPresenter presenter = this.presenter;
            FragmentActivity activity = getActivity();
            Quote quote = presenter.readerController.getSelectedQuote();
            // Without a selected quote, or when detached from an activity, control falls through
            // to the plain-text path below.
            if (quote != null) {
                presenter.shareQuote(activity, quote);
                return;
            }
        }

        if (getContext() != null) {
            BookInfo book = presenter.getCurrentBook();
            String shareSubject = "";
            if (book != null) {
                if (!presenter.getCurrentBook().authors.isEmpty()) {
                    shareSubject = (!android.text.TextUtils.isEmpty(presenter.getCurrentBook().title) ? ", " : "")
                            + presenter.getCurrentBook().authors.toString()
                                    .replace("]", "")
                                    .replace("[", "");
                }

                // Example: selection abc, title T and authors [A, B] give abc in double quotes, a
                // newline, then T, A, B. With an empty title the comma is omitted and the second
                // line reads just A, B.
                shareSubject = "\"" + selectedText + "\"\n"
                        + presenter.getCurrentBook().title + shareSubject;
            }

            Context context = getContext();
            String title = getString(R.string.tvShare);
            shareHelper.shareText(context, shareSubject, title);
            // The selection is closed with forceSave false once the share sheet has been
            // requested.
            dismissCommentEdit(false);

            ReaderPresenter presenter = this.presenter;
            BookInfo sharedBook = presenter.getCurrentBook();
            // The event carries the authors info and the shared text and is skipped when there is
            // no current book.
            if (sharedBook != null) {
                ReaderAnalytics.sendEvent("\u0412\u044b\u0434\u0435\u043b\u0435\u043d\u0438\u0435 \u0442\u0435\u043a\u0441\u0442\u0430",
                        "\u041d\u0430\u0436\u0430\u0442\u0438\u0435 \u043d\u0430 \u043a\u043d\u043e\u043f\u043a\u0443 \u041f\u043e\u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f",
                        sharedBook.getAuthorsInfo() + " | " + shareSubject);
            }
        }
    }

    /**
     * Binds the bottom panel to a plain text selection: copy and share act on this text, the
     * colour buttons show the presenter's selected colour, and the comment toggle and icon follow
     * the selected quote. A quote that already has a comment opens the comment panel straight
     * away.
     */
    public final void bindSelectedText(String text) {
        copyTextButton.setOnClickListener(v -> copyText(text));
        shareQuoteButton.setOnClickListener(v -> shareQuote(text));

        // All listeners are removed before setChecked, so checking a button below fires no colour
        // handler; bindColorButtons reinstalls them afterwards.
        blueColorLayout.setOnClickListener(null);
        blueColorButton.setOnCheckedChangeListener(null);
        blueColorButton.setOnCheckedButtonClickListener(null);
        purpleColorLayout.setOnClickListener(null);
        purpleColorButton.setOnCheckedChangeListener(null);
        purpleColorButton.setOnCheckedButtonClickListener(null);
        yellowColorLayout.setOnClickListener(null);
        yellowColorButton.setOnCheckedChangeListener(null);
        yellowColorButton.setOnCheckedButtonClickListener(null);

        QuoteColor quoteColor = presenter.getSelectedColor();

        if (quoteColor != null) {
            // Relies on QuoteColor ordinals 0, 1 and 2 matching blue, purple and yellow. A null
            // color leaves the buttons as they are.
            switch (quoteColor.ordinal()) {
                case 0:
                    blueColorButton.setChecked(true);
                    break;
                case 1:
                    purpleColorButton.setChecked(true);
                    break;
                case 2:
                    yellowColorButton.setChecked(true);
                    break;
                default:
                    blueColorButton.setChecked(false);
                    purpleColorButton.setChecked(false);
                    yellowColorButton.setChecked(false);
                    break;
            }
        }

        bindColorButtons();

        // Replaces the toggle listener that onCreateView installed with mode 1.
        writeCommentButton.setOnCheckChangeListener(new ReaderCommentToggleListener(this, 0));

        Quote quote = presenter.readerController.getSelectedQuote();
        updateQuoteCommentIcon();

        if (quote != null && quote.hasUserComment()) {
            setCommentPanelVisible(true);
        }
        // The bottom panel is shown unless the comment panel is open in edit mode, where done is
        // visible too.
        if ((doneButton.getVisibility() != View.VISIBLE) ||
                (commentPanel.getVisibility() != View.VISIBLE)) {
            setBottomPanelVisible(true);
        }
    }

    /**
     * Needs both an activity and a root view, because the root is the deer's parent. The deer runs
     * with a chance of 25 in January and 50 in other months.
     */
    public final void showHintPopup() {
        if (getActivity() != null && getView() != null) {
            boolean isJanuary = Calendar.getInstance().get(Calendar.MONTH) ==
                    Calendar.JANUARY;
            NewYearDeerAnimatorBuilder builder = new NewYearDeerAnimatorBuilder(getActivity(), (ViewGroup) getView());
            builder.mode = NewYearDeerAnimator.DeerAnimationMode.RANDOM;
            // What a tap on the deer did is lost (a merged lambda); the deer takes the tap.
            builder.clickListener = v -> { };
            builder.animationChancePercent = isJanuary ? 25 : 50;

            builder.build().startAnimation();
        }
    }

    /**
     * The type is the snackbar type's ordinal + 1 (2 alert, 3 info, 4 reader); the snackbar is long
     * and anchored to the page viewer. Nothing is shown while detached.
     */
    public final void showMessage(int type, String message) {
        Context activity = getActivity();
        View rootView = getView();
        if (activity != null && rootView != null) {
            BookViewer bookViewer = this.bookViewer;
            Resources resources = activity.getResources();
            CommonSnackBarManager messageHolder = this.scrollHelper;
            // type must lie between 1 and the number of snackbar types, because it indexes
            // values() after subtracting 1.
            messageHolder.showSimpleSnackBar(message, bookViewer, resources,
                    CommonSnackBarManager.SnackBarDuration.LONG, CommonSnackBarManager.SnackBarType.values()[type - 1]);
        }
    }

    /**
     * Slides the comment panel in or out by re-anchoring it in the container. When shown, its
     * bottom (side 4) is pinned to the parent bottom; when hidden, its top (side 3) is pinned to
     * the parent bottom, so it sits just below the visible area. On a tablet layout the shown
     * panel also starts at the commentVerticalGl guideline, and the divider follows the panel's
     * visibility.
     */
    public final void setCommentPanelVisible(boolean visible) {
        commentPanelOpened = visible;
        int firstId = R.id.lCommentPanel;

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(readerContainer);
        if (visible) {
            if (tabletDivider != null) {
                constraintSet.clear(firstId, 1);
                constraintSet.connect(firstId, 1, R.id.commentVerticalGl, 1);
            }
            // The opposite vertical anchor is cleared each time; if it were left in place, both
            // top and bottom would stay connected and the panel would sit between them.
            constraintSet.clear(firstId, 3);
            constraintSet.connect(firstId, 4, 0, 4);
        } else {
            constraintSet.clear(firstId, 4);
            constraintSet.connect(firstId, 3, 0, 4);

            EditText editText = commentEditText;
            FragmentActivity activity = getActivity();
            keyboardHelper.closeKeyboard(editText, activity); // hide keyboard
            setCommentEditMode(false); // hide done/cancel buttons
        }
        constraintSet.applyTo(readerContainer);
        // After applyTo, which restores the catcher's cloned visibility: a panel hidden while
        // editing (Back) leaves edit mode and no catcher over the page.
        commentEditText.clearFocus();

        if (doneButton.getVisibility() == View.VISIBLE) {
            setBottomPanelVisible(false);
        }
        View divider = tabletDivider;
        if (divider != null) {
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the back-to-link control when the current book has navigation history with a previous
     * page and the read progress panel is closed. With page info mode NONE only the blurred
     * variant shows; otherwise the text and icon show and the blur is hidden. The label carries
     * the previous page number, e.g. 12 for page 12. It ends by refreshing the page info views.
     */
    public final void updateBackToLink() {
        TextView backToLinkView = this.backToLinkView;
        // Null before onCreateView has run, in which case nothing is changed.
        if (backToLinkView == null) {
            return;
        }
        Book activeSession = presenter.bookManager.getCurrentBook();
        boolean hasBackLinkInSession = activeSession != null && activeSession.navigationHistory.hasNavigationHistory();

        boolean shouldDisplayInBook = hasBackLinkInSession;
        if (hasBackLinkInSession) {
            Book session = presenter.bookManager.getCurrentBook();

            NavigationHistoryPageInfo targetPosition = session != null ? session.navigationHistory.getPreviousPageInfoFromNavigationHistory() : null;

            if (targetPosition != null) {
                backToLinkView.setText(getString(R.string.tvBackToLink, Integer.valueOf(targetPosition.pageNumber)));
            } else {
                shouldDisplayInBook = false;
            }
        }

        // The open read progress panel overrides history: while it is visible, all three link
        // views are hidden.
        shouldDisplayInBook = shouldDisplayInBook && !readProgressController.panelVisible;

        if (shouldDisplayInBook) {
            if (presenter.userSettings.loadPageInfoMode() == PageInfoView.PageInfoDisplayMode.NONE) {
                View blur = backToLinkBlur;
                if ((blur != null) && (blur.getVisibility() != View.VISIBLE)) {
                    blur.setVisibility(View.VISIBLE);
                }

                ViewUtils.setGoneIfNeed(this.backToLinkView);
                ViewUtils.setGoneIfNeed(backToLinkIcon);
            } else {
                View link = this.backToLinkView;
                if (link != null && link.getVisibility() != View.VISIBLE) {
                    link.setVisibility(View.VISIBLE);
                }

                View icon = backToLinkIcon;
                if ((icon != null) && (icon.getVisibility() != View.VISIBLE)) {
                    icon.setVisibility(View.VISIBLE);
                }

                ViewUtils.setGoneIfNeed(backToLinkBlur);
            }
        } else {
            ViewUtils.setGoneIfNeed(this.backToLinkView);
            ViewUtils.setGoneIfNeed(backToLinkIcon);
            ViewUtils.setGoneIfNeed(backToLinkBlur);
        }

        updatePageInfoVisibility();
    }

    /**
     * Shows the top and bottom gradient borders only for vertical text scrolling of a non-PDF book
     * with page info shown; in every other combination both are gone. For example, a PDF in
     * vertical scroll hides both, and so does page info mode NONE.
     */
    public final void updateTopPanelLayout() {
        boolean verticalMode = bookViewer.getPageSwitchType() == PageSwitchType.VERTICAL_TEXT_SCROLL;
        boolean pdfMode = presenter.isPdfBook();
        boolean isInfoHidden = presenter.userSettings.loadPageInfoMode() == PageInfoView.PageInfoDisplayMode.NONE;
        int visibility = (verticalMode && !pdfMode && !isInfoHidden) ? View.VISIBLE : View.GONE;

        if (verticalMode) {
            FragmentActivity activity = getActivity();

            // In portrait on a device with a top notch, the top gradient height is the divider plus
            // the top margin. For example, 8 + 24 gives 32 px. Without an inset it is 0. Landscape
            // keeps its layout height.
            if (activity != null && gradientTopBorder != null && (!getResources().getBoolean(R.bool.is_landscape))) {
                int height = 0;

                if (ViewUtils.deviceHasTopNotch(activity)) {
                    int barHeight = ViewUtils.getNotchHeight(activity);
                    height = pageDividerHeight + barHeight;
                }

                ViewGroup.LayoutParams lp = gradientTopBorder.getLayoutParams();
                lp.height = height;
                gradientTopBorder.setLayoutParams(lp);
            }
        }

        int bottomBorderVisibility = !isInfoHidden ? visibility : View.GONE;
        gradientBottomBorder.setVisibility(bottomBorderVisibility);

        // The top border may be absent from a layout and is null-checked, whereas the bottom
        // border is expected to exist.
        View topBorder = gradientTopBorder;
        if (topBorder != null) {
            int topBorderVisibility = !isInfoHidden ? visibility : View.GONE;
            topBorder.setVisibility(topBorderVisibility);
        }
    }

    /**
     * Makes the read progress page info visible, then shows or hides the extended page info's tab
     * layout and text wrapper. Hidden means INVISIBLE rather than GONE, so the panel keeps its
     * layout space; its click zone stays visible either way.
     */
    public final void updatePageInfoVisibility() {
        PageInfoViewExtended infoExtended = pageInfoExtended;
        if (infoExtended == null) {
            return;
        }
        if (readProgressPageInfo.getVisibility() != View.VISIBLE) {
            readProgressPageInfo.setVisibility(View.VISIBLE);
        }

        boolean isInfoHidden = presenter.userSettings.loadPageInfoMode() == PageInfoView.PageInfoDisplayMode.NONE;
        int visibility = isInfoHidden ? View.INVISIBLE : View.VISIBLE;

        // The check compares the panel's own visibility, which this method does not change,
        // because it sets only the tab layout, text wrapper and click zone.
        if (infoExtended.getVisibility() != visibility) {
            PageInfoViewExtended pageInfoExtended = infoExtended;
            pageInfoExtended.tabLayout.setVisibility(visibility);
            pageInfoExtended.textWrapper.setVisibility(visibility == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
            pageInfoExtended.clickZone.setVisibility(View.VISIBLE); // click zone always enabled
            // The gradient borders depend on the same display mode, so they are recomputed here
            // too.
            updateTopPanelLayout();
        }
    }

    /**
     * Applies one theme settings snapshot: the page switch type when it changed, the container
     * background, gradient colours for vertical scroll, the volume-key paging mode, the footnote
     * style and the viewer's notch offset. onCreateView calls it before pageSwitchType is set, so
     * that first call applies the type.
     */
    public final void applyThemeSettings(Resources resources, ReaderInitializeSettings theme) {
        PageSwitchType animBackup = (PageSwitchType) theme.pageSwitchType;

        if (pageSwitchType != animBackup) {
            applyPageSwitchType(animBackup);
            pageSwitchType = animBackup;
        }

        int backgroundColor = theme.backgroundColor;
        readerContainer.setBackgroundColor(backgroundColor);
        // The viewer receives the type on every call, also when the branch above skipped
        // applyPageSwitchType.
        bookViewer.setPageSwitchType(animBackup, presenter.isPdfBook());

        if (this.pageSwitchType == PageSwitchType.VERTICAL_TEXT_SCROLL) {
            gradientBottomBorder.setBackgroundColor(theme.backgroundColor);
            View topBorder = gradientTopBorder;
            if (topBorder != null) {
                topBorder.setBackgroundColor(theme.backgroundColor);
            }
        } else {
            // Outside vertical scroll the page info background is 0, a fully transparent ARGB
            // colour.
            pageInfoExtended.setBackgroundColor(0);
        }

        interactionMode = theme.switchPageWithVolumeButtons;
        applyFootNoteStyle(resources, theme);

        FragmentActivity mActivity = getActivity();
        if (mActivity != null) {
            // The viewer is pushed down by the top margin only for vertical scroll on devices with
            // a top notch. Otherwise the offset is 0.
            boolean shouldOffsetTop = ViewUtils.deviceHasTopNotch(mActivity)
                    && (animBackup == PageSwitchType.VERTICAL_TEXT_SCROLL);
            int offsetTop = shouldOffsetTop ? ViewUtils.getNotchHeight(mActivity) : 0;

            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) bookViewer.getLayoutParams();
            // The margin is written into the existing params without setLayoutParams, so it takes
            // effect at the viewer's next layout. Example: a 24 px notch in vertical scroll gives
            // topMargin 24; page modes give 0.
            layoutParams.topMargin = offsetTop;
        }
    }

    /**
     * Handles presenter changes by the ordinal of their UiChangeType, so these case numbers must
     * stay in step with that enum's declaration order; ordinals without a case, and 29, do
     * nothing. Several cases cast the message to a subclass and rely on the type and class
     * matching.
     */
    @Override
    public final void updateUi(UiChangeInfo message) {
        switch (message.getUiChangeType().ordinal()) {
            // Ordinal 0 toggles the read progress panel and refreshes its bookmark indicator.
            case 0:
                readProgressController.toggleReadProgressPanelVisibility();
                readProgressController.updateBookmarkIndicator();
                break;

            // Ordinal 1 reloads the selected quote into the colour buttons, the comment field and
            // the comment icon; a null quote empties the field.
            case 1: {
                Quote quote = presenter.readerController.getSelectedQuote();
                bindQuoteColor(quote);
                String comment = (quote != null) ? quote.getUserComment() : "";
                commentEditText.setText(comment);
                boolean hasUserComment = quote != null &&
                        quote.getUserComment() != null && !quote.getUserComment().isEmpty();
                VectorDrawableCompat icon = VectorDrawableCompat.create(getResources(),
                        hasUserComment ? R.drawable.ic_quote_active : R.drawable.ic_quote_comment,
                        null);
                if (icon != null) {
                    writeCommentButton.setIcon(icon);
                }
                // A pending selection with the same id as the selected quote is swapped for the
                // fresh quote object, so the delegate holds the instance just loaded.
                if (quote != null) {
                    ReaderCallbacks delegate = tapEventDelegate;
                    Quote pendingSelection = (Quote) delegate.pendingSelection;
                    if (pendingSelection != null && pendingSelection.getId() != null
                            && quote.getId().equals(((Quote) delegate.pendingSelection).getId())) {
                        delegate.pendingSelection = quote;
                    }
                }
                updateQuoteCommentIcon();
                break;
            }

            // Ordinal 2 refreshes the search panel and rebinds the progress seek bar to the
            // controller's presenter.
            case 2: {
                updateSearchNavigation();
                ReadProgressPanelViewController controller = readProgressController;
                controller.seekBar.bindPresenter(controller.readerPresenter);
                break;
            }

            // Ordinal 5 applies the window brightness. When UI is requested, the label shows the
            // rounded percentage, e.g. 42.6 shows 43%, or the auto-brightness text when the
            // percent is -1.
            case 5: {
                BrightnessChangeInfo brightnessEvent = (BrightnessChangeInfo) message;
                ViewUtils.setCustomBrightness(requireActivity().getWindow(), brightnessEvent.brightnessDiscrete);

                if (brightnessEvent.needShowUi) {
                    float brightness = brightnessEvent.getBrightnessPercent();

                    if (brightness == -1.0F) {
                        brightnessInfo.setText(R.string.chkAutoBrightness);
                    } else {
                        brightnessInfo.setText(Math.round(brightness) + "%");
                    }

                    // This controller exists only when the layout contains brightPercentInfo.
                    ViewAppearanceAlphaController progressBarHelper = this.progressBarHelper;
                    if (progressBarHelper != null) {
                        progressBarHelper.show(false);
                    }
                }
                break;
            }

            // Ordinals 8 and 9 re-apply the colour theme and start the holiday animation.
            case 8:
                applyColorTheme();
                break;

            case 9:
                showHintPopup();
                break;

            // Ordinal 10 shows the message as snackbar type 2; ordinal 11 formats a plural string
            // and shows it as type 3.
            case 10: {
                String tooltip = ((MessageInfo) message).getMessage();
                showMessage(2, tooltip);
                break;
            }

            case 11: {
                QuantityMessageInfo pluralMessage = (QuantityMessageInfo) message;
                // formatArgs[0] must itself be an Object array; its elements become the format
                // arguments, while quantity picks the plural form.
                Object[] formatArgs = (Object[]) pluralMessage.formatArgs[0];
                showMessage(3, getResources().getQuantityString(pluralMessage.messageId,
                        pluralMessage.quantity, formatArgs));
                break;
            }

            case 12: {
                EngineChangeInfo renderEvent = (EngineChangeInfo) message;
                // Locked on the fragment and ignored once it is no longer added. The kind is the
                // engine id's ordinal + 1: FIND (5) reaches the cache reset, NEEDREDRAW (2) too for
                // a text book (the viewer keeps the page bitmap it loaded and reports a new page
                // only when it loads one; the text engine sends NEEDREDRAW once it has moved or
                // laid the book out anew), while a PDF's NEEDREDRAW (a page rendered into the
                // bitmap already shown) only invalidates; other kinds return.
                synchronized (this) {
                    EngBookMyType.TAL_NOTIFY_ID stateType = renderEvent.message.notifyId;
                    if (isAdded()) {
                        int stateKind = stateType.ordinal() + 1;
                        if (stateKind != 0) {
                            if (stateKind == 2 && presenter.isPdfBook()) {
                                if (presenter.isBookOpened()) {
                                    bookViewer.invalidate();
                                }
                                return;
                            }
                            if (stateKind != 5 && stateKind != 2) {
                                return;
                            }
                        }
                        ReaderTouchHandler touchListener = pageTouchListener;
                        // A search restore in progress is marked to end; the next redraw message,
                        // handled at ordinal 26 below, then clears the search results.
                        if (touchListener.pendingRestore) {
                            touchListener.pendingExit = true;
                        }
                        if (presenter.isBookOpened()) {
                            BookViewer viewer = bookViewer;
                            // The current page and the drawer's cached pages are dropped and its
                            // state is reset before the redraw is requested, so no cached page is
                            // drawn afterwards; postInvalidate may be called off the main thread.
                            if (viewer.book != null) {
                                viewer.currentPage = null;
                                IPageDrawer animator = viewer.pageAnimator;
                                if (animator != null) {
                                    animator.clearCachedPages();
                                }
                                IPageDrawer currentAnimator = viewer.pageAnimator;
                                if (currentAnimator != null) {
                                    currentAnimator.resetState();
                                }
                            }
                            viewer.postInvalidate();
                        }
                    }
                }
                break;
            }

            // Ordinals 22 and 23 refresh the colour marker with animation.
            case 22:
            case 23:
                updateBrightnessIndicator(Boolean.TRUE);
                break;

            case 26: {
                boolean visible = ((ReaderRedrawnChangeInfo) message).needUpdateUi;
                // Both page info views are refreshed once they have a book, then the navigator.
                if (this.pageInfoExtended != null) {
                    PageInfoView infoView = this.pageInfoExtended;
                    if (infoView.book != null) {
                        infoView.updateDisplay(infoView.displayMode, visible);
                    }

                    PageInfoView infoViewExtended = this.readProgressPageInfo;
                    if (infoViewExtended.book != null) {
                        infoViewExtended.updateDisplay(infoViewExtended.displayMode, visible);
                    }

                    Runnable listenerPair = this.pageNavigator;
                    // The navigator is notified only when the info becomes visible. It may be
                    // null, because pageNavigator can be unset when the holder is built. Its body
                    // (back-to-link, bookmark, bookmark indicator) stands where ReaderInterfaceFragment
                    // sets it.
                    if (listenerPair != null && visible) {
                        listenerPair.run();
                    }
                }

                // After the page info, the touch handler's flags are settled: a pending search
                // exit clears the book's search results once a searched text exists, and a handled
                // tap returns to reading mode. tapHandled is reset on each redraw message.
                ReaderTouchHandler touchListener = pageTouchListener;

                ReaderFragment fragment = touchListener.fragment;
                if (touchListener.pendingExit && fragment.presenter.hasLastSearchedText()) {
                    touchListener.pendingRestore = false;
                    touchListener.pendingExit = false;
                    Book session = touchListener.fragment.presenter.bookManager.getCurrentBook();
                    if (session != null) {
                        session.clearSearchResults();
                    }
                }
                if (touchListener.tapHandled) {
                    fragment.restoreReadingMode();
                }
                touchListener.tapHandled = false;
                break;
            }

            case 29: {
                break;
            }

            // Ordinal 30 plays the short vibration pattern once.
            case 30:
                vibrator.vibrate(vibrationPattern, -1);
                break;

            // Ordinal 31 switches the viewer's two-page mode.
            case 31: {
                TwoColumnsModeSwitchInfo twoPagesMessage = (TwoColumnsModeSwitchInfo) message;
                bookViewer.setTwoPagesMode(twoPagesMessage.getTwoColumnsModeSwitch());
                break;
            }

            case 32: {
                FragmentManager fragmentManager = getParentFragmentManager();
                // Detached, then attached again once that commit has run, so the fragment is
                // recreated in place.
                fragmentManager.beginTransaction()
                        .detach(this)
                        .runOnCommit(() -> fragmentManager.beginTransaction().attach(this).commitAllowingStateLoss())
                        .commitAllowingStateLoss();
                break;
            }

            default:
                break;
        }
    }

    /**
     * The body is empty; engine notifications reach this fragment as EngineChangeInfo messages in
     * updateUi ordinal 12 instead.
     */
    @Override
    public final synchronized void engBookGetMessage(EngBookMyType.TAL_NOTIFY_ID id, EngBookMyType.TAL_NOTIFY_RESULT result) {
    }

    /**
     * Only ACTION_DOWN turns a page. Every other action is still reported as handled, as long as
     * presenter.isBookOpened() is true, interactionMode is not PAGING_NONE and the viewer exists.
     */
    @Override
    public final boolean onVolumeUpPressed(int keyAction) {
        if (!presenter.isBookOpened() || interactionMode == PagingSwitchMode.PAGING_NONE) {
            return false;
        }

        BookViewer bookViewer = this.bookViewer;
        if (bookViewer == null) {
            return false;
        }

        if (keyAction == KeyEvent.ACTION_DOWN) {
            // Before the turn, the touch handler records a touch down, the activity hears of user
            // interaction, and any selection or comment edit is closed with forceSave true.
            pageTouchListener.onTouchDown();
            Activity activity = getActivity();
            if (activity != null) {
                activity.onUserInteraction();
            }
            dismissCommentEdit(true);
            // PAGING_STANDARD turns backwards. onVolumeDownPressed uses the opposite mapping.
            boolean runContinuousScroll = interactionMode == PagingSwitchMode.PAGING_STANDARD;
            if (runContinuousScroll) {
                bookViewer.handleSwipePrevious();
            } else {
                bookViewer.handleSwipeNext();
            }
        }

        return true;
    }

    /**
     * Ends any selection. The tap delegate hears that the selection was cleared, with forceSave
     * passed on; selection details are dropped when no quote is selected; a viewer in selection
     * mode is reset and the selected quote cleared; and resetSelectionState hides the panels.
     */
    public final void dismissCommentEdit(boolean forceSave) {
        tapEventDelegate.onTextSelectionCleared("", forceSave);

        ReaderController viewState = presenter.readerController;
        if (viewState.getSelectedQuote() == null) {
            viewState.setTextSelectionDetails(null);
        }

        if (bookViewer.isInSelectionMode()) {
            bookViewer.resetPageState();
            presenter.readerController.setSelectedQuote(null);
        }
        resetSelectionState();
    }

    public final void setBottomPanelVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;

        if (bottomPanel.getVisibility() != visibility) {
            bottomPanel.setVisibility(visibility);
        }
    }

    /**
     * Shows the result panel only when results exist. The counter is 1-based and the arrows dim to
     * 35% alpha at the ends: index 0 of 5 passes 1 and 5 to the string and dims the left arrow,
     * and index 4 of 5 passes 5 and 5 and dims the right one. A null current index leaves the
     * counter as it was.
     */
    public final void updateSearchNavigation() {
        List<TextSearchResult> searchResults = presenter.readerController.getSearchResults();
        if (searchResults == null || searchResults.isEmpty()) {
            searchResultPanel.setVisibility(View.GONE);
            return;
        }

        searchResultPanel.setVisibility(View.VISIBLE);
        ReaderController viewState = presenter.readerController;
        Integer searchIndex = viewState.getCurrentlySelectedSearchResult();
        if (searchIndex != null) {
            List<TextSearchResult> resultCopies = viewState.getSearchResults();
            if (resultCopies != null) {
                int size = resultCopies.size();
                searchResultNumber.setText(getResources().getString(
                        R.string.tvCurrentlySelectedSearchResult,
                        Integer.valueOf(searchIndex.intValue() + 1), Integer.valueOf(size)));
                leftArrow.setAlpha(searchIndex.intValue() == 0 ? 0.35F : 1.0F);
                rightArrow.setAlpha(searchIndex.intValue() == size - 1 ? 0.35F : 1.0F);
                searchResultPanel.requestLayout();
            }
        }
    }

    /**
     * Copies the text and, only when the clipboard call succeeds, closes the selection and shows
     * the upper-cased confirmation as snackbar type 4. Locale.ROOT keeps the upper-casing
     * independent of the device language. Empty text sends no analytics event.
     */
    public final void copyText(String text) {
        if (getContext() != null) {
            Context context = getContext();

            boolean copied = shareHelper.copyTextToClipboard(context, text);
            if (copied) {
                dismissCommentEdit(false);

                String toastMessage = getResources().getString(R.string.msg_copied_to_clipboard)
                        .toUpperCase(Locale.ROOT);
                showMessage(4, toastMessage);

                if (!text.isEmpty()) {
                    ReaderAnalytics.sendEvent("\u0412\u044b\u0434\u0435\u043b\u0435\u043d\u0438\u0435 \u0442\u0435\u043a\u0441\u0442\u0430",
                            "\u041a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435 \u0442\u0435\u043a\u0441\u0442\u0430",
                            text);
                }
            }
        }
    }

    /**
     * Throws RuntimeException unless the host implements the three callback interfaces and the
     * application class is App; later code casts the activity to IReaderInterface. It then reads
     * the tap zone and panel dimensions.
     */
    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        Class<?>[] interfaces = {IActivityCommonMethods.class, IReaderInterface.class, IBackButtonPressDelegatesHolder.class};

        for (Class<?> callbackInterface : interfaces) {
            if (!callbackInterface.isAssignableFrom(context.getClass())) {
                throw new RuntimeException(context.toString() + " must implement " + callbackInterface.getSimpleName());
            }
        }

        Class<?> clazz = App.class;
        Context appContext = context.getApplicationContext();
        if (!clazz.isAssignableFrom(appContext.getClass())) {
            throw new RuntimeException(appContext.toString() + " must implement " + clazz.getSimpleName());
        }

        Resources resources = context.getResources();
        this.pageInfoLabelHeight = resources.getDimensionPixelSize(R.dimen.height_reader_page_info_label);
        this.bottomPanelTapOffset = resources.getDimensionPixelSize(R.dimen.height_settings_bottom_panel_no_tap_offset);
        this.maxTapZoneWidth = resources.getDimensionPixelSize(R.dimen.max_width_tap_to_switch_page_zone);
        TypedValue outValue = new TypedValue();
        // The percent is a float resource, not a dimension, so it is read through TypedValue with
        // references resolved.
        getResources().getValue(R.dimen.screen_width_percent_tap_to_switch_page_zone, outValue, true);

        this.tapZoneWidthPercent = outValue.getFloat();
    }

    /**
     * Builds the reader screen. Order matters: views are looked up first, theme settings are
     * applied before the page info display mode is set, the viewer's listeners and the read
     * progress controller exist before an open book is bound, and the final theme check may
     * publish a request to recreate this fragment.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_reader, container, false);

        readerContainer = view.findViewById(R.id.readerContainer);
        bookViewer = view.findViewById(R.id.bookViewer);
        pageInfoExtended = view.findViewById(R.id.tvPageInfo);
        gradientBottomBorder = view.findViewById(R.id.vGradientBottomBorderBackground);
        footNoteTitle = view.findViewById(R.id.tvFootNoteTitle);
        footNoteMessage = view.findViewById(R.id.tvFootNoteMessage);
        textScrollView = view.findViewById(R.id.textScrollView);
        backToLinkView = view.findViewById(R.id.tvBackToLink);
        backToLinkIcon = view.findViewById(R.id.ivTextBackToLink);
        backToLinkBlur = view.findViewById(R.id.bvBackToLink);
        footNoteView = view.findViewById(R.id.scrFootNote);
        headerBackground = view.findViewById(R.id.vHeader);
        bottomPanel = view.findViewById(R.id.bottomPanel);
        copyTextButton = view.findViewById(R.id.ibCopyText);
        copyFootnoteButton = view.findViewById(R.id.ibCopyFootnoteText);
        goToFootnoteButton = view.findViewById(R.id.ibGoToFootnoteText);
        shareQuoteButton = view.findViewById(R.id.ibShareQuote);
        shareFootnoteButton = view.findViewById(R.id.ibShareFootnote);
        writeCommentButton = view.findViewById(R.id.ibWriteComment);
        clearCommentButton = view.findViewById(R.id.tvClearQuoteComment);
        commentEditText = view.findViewById(R.id.etQuoteComment);
        doneButton = view.findViewById(R.id.doneButton);
        cancelButton = view.findViewById(R.id.cancelButton);
        headerView = view.findViewById(R.id.header);
        blueColorLayout = view.findViewById(R.id.blueColorButtonLayout);
        purpleColorLayout = view.findViewById(R.id.purpleColorButtonLayout);
        yellowColorLayout = view.findViewById(R.id.yellowColorButtonLayout);
        blueColorButton = view.findViewById(R.id.blueColorButton);
        purpleColorButton = view.findViewById(R.id.purpleColorButton);
        yellowColorButton = view.findViewById(R.id.yellowColorButton);
        searchResultPanel = view.findViewById(R.id.searchResultNavigationPanel);
        panelBackground = view.findViewById(R.id.panelBackground);
        searchButton = view.findViewById(R.id.searchButton);
        leftArrow = view.findViewById(R.id.leftArrow);
        rightArrow = view.findViewById(R.id.rightArrow);
        searchResultNumber = view.findViewById(R.id.searchResultNumber);
        commentPanel = view.findViewById(R.id.lCommentPanel);
        screenTouchCatcher = view.findViewById(R.id.screenTouchEventCatcher);
        gradientTopBorder = view.findViewById(R.id.vGradientTopBorderBackground);

        readProgressPageInfo = view.findViewById(R.id.readProgressPageInfoView);
        readProgressPanel = view.findViewById(R.id.readProgressPanel);
        bookmarkIndicator = view.findViewById(R.id.ivBookmarkIndicator);
        addToStatisticIndicator = view.findViewById(R.id.addToStatisticIndicator);
        colorMarker = view.findViewById(R.id.colorMarker);
        tabletDivider = view.findViewById(R.id.vTopTabletDivider);
        brightPercentInfo = view.findViewById(R.id.brightPercentInfo);
        brightnessInfo = view.findViewById(R.id.tvBrightnessInfo);
        commentPanelTouchCatcher = view.findViewById(R.id.commentPanelTouchCatcher);
        ViewUtils.makeUntouchable(commentPanelTouchCatcher);

        // The comment panel's bottom padding is the one defined in the layout plus the navigation
        // bar inset.
        Insetter.builder()
                .paddingBottom(WindowInsetsCompat.Type.navigationBars(), false)
                .applyToView(commentPanel);
        Context mContext = inflater.getContext();
        pageDividerHeight = getResources().getDimensionPixelSize(R.dimen.height_page_divider_reader);
        // The same snapshot feeds the theme, the page info display mode, the switch type and the
        // footnote style below.
        ReaderInitializeSettings themeSettings = presenter.buildThemeSettings(getResources());
        applyThemeSettings(mContext.getResources(), themeSettings);
        pageInfoExtended.setText("");
        readProgressPageInfo.setText("");
        pageInfoExtended.setDisplayMode((PageInfoView.PageInfoDisplayMode) themeSettings.displayMode);
        readProgressPageInfo.setDisplayMode((PageInfoView.PageInfoDisplayMode) themeSettings.displayMode);

        updatePageInfoVisibility();
        PageInfoView pageInfoExtended = this.pageInfoExtended;
        // The two page info views get different text and highlight colours; the extended one gets
        // no highlight colour.
        pageInfoExtended.textColor = ContextCompat.getColor(mContext, R.color.gray_manatee);
        pageInfoExtended.highlightColor = null;
        PageInfoView readProgressPageInfo = this.readProgressPageInfo;
        int snowColor = ContextCompat.getColor(mContext, R.color.white_snow);
        Integer highlightColor = ContextCompat.getColor(mContext, R.color.white_60_opacity);

        readProgressPageInfo.textColor = snowColor;
        readProgressPageInfo.highlightColor = highlightColor;
        BookViewer bookViewer = this.bookViewer;
        float tapZone = this.tapZoneWidthPercent;
        int maxTapZone = this.maxTapZoneWidth;
        // The tap zone percent and maximum width are stored in these viewer fields before
        // syncCurlSize is called.
        bookViewer.pageSpacing = tapZone;
        bookViewer.verticalOffset = maxTapZone;
        bookViewer.syncCurlSize();

        this.bookViewer.setOnTouchListener(this.pageTouchListener);
        this.bookViewer.setTwoPagesMode(this.presenter.isTwoColumnMode(this.requireActivity()));
        this.bookViewer.setOnAcrossSwipeListener(new ReaderBackPressCallbacks(this));


        // Each redraw is published (forced) as a READER_REDRAWN change, which updateUi handles.
        this.bookViewer.setRedrawnPublisher(pageUpdated ->
                this.presenter.readerController.publishUiChangeInfo(new ReaderRedrawnChangeInfo(pageUpdated), true));

        this.getActivity();

        // Kept in a field so its last logged tag can be saved and restored with the instance
        // state.
        this.drawErrorHandlerHolder = new ReaderDrawErrorHandler(this.errorHandler);
        this.bookViewer.setDrawErrorHandler(this.drawErrorHandlerHolder);

        this.backToLinkView.setOnClickListener(v -> goBackInHistory());
        this.backToLinkIcon.setOnClickListener(v -> goBackInHistory());
        this.backToLinkBlur.setOnClickListener(v -> goBackInHistory());
        // applyThemeSettings above already stored and applied this type; it is applied once more
        // here, after the history click listeners are set.
        this.pageSwitchType = (PageSwitchType) themeSettings.pageSwitchType;
        this.applyPageSwitchType(this.pageSwitchType);
        FragmentActivity activity = this.getActivity();

        if (activity != null) {
            ReaderPresenter readerPresenter = this.presenter;
            readerPresenter.bookManager.getReaderEngineManager().setTwoColumnsMode(readerPresenter.isTwoColumnMode(activity));
        }

        int displayHeight = ViewUtils.getScreenHeight(mContext);
        this.screenWidth = ViewUtils.getScreenWidth(mContext);
        // The footnote panel hides toward the bottom and is sized from the screen width, the popup
        // height dimension and the display height.
        this.footNotePopup = new HideOffscreenPanelAnimator(
                this.footNoteView,
                HideOffscreenPanelAnimator.HideDirection.BOTTOM,
                this.screenWidth,
                this.getResources().getDimensionPixelSize(R.dimen.height_popup_foot_note_panel),
                200,
                this.screenWidth,
                displayHeight
        );

        this.applyFootNoteStyle(mContext.getResources(), themeSettings);
        // INVISIBLE until a footnote is shown; onSaveInstanceState saves the footnote only while
        // the view is VISIBLE. A tap on the message closes it.
        this.footNoteView.setVisibility(View.INVISIBLE);
        this.footNoteMessage.setOnClickListener(v -> restoreReadingMode());
        // The controller's visibility callback refreshes the back-to-link views, which hide while
        // the panel is open.
        this.readProgressController =
                new ReadProgressPanelViewController(this.presenter, this.readProgressPanel, this.pageInfoExtended,
                        this.bookmarkIndicator, this.readerContainer, activity, isVisible -> updateBackToLink());

        // PDF books hide the controller's contents, chapter name view and panel layout, hand the
        // viewer's unscaled state to setHideBookmarks and build the scaled mode controller. Text
        // books get a scale gesture listener instead, which leaves pageTransitionHelper null.
        if (this.presenter.isPdfBook()) {
            ReadProgressPanelViewController controller = readProgressController;

            controller.setHideContents(true);
            controller.chapterNameView.setVisibility(View.GONE);
            controller.panelLayout.setVisibility(View.GONE);
            readProgressController.setHideBookmarks(this.bookViewer.isNotScaled());

            ConstraintLayout viewerContainer = this.readerContainer;
            this.pageTransitionHelper = new ScaledModeController(viewerContainer, this.bookViewer, activity, this,
                    viewerContainer, readProgressController, this.pageInfoExtended);
        } else {
            this.bookViewer.setOnScaleFactorGestureListener(new ReaderBackPressCallbacks(this));
        }

        // In reading mode a tap on the page info opens or closes the read progress panel.
        this.pageInfoExtended.setOnClickListener(v -> {
            if (getActivity() != null && ((IReaderInterface) getActivity()).isReadingMode()) {
                readProgressController.toggleReadProgressPanelVisibility();
            }
        });

        // The session is bound to views only when presenter.isBookOpened() is true and a session
        // exists.
        if (this.presenter.isBookOpened()) {
            Book session = this.presenter.bookManager.getCurrentBook();
            if (session != null) {
                // bind related dependencies - page info, renderer, tap delegate
                this.pageInfoExtended.setBook(session);
                this.readProgressPageInfo.setBook(session);
                this.bookViewer.setBook(session);
                this.bookViewer.setTapEventDelegate(this.tapEventDelegate);
                this.bookViewer.invalidate();
            }
        }

        // The link blur samples readerContainer with radius 25, uses an overlay in the bright
        // progress panel colour, and redraws automatically; applyColorTheme later replaces the
        // overlay colour.
        BlurView blurView = backToLinkBlur;
        if (blurView != null && getActivity() != null) {
            getActivity().getResources().getColor(R.color.read_progress_panel_background_bright_theme);
            Objects.toString(readerContainer);

            blurView.setupWith(readerContainer)
                    .setBlurAlgorithm(new SupportRenderScriptBlur(getActivity()))
                    .setBlurRadius(25.0F)
                    .setOverlayColor(getActivity().getResources()
                            .getColor(R.color.read_progress_panel_background_bright_theme))
                    .setBlurAutoUpdate(true);
        }

        // Mode 1 of the comment toggle listener; bindSelectedText swaps in mode 0 once a selection
        // is bound.
        writeCommentButton.setOnCheckChangeListener(new ReaderCommentToggleListener(this, 1));

        commentEditText.setOnFocusChangeListener(focusListener);
        commentEditText.setImeActionLabel(getResources().getString(R.string.btnDone), EditorInfo.IME_ACTION_DONE);

        // ReaderClickListener dispatches on the number passed: 0 here for cancel, 1 for clear
        // comment, and 3 and 4 for the left and right search arrows.
        cancelButton.setOnClickListener(new ReaderClickListener(this, 0));
        // Done and the keyboard's done action both save and drop focus, and focusListener then
        // leaves edit mode.
        doneButton.setOnClickListener(v -> {
            saveComment();
            commentEditText.clearFocus();
        });
        commentEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            saveComment();
            commentEditText.clearFocus();
            return true;
        });
        clearCommentButton.setOnClickListener(new ReaderClickListener(this, 1));

        bindQuoteColor(presenter.readerController.getSelectedQuote());
        bindColorButtons();

        ViewUtils.makeUntouchable(panelBackground);
        leftArrow.setOnClickListener(new ReaderClickListener(this, 3));
        rightArrow.setOnClickListener(new ReaderClickListener(this, 4));
        // Opens the search in the book over the reader.
        searchButton.setOnClickListener(v -> {
            FragmentActivity searchActivity = getActivity();
            if (searchActivity != null) {
                searchActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right_to_left_fast, R.anim.slide_out_left_to_right_fast,
                                R.anim.slide_in_right_to_left_fast, R.anim.slide_out_left_to_right_fast)
                        .replace(R.id.viewFullScreenContents, new SearchTextInBookFragment(), "SearchTextInBookFragment")
                        .addToBackStack("SearchTextInBookFragment")
                        .commit();
            }
        });
        screenTouchCatcher.setOnTouchListener(new FragmentTouchListener(this, 2));

        applyColorTheme();
        updateBrightnessIndicator(Boolean.FALSE);
        vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);

        // Built only when the layout has the percent view; updateUi checks it for null.
        if (brightPercentInfo != null) {
            progressBarHelper = new ViewAppearanceAlphaController(brightPercentInfo);
        }

        // last_real_theme records the system night or day theme seen at the previous view
        // creation. An empty value means there is no record, so the first run never counts as a
        // change.
        String prefString = presenter.userSettings.getPrefs().getStringValue("last_real_theme", "");

        UiThemeType lastTheme = null;
        if (!prefString.isEmpty()) {
            lastTheme = UiThemeType.valueOf(prefString);
        }

        UiThemeType newTheme;
        if (ViewUtils.isNightModeActive(getResources())) {
            newTheme = UiThemeType.DARK;
        } else {
            newTheme = UiThemeType.BRIGHT;
        }

        boolean isThemeChanged = (lastTheme != null) && !lastTheme.equals(newTheme);
        // Written before the early return below, so the next creation compares with the current
        // theme.
        this.presenter.userSettings.getPrefs().setStringValue("last_real_theme", newTheme.name());
        ReaderPresenter readerPresenter = this.presenter;
        int colorThemeIndex = readerPresenter.userSettings.getPrefs().getIntValue("theme_color_index", -1);

        // When a colour theme index is stored (anything but -1), the method returns here, and a
        // system theme switch does not recolour the engines.
        if (colorThemeIndex != -1) {
            return view;
        }
        // After a switch between night and day, the theme index loaded for the new resources
        // selects one entry from each colour array, e.g. index 2 takes element 2 of all four. The
        // engines are recoloured before a RECREATE_READER_FRAGMENT change is published.
        if (isThemeChanged) {
            Resources res = readerPresenter.appContext.getResources();
            int themeIndex = readerPresenter.userSettings.loadColorThemeIndex(res);

            BookManager bookManager = readerPresenter.bookManager;
            int textColor = res.getIntArray(R.array.colors_theme_text)[themeIndex];
            int backgroundColor = res.getIntArray(R.array.colors_theme_background)[themeIndex];
            int selectionColor = res.getIntArray(R.array.colors_theme_selection_color)[themeIndex];
            int searchColor = res.getIntArray(R.array.colors_theme_search_result_color)[themeIndex];
            QuoteBackgroundColors list = readerPresenter.userSettings.getQuoteColorsByThemeIndex(res, themeIndex);

            // The reader engine is recoloured, and the PDF engine too when it exists.
            bookManager.setColorsForAllEngines(textColor, backgroundColor, selectionColor, searchColor, list);

            UiChangeInfo themeMessage = new UiChangeInfo(UiChangeType.RECREATE_READER_FRAGMENT);
            readerPresenter.readerController.publishUiChangeInfo(themeMessage);
        }

        return view;
    }

    /**
     * Drops the viewer's book and engine references, frees the page drawer, and frees and clears
     * the zoom state before the base class detaches. The drawer reference itself stays set.
     */
    @Override
    public final void onDetach() {
        BookViewer bookViewer = this.bookViewer;
        if (bookViewer != null) {
            bookViewer.book = null;
            bookViewer.bookEngine = null;
            IPageDrawer curlHelper = bookViewer.pageAnimator;
            if (curlHelper != null) {
                curlHelper.free();
            }

            ScaledDrawManager zoomState = bookViewer.zoomState;
            if (zoomState != null) {
                zoomState.free();
                bookViewer.zoomState = null;
            }
        }

        super.onDetach();
    }

    /**
     * Saves the reading position on the IO scheduler. It is skipped while detached, without an
     * open book and for a negative read position.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (this.getContext() != null) {
            ReaderPresenter presenter = this.presenter;
            CompositeDisposable compositeDisposable = presenter.disposables;
            // Save current reading position: the in-memory position at once, the database write on
            // the io scheduler (nothing is saved without an open book with a position). Errors are
            // dropped. Added to the presenter's disposables so the save can be disposed with them.
            compositeDisposable.add(presenter.bookManager.saveCurrentBookReadPositionAsync()
                    .subscribeOn(Schedulers.io())
                    .subscribe(() -> { }, error -> { }));
        }
    }

    /**
     * The search panel is refreshed on every resume, for example after returning from
     * SearchTextInBookFragment.
     */
    @Override
    public final void onResume() {
        super.onResume();
        this.updateSearchNavigation();
    }

    /**
     * Saves the footnote title and text only while the footnote view is visible (null otherwise),
     * the selected text, the comment and read progress panel flags, the engine error when present,
     * and the draw handler's last logged tag.
     */
    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        String footnoteText;
        String footnoteMessage;
        if (this.footNoteView.getVisibility() == View.VISIBLE) {
            footnoteText = this.footNoteTitle.getText().toString();
        } else {
            footnoteText = null;
        }

        if (this.footNoteView.getVisibility() == View.VISIBLE) {
            footnoteMessage = this.footNoteMessage.getText().toString();
        } else {
            footnoteMessage = null;
        }

        outState.putString("visible_footnote_title", footnoteText);
        outState.putString("visible_footnote_text", footnoteMessage);
        outState.putString("arg_selected_text", this.selectedText);
        outState.putBoolean("user_comment_panel_opened", this.commentPanelOpened);
        outState.putBoolean("visible_read_progress_panel", this.readProgressController.panelVisible);

        // To prevent losing unfinished comments
        String commentText = this.commentEditText.getText().toString();
        Quote quote = this.presenter.readerController.getSelectedQuote();
        // A draft counts as unsaved when it is non-empty and either no quote is selected or it
        // differs from the quote's comment. It is kept in presenter.pendingText, not in the
        // bundle.
        boolean hasUnsavedComment = !commentText.isEmpty() && (quote == null ||
                !commentText.equals(quote.getUserComment()));
        if (hasUnsavedComment) {
            this.presenter.pendingText = commentText;
        }

        BookEngineErrorMailer tracker = this.presenter.engineErrorMailer;
        // Saved only with an attachment and a nonzero code.
        if (tracker.lastAttachment != null && tracker.lastErrorCode != 0) {
            outState.putInt("last_error_code", tracker.lastErrorCode);
            outState.putString("last_attachment", tracker.lastAttachment);
        }

        ReaderDrawErrorHandler errorHandler = this.drawErrorHandlerHolder;
        if (errorHandler != null) {
            String logTag = errorHandler.lastErrorTagLogged;
            outState.putString("key_str_last_error_tag_logged", logTag);
        }
    }

    /**
     * During the New Year period the holiday animation is requested at most once a day:
     * presenter.dirty blocks repeats while the presenter lives, and the stored date blocks repeats
     * within the same calendar day.
     */
    @Override
    public final void onStart() {
        super.onStart();
        ReaderPresenter presenter = this.presenter;

        if (HolidayFeaturesManager.isNewYearTimeNow() && !presenter.dirty) {
            long lastShownTime = presenter.userSettings.loadLastNewYearAnimationShownTime();
            LocalDate lastDate = new LocalDate(lastShownTime);
            LocalDate today = new LocalDate();

            if (lastDate.compareTo(today) != 0) {
                presenter.dirty = true;
                UserSettings settings = presenter.userSettings;
                // Stored as today's local midnight, so any later time on the same day converts to
                // an equal LocalDate.
                long nextAnimateTime = today.toDateTimeAtStartOfDay().getMillis();
                settings.saveLastNewYearAnimationShownTime(nextAnimateTime);

                UiChangeInfo animationMessage = new UiChangeInfo(UiChangeType.HOLIDAY_EVENT);
                presenter.readerController.publishUiChangeInfo(animationMessage);
            }
        }
    }

    /**
     * Restores state after recreation: the footnote panel when both texts were saved, the error
     * trackers, the read progress panel (toggled only if not already open), the comment toggle,
     * any draft from the presenter and, last, the text selection.
     */
    @Override
    public final void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            String footnoteTitle = savedInstanceState.getString("visible_footnote_title");
            String footnoteText = savedInstanceState.getString("visible_footnote_text");
            if ((footnoteText != null) && (footnoteTitle != null) && footNotePopup != null && footNoteMessage != null) {
                this.footNoteTitle.setText(footnoteTitle);
                this.footNoteMessage.setText(footnoteText);
                footNotePopup.restoreFootnotePanel();
            }

            BookEngineErrorMailer tracker = this.presenter.engineErrorMailer;
            // Absent keys read back as null and 0, which resets the tracker when nothing was
            // saved.
            tracker.lastAttachment = savedInstanceState.getString("last_attachment");
            tracker.lastErrorCode = savedInstanceState.getInt("last_error_code");

            ReaderDrawErrorHandler errorHandler = this.drawErrorHandlerHolder;
            if (errorHandler != null) {
                String loggedTag = savedInstanceState.getString("key_str_last_error_tag_logged");
                errorHandler.lastErrorTagLogged = loggedTag;
            }

            boolean panelVisible = savedInstanceState.getBoolean("visible_read_progress_panel");
            if (panelVisible) {
                if (!this.readProgressController.isReadProgressPanelVisible()) {
                    this.readProgressController.toggleReadProgressPanelVisibility();
                }
            }

            boolean commentPanelOpened = savedInstanceState.getBoolean("user_comment_panel_opened");
            if (commentPanelOpened) {
                this.writeCommentButton.setChecked(true);
            } else {
                this.writeCommentButton.setChecked(false);
            }

            // The draft lives in the presenter; restoreReadingMode sets it to null, so a draft
            // lasts only until reading mode is restored.
            String pendingText = this.presenter.pendingText;
            if (pendingText != null) {
                this.commentEditText.setText(pendingText);
            }

            String selected = savedInstanceState.getString("arg_selected_text");
            this.selectedText = selected;
            if (selected != null) {
                bindSelectedText(selected);
            }
        }
    }

    /**
     * Returns to plain reading: the bottom panel hides, the comment toggle is unchecked, and the
     * comment panel hides, which also closes the keyboard and edit mode. The pending selection is
     * then dropped. Synchronized on the fragment, like updateUi's engine case.
     */
    public final synchronized void resetSelectionState() {
        setBottomPanelVisible(false);
        writeCommentButton.setChecked(false);
        setCommentPanelVisible(false);
        tapEventDelegate.pendingSelection = null; // a tapped quote left; the next selection is new
    }

    /**
     * Full tap interaction and the reading screen record come back only when the popup actually
     * hid; the draft comment is dropped in every case.
     */
    public final void restoreReadingMode() {
        // close the footnote popup and restore reading mode
        HideOffscreenPanelAnimator popup = footNotePopup;
        if (popup != null && popup.hidePanel()) {
            bookViewer.setTapInteractionMode(TapInteractionMode.ALL_INTERACTION);
            ReaderAnalytics.rememberScreen("\u0427\u0442\u0435\u043d\u0438\u0435 \u043a\u043d\u0438\u0433\u0438");
        }

        // forget unsaved comment text
        presenter.pendingText = null;
    }

    /**
     * Colours the marker with the current page's marker colour and sets its height to the reading
     * progress as a percent of the constraint. It is gone when markers are disabled or the book is
     * a PDF. A null colour leaves the background as it was, and the height is still updated.
     */
    public final void updateBrightnessIndicator(Boolean animate) {
        if ((!presenter.isColorMarkerEnabled()) || presenter.isPdfBook()) {
            colorMarker.setVisibility(View.GONE);
            return;
        }

        Integer color = presenter.getCurrentPageMarkerColor();
        if (color != null) {
            colorMarker.setVisibility(View.VISIBLE);

            // The colour animates over 300 ms from the old plain background colour, or from 0
            // (transparent) when the background is not a ColorDrawable.
            if (animate) {
                Drawable oldDrawable = colorMarker.getBackground();

                int oldBackgroundColor = 0;
                if (oldDrawable instanceof ColorDrawable) {
                    oldBackgroundColor = ((ColorDrawable) oldDrawable).getColor();
                }

                ArgbEvaluator evaluator = new ArgbEvaluator();
                ValueAnimator colorAnimation = ValueAnimator.ofObject(evaluator, oldBackgroundColor, color);
                colorAnimation.setDuration(300L);

                colorAnimation.addUpdateListener(animation -> colorMarker.setBackgroundColor((Integer) animation.getAnimatedValue()));
                colorAnimation.start();
            } else {
                colorMarker.setBackgroundColor(color);
            }
        }

        boolean animateProgress = animate;
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) colorMarker.getLayoutParams();
        Book session = presenter.bookManager.getCurrentBook();
        Float progress = null;

        // The cast makes this a float division: page 30 of 120 gives 0.25, where integer division
        // would give 0. Without a current book the height is left alone.
        if (session != null) {
            progress = (float) session.getDocumentPageNumber() /
                    presenter.bookManager.getCurrentBook().getDocumentPagesCount();
        }

        if (progress != null) {
            if (animateProgress) {
                // Animates from the current percent to the new one over 300 ms; each frame writes
                // the shared params object, and setLayoutParams requests a layout.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(params.matchConstraintPercentHeight, progress);
                valueAnimator.setDuration(300L);
                valueAnimator.addUpdateListener(animation -> {
                    params.matchConstraintPercentHeight = (Float) animation.getAnimatedValue();
                    colorMarker.setLayoutParams(params);
                });
                valueAnimator.start();
            } else {
                params.matchConstraintPercentHeight = progress;
                colorMarker.setLayoutParams(params);
            }
        }
    }

    /**
     * Same gates as onVolumeUpPressed, but with the opposite direction: mode 2 turns forward. It returns
     * false when the viewer is missing.
     */
    @Override
    public final boolean onVolumeDownPressed(int keyAction) {
        if (!presenter.isBookOpened() || interactionMode == PagingSwitchMode.PAGING_NONE) {
            return false;
        }

        if (bookViewer != null) {
            if (keyAction == KeyEvent.ACTION_DOWN) {
                pageTouchListener.onTouchDown();
                Activity activity = getActivity();

                if (activity != null) {
                    activity.onUserInteraction();
                }

                dismissCommentEdit(true);
                // Mirror of onVolumeUpPressed: PAGING_STANDARD turns forward here and any other
                // active mode turns backward.
                boolean runContinuousScroll = interactionMode == PagingSwitchMode.PAGING_STANDARD;

                if (runContinuousScroll) {
                    bookViewer.handleSwipeNext();
                } else {
                    bookViewer.handleSwipePrevious();
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Wires one colour button. A tap on its layout toggles the button, then ends the selection and
     * returns to reading. The checked listener does the same only while the bottom panel shows and
     * the comment panel is closed. A click on the button itself goes to QuoteColorClickListener
     * with its colour and the other two buttons.
     */
    public final void bindColorButton(View rootView, ClickDetectRadioButton targetButton,
                                      QuoteColor colorKind,
                                      ClickDetectRadioButton... otherRadioButtons) {
        rootView.setOnClickListener(v -> {
            targetButton.toggle();
            dismissCommentEdit(false);
            commentPanelOpened = false;
            restoreReadingMode();
            bookViewer.setTapInteractionMode(TapInteractionMode.ALL_INTERACTION);
            resetSelectionState();
        });
        targetButton.setOnCheckedChangeListener((button, isChecked) -> {
            // Acts only while the bottom panel is visible and the comment panel is not open. The
            // new checked state is ignored.
            if (bottomPanel.getVisibility() == View.VISIBLE && !commentPanelOpened) {
                dismissCommentEdit(false);
                commentPanelOpened = false;
                restoreReadingMode();
                bookViewer.setTapInteractionMode(TapInteractionMode.ALL_INTERACTION);
                resetSelectionState();
            }
        });
        targetButton.setOnCheckedButtonClickListener(new QuoteColorClickListener(
                this, targetButton, colorKind, otherRadioButtons));
    }

    /**
     * Each colour is bound with the other two buttons, so each of the three calls passes the
     * remaining pair.
     */
    public final void bindColorButtons() {
        bindColorButton(blueColorLayout, blueColorButton, QuoteColor.BLUE,
                purpleColorButton, yellowColorButton);
        bindColorButton(purpleColorLayout, purpleColorButton, QuoteColor.PURPLE,
                blueColorButton, yellowColorButton);
        bindColorButton(yellowColorLayout, yellowColorButton, QuoteColor.YELLOW,
                blueColorButton, purpleColorButton);
    }

    /**
     * Clears an active selection, or an open comment panel (a new quote's passage has left
     * selection mode), and hides the footnote popup in any state other than 2. Both can
     * happen on one press, and either one makes the press handled. ReaderInterfaceFragment, the
     * registered back delegate, passes the press on here.
     */
    public final boolean onBackPressed() {
        boolean result = false;
        if (bookViewer != null && (bookViewer.isInSelectionMode() || commentPanelOpened)) {
            bookViewer.resetPageState();
            resetSelectionState();
            result = true;
        }

        // footNotePopup is created in onCreateView, so this must run after a view exists; any
        // state but idle-hidden counts as open.
        if (footNotePopup.getState() != HideOffscreenPanelAnimator.PanelState.STATE_IDLE_HIDDEN) {
            restoreReadingMode();
            result = true;
        }

        return result;
    }

    /**
     * Derives a bright or dark type from the stored background colour: the first two theme
     * backgrounds are bright, the next two dark, and any other colour changes nothing. The type
     * recolours the link blur, the viewer's page turner and progress tint, the page info, the read
     * progress panel and, for PDF books, the scaled mode blurs.
     */
    public final void applyColorTheme() {
        UserSettings themeAdapter = presenter.userSettings;
        int backgroundColor = themeAdapter.loadBackgroundColor(getResources());
        ReaderColorThemeType backgroundTheme;

        // determine whether the background is bright or dark
        int[] colors = getResources().getIntArray(R.array.colors_theme_background);
        // The comparison is exact, so a custom colour matching none of the first four theme
        // backgrounds falls through to null.
        if (backgroundColor == colors[0] || backgroundColor == colors[1]) {
            backgroundTheme = ReaderColorThemeType.BRIGHT;
        } else if (backgroundColor == colors[2] || backgroundColor == colors[3]) {
            backgroundTheme = ReaderColorThemeType.DARK;
        } else {
            backgroundTheme = null;
        }

        if (backgroundTheme != null) {
            BlurView blurContainer = backToLinkBlur;

            if (getActivity() != null && blurContainer != null) {
                blurContainer.setOverlayColor(ImageBlurringUtils.getBlurColor(getActivity(), backgroundTheme));
            }

            BookViewer viewer = bookViewer;
            viewer.pageTurnHelper = backgroundTheme;
            viewer.rebuildPageTurner(false);
            Objects.toString(backgroundTheme);
            viewer.applyProgressTint(viewer.pageTurnHelper == ReaderColorThemeType.DARK);

            pageInfoExtended.setColorTheme(backgroundTheme);

            ReadProgressPanelViewController controller = readProgressController;
            Resources resources = getResources();
            int currentBackground = themeAdapter.loadBackgroundColor(resources);
            int[] themeBackgrounds = resources.getIntArray(R.array.colors_theme_background);
            int progressBackground;
            // Indexes 1, 2 and 3 each have their own panel colour; index 0 and any other value use
            // the white theme colour.
            if (currentBackground == themeBackgrounds[1]) {
                progressBackground = resources.getColor(R.color.read_progress_background_book_theme);
            } else if (currentBackground == themeBackgrounds[2]) {
                progressBackground = resources.getColor(R.color.read_progress_background_dark_theme);
            } else if (currentBackground == themeBackgrounds[3]) {
                progressBackground = resources.getColor(R.color.read_progress_background_black_theme);
            } else {
                progressBackground = resources.getColor(R.color.read_progress_background_white_theme);
            }

            boolean isPdf = presenter.isPdfBook();
            controller.themeColor = progressBackground;
            FragmentActivity activity = controller.activity;
            if (activity != null) {
                // show the background shadow for PDF books
                if (isPdf) {
                    View indicator = controller.backgroundShadow;
                    if (indicator != null) {
                        indicator.setVisibility(View.VISIBLE);
                    }
                }

                // The blur colour is stored on the controller as well as applied, and both steps
                // are skipped while the controller has no activity.
                int blurColor = controller.blurColor = ImageBlurringUtils.getBlurColor(activity, backgroundTheme);
                controller.blurView.setOverlayColor(blurColor);
            }

            // Only PDF books create this controller, so it is null for text books.
            ScaledModeController transitionAnimator = this.pageTransitionHelper;
            if (transitionAnimator != null) {
                FragmentActivity transitionActivity = transitionAnimator.activity;
                if (transitionActivity != null) {
                    int blurColor = ImageBlurringUtils.getBlurColor(transitionActivity, backgroundTheme);

                    transitionAnimator.nextPageBlur.setOverlayColor(blurColor);
                    transitionAnimator.prevPageBlur.setOverlayColor(blurColor);
                    transitionAnimator.defaultScaleBlur.setOverlayColor(blurColor);
                }
            }
        }
    }

    /**
     * Jumps to the previous page in the book's navigation history and pops that entry. When a
     * searched text is present, the search is marked to end on the next redraw.
     */
    public final void goBackInHistory() {
        if (!presenter.isBookOpened()) {
            return;
        }
        Book activeSession = presenter.bookManager.getCurrentBook();

        if (activeSession != null && (activeSession.navigationHistory.getPreviousPageInfoFromNavigationHistory()) != null) {
            // The entry is read again under the book's lock, so a pop between the check above and
            // the jump is noticed.
            synchronized (activeSession) {
                if (activeSession.navigationHistory.hasNavigationHistory()) {
                    NavigationHistoryPageInfo backPosition = activeSession.navigationHistory.getPreviousPageInfoFromNavigationHistory();
                    if (backPosition != null) {
                        activeSession.navigationHistory.removeTopElementFromHistory();
                        activeSession.navigateToPosition(new ReadProgressInfo(backPosition.readPosition), false, false);
                    }
                }
            }
        }

        if (presenter.hasLastSearchedText()) {
            pageTouchListener.pendingExit = true;
        }
    }

    /**
     * Edit mode shows done, cancel and the touch catcher and hides the clear button, header and
     * bottom panel; leaving it reverses these. On a tablet layout the comment panel starts at the
     * parent's left edge while editing and returns to the commentVerticalGl guideline afterwards.
     */
    public final void setCommentEditMode(final boolean enabled) {
        View done = doneButton;
        if (done != null && cancelButton != null &&
                clearCommentButton != null && headerView != null) {
            done.setVisibility(enabled ? View.VISIBLE : View.GONE);
            cancelButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
            clearCommentButton.setVisibility(enabled ? View.GONE : View.VISIBLE);
            commentPanelTouchCatcher.setVisibility(enabled ? View.VISIBLE : View.GONE);
            headerView.setVisibility(!enabled ? View.VISIBLE : View.GONE);

            if (enabled) {
                setBottomPanelVisible(false);
            }
        }

        if (tabletDivider != null) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(readerContainer);

            if (enabled) {
                constraintSet.clear(R.id.lCommentPanel, 1);
                constraintSet.connect(R.id.lCommentPanel, 1, 0, 1);
                setBottomPanelVisible(false);
            } else {
                constraintSet.clear(R.id.lCommentPanel, 1);
                constraintSet.connect(R.id.lCommentPanel, 1, R.id.commentVerticalGl, 1);
            }
            constraintSet.applyTo(readerContainer);
        }
    }

    /**
     * Stores the field text as the selected quote's comment and saves the quote; with no quote
     * selected the text is dropped. In both cases the selection is reset and the viewer leaves
     * selection state. An empty field saves an empty comment, which updateQuoteCommentIcon shows
     * as no comment.
     */
    public final void saveComment() {
        ReaderPresenter presenter = this.presenter;
        String commentText = commentEditText.getText().toString();

        Quote targetQuote = presenter.readerController.getSelectedQuote();
        BookInfo currentBook = presenter.getCurrentBook();

        if (targetQuote != null) {
            targetQuote.setUserComment(commentText);
            presenter.saveQuote(targetQuote);

            if (currentBook != null) {
                ReaderAnalytics.sendEvent("\u0421\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u043d\u044b\u0439 \u0442\u0435\u043a\u0441\u0442",
                        "\u0417\u0430\u043c\u0435\u0442\u043a\u0438 \u043a \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u043e\u043c\u0443 \u0442\u0435\u043a\u0441\u0442\u0443",
                        currentBook.getAuthorsInfo());
            }
        }

        resetSelectionState();
        bookViewer.resetPageState();
    }

    /**
     * The value (the PDF zoom scale the scaled-mode controller reports) is not applied here. It is
     * published as a SCALE_CHANGED change.
     */
    public final void setBrightness(final float percent) {
        presenter.readerController.publishUiChangeInfo(new ScaleChangedChangeInfo(percent));
    }

    /**
     * Every click on a colour button reports to its listener, and the listeners are removed so that
     * the programmatic checks below run no color handlers. All three are unchecked first, so at most one ends up checked. A null quote
     * leaves all unchecked.
     */
    public final void bindQuoteColor(Quote quote) {
        // clickWhenChecked is set on all three buttons before any state is changed.
        blueColorButton.clickWhenChecked = true;
        purpleColorButton.clickWhenChecked = true;
        yellowColorButton.clickWhenChecked = true;

        blueColorLayout.setOnClickListener(null);
        blueColorButton.setOnCheckedChangeListener(null);
        blueColorButton.setOnCheckedButtonClickListener(null);
        purpleColorLayout.setOnClickListener(null);
        purpleColorButton.setOnCheckedChangeListener(null);
        purpleColorButton.setOnCheckedButtonClickListener(null);
        yellowColorLayout.setOnClickListener(null);
        yellowColorButton.setOnCheckedChangeListener(null);
        yellowColorButton.setOnCheckedButtonClickListener(null);

        blueColorButton.setChecked(false);
        purpleColorButton.setChecked(false);
        yellowColorButton.setChecked(false);

        if (quote == null) {
            bindColorButtons();
            return;
        }

        // Ordinals other than 0 to 2 leave all three unchecked; getQuoteColor must not return null
        // here.
        switch (quote.getQuoteColor().ordinal()) {
            case 0:
                blueColorButton.setChecked(true);
                blueColorButton.requestLayout();
                break;
            case 1:
                purpleColorButton.setChecked(true);
                purpleColorButton.requestLayout();
                break;
            case 2:
                yellowColorButton.setChecked(true);
                yellowColorButton.requestLayout();
                break;
            default:
                break;
        }

        bindColorButtons();
    }
}
