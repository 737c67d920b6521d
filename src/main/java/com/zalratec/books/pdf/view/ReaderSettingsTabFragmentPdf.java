/*
 * Builds and drives the PDF reader's settings tab. bindViews fills the widget fields and groups
 * the three orientation radio buttons and the two paging check boxes into lists. onResume relies
 * on those fields: it renders stored settings through the same updateUi handlers the presenter
 * uses, records them in initialSettings, then attaches listeners. The three selection methods
 * record a label in changedSettings and, when the host activity implements IReaderInterface, pass
 * an enum to the presenter. The three sub-menus are opened and collapsed with fadeInView and
 * fadeOutView.
 */
package com.zalratec.books.pdf.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.LoadedFragmentType;
import com.zalratec.books.gui.fragments.SettingsChildPanelFragment;
import com.zalratec.books.gui.views.AnimatedRadioButton;
import com.zalratec.books.gui.views.verticalslider.BrightnessVerticalSlider;
import com.zalratec.books.gui.views.reader.PageSwitchType;
import com.zalratec.books.gui.views.reader.PagingSwitchMode;
import com.zalratec.books.gui.views.reader.ScreenRotateMode;
import com.zalratec.books.mvp.presenters.ReaderPresenter;
import com.zalratec.books.mvp.views.IReaderMvpView;
import com.zalratec.books.mvp.views.state.BrightnessChangeInfo;
import com.zalratec.books.mvp.views.state.PageSwitchModeChangeInfo;
import com.zalratec.books.mvp.views.state.PageSwitchTypeChangeInfo;
import com.zalratec.books.mvp.views.state.RotateModeChangeInfo;
import com.zalratec.books.mvp.views.state.UiChangeInfo;
import com.zalratec.books.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import moxy.presenter.InjectPresenter;

import com.zalratec.books.gui.activities.IReaderInterface;
import unnamed.PdfSettingsClickListener;
import unnamed.SettingsTouchListener;
import unnamed.TouchListenerAdapter;
import unnamed.SwitchingTouchListener;

/**
 * Settings tab for the PDF reader: brightness, screen rotation, page-turn animation, volume-key
 * paging and colour theme. Widgets are bound in bindViews, filled and wired in onResume, and kept
 * in step with the presenter through updateUi.
 */
public class ReaderSettingsTabFragmentPdf
        extends SettingsChildPanelFragment
        implements IReaderMvpView
{
    /**
     * These label strings are written into changedSettings: each *_MODE key with one of its matching
     * values. Changing them changes what changedSettings records.
     */
    final static String PAGING_MODE = "Листание кнопками громкости";
    final static String PAGING_MODE_INVERT = "Обратный";
    final static String PAGING_MODE_STANDARD = "Стандартный";
    final static String PAGING_MODE_DISABLED = "Выключено";

    /**
     * Each SHIFT_MODE label pairs with one pager button in onPagerModeSelected. The key strings
     * PAGING_MODE, SHIFT_MODE and ROTATE_MODE equal the literal keys onResume writes to
     * initialSettings, so both maps share keys, but initialSettings holds enum names while
     * changedSettings holds these labels.
     */
    final static String SHIFT_MODE = "Анимация перелистывания";
    final static String SHIFT_MODE_SHIFT = "Сдвиг";
    final static String SHIFT_MODE_NEXT_ABOVE = "Наложение";
    final static String SHIFT_MODE_NEXT_BELOW = "Снятие";
    final static String SHIFT_MODE_TURN_OVER = "Листание";
    final static String SHIFT_MODE_SCROLL = "Прокрутка";
    final static String SHIFT_MODE_NO_ANIMATION = "Без анимации";

    /**
     * In onOrientationSelected the landscape button records the HORIZONTAL label and the portrait
     * button the VERTICAL one.
     */
    final static String ROTATE_MODE = "Режим поворота экрана";
    final static String ROTATE_MODE_AUTO = "Автоповорот";
    final static String ROTATE_MODE_VERTICAL = "Вертикальный";
    final static String ROTATE_MODE_HORIZONTAL = "Горизонтальный";

    @InjectPresenter(tag = "ReaderPresenter")
    ReaderPresenter presenter;

    public boolean ready = false;
    /**
     * True only while onResume renders stored values and attaches listeners, and lowered again
     * before setPageOrientation; the early return in onResume never sets it.
     */
    public boolean suppressUpdates;

    public TextView descriptionText;
    public CheckBox orientationCheckBox;
    public CheckBox pagerCheckBox;
    public CheckBox volumeButtonCheckBox;
    public RadioGroup themeGroup;
    /**
     * These three containers are the sub-menus that hidePanels fades out.
     */
    public ConstraintLayout pagerMenu;
    public ConstraintLayout orientationMenu;
    public ConstraintLayout pagingMenu;
    public AnimatedRadioButton pagerTurnOverButton;
    public AnimatedRadioButton pagerScrollButton;
    public AnimatedRadioButton pagerShiftButton;
    public AnimatedRadioButton pagerStaticButton;
    public AnimatedRadioButton pagerWithdrawalButton;
    public AnimatedRadioButton pagerOverlayButton;
    public CheckBox pagingStandardCheckBox;
    public CheckBox pagingInvertCheckBox;
    /**
     * Its scrollbar visibility and touch listener are set per device mode at the end of onResume.
     */
    public ScrollView scrollRoot;
    /**
     * Gets a 0..100 range in onResume; a negative brightness switches it to caption mode in
     * updateUi.
     */
    public BrightnessVerticalSlider brightnessSlider;
    public View swipeConsumer;

    public ImageView closePagerButton;
    public ImageView closePagingButton;
    public ImageView closeOrientationButton;

    public RadioButton orientationAutoButton;
    public RadioButton orientationLandscapeButton;
    public RadioButton orientationPortraitButton;
    /**
     * Empty until bindViews replaces both with fixed-size Arrays.asList lists; while empty,
     * uncheckOthers over them clears nothing.
     */
    public List<RadioButton> orientationButtons = new ArrayList<>();
    public List<CheckBox> pagingButtons = new ArrayList<>();

    @Override
    public final int getLayoutResId()
    {
        return R.layout.fragment_settings_reader_tab_pdf;
    }

    @Override
    public final void bindViews(View view)
    {
        super.bindViews(view);
        scrollRoot = view.findViewById(R.id.rootScroll);
        descriptionText = view.findViewById(R.id.tvSettingsPdfDescription);
        orientationCheckBox = view.findViewById(R.id.cbOrientation);
        pagerCheckBox = view.findViewById(R.id.cbPager);
        volumeButtonCheckBox = view.findViewById(R.id.cbSwitchVolumeButton);
        themeGroup = view.findViewById(R.id.rgColorThemes);
        pagerMenu = view.findViewById(R.id.rootPagerMenu);
        orientationMenu = view.findViewById(R.id.rootOrientationMenu);
        pagingMenu = view.findViewById(R.id.rootPagingMenu);
        closeOrientationButton = view.findViewById(R.id.imgClosePanelOrientation);
        closePagerButton = view.findViewById(R.id.imgClosePanelPager);
        closePagingButton = view.findViewById(R.id.imgClosePanelPaging);
        swipeConsumer = view.findViewById(R.id.swipeEventConsumer);

        pagerScrollButton = view.findViewById(R.id.arbPagerScroll);
        pagerShiftButton = view.findViewById(R.id.arbPagerShift);
        pagerStaticButton = view.findViewById(R.id.arbPagerStatic);
        pagerWithdrawalButton = view.findViewById(R.id.arbPagerWithdrawal);
        pagerOverlayButton = view.findViewById(R.id.arbPagerOverlay);
        pagerTurnOverButton = view.findViewById(R.id.arbPagerTurnOver);

        orientationAutoButton = view.findViewById(R.id.rbOrientationMenuAuto);
        orientationLandscapeButton = view.findViewById(R.id.rbOrientationMenuLandscape);
        orientationPortraitButton = view.findViewById(R.id.rbOrientationMenuPortrait);
        // This list is the group the ROTATE_MODE branch of updateUi clears around the chosen
        // button, so any further orientation button must be added here to be cleared.
        orientationButtons = Arrays.asList(orientationAutoButton, orientationLandscapeButton, orientationPortraitButton);

        pagingStandardCheckBox = view.findViewById(R.id.cbPagingStandard);
        pagingInvertCheckBox = view.findViewById(R.id.cbPagingInvert);
        // Only these two boxes form the paging group; volumeButtonCheckBox stays outside it, so
        // uncheckOthers over this list never clears the master box.
        pagingButtons = Arrays.asList(pagingStandardCheckBox, pagingInvertCheckBox);

        brightnessSlider = view.findViewById(R.id.vsBrightLevel);
    }

    @Override
    public final void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Both hiding and showing collapse the three sub-menus with the 300 ms fade, so the tab
        // reappears with no sub-menu open.
        hidePanels(true);
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // Without a context or view no widget is touched, but setPageOrientation is still
        // called, as on the normal exit path.
        if (getContext() == null || getView() == null)
        {
            presenter.setPageOrientation(LoadedFragmentType.SETTINGS_FRAGMENT_PDF);
            return;
        }

        // Raised before the first widget change, so every updateUi call and listener attachment
        // below runs with it true.
        suppressUpdates = true;

        Context context = getContext();
        Resources res = getResources();
        int sizeFontMin = res.getDimensionPixelSize(R.dimen.font_size_min);
        int sizeFontMax = res.getDimensionPixelSize(R.dimen.font_size_max);
        int sizeFontDefault = res.getDimensionPixelSize(R.dimen.font_size_default);

        // Initialize state
        int brightness = settings.loadBrightnessDiscreteValue();
        // The slider range is 0..100. A stored brightness of -1, the default passed to getInt, is
        // negative and takes the caption-instead-of-progress branch in updateUi.
        brightnessSlider.setMax(100);
        // Setting the value first means the BRIGHTNESS_UPDATE branch compares against the restored
        // value and can rewrite it only when the percent differs.
        brightnessSlider.setValue(brightness, false);

        // Stored values are applied through the same updateUi handlers used for presenter updates,
        // so both paths render identically.
        updateUi(new BrightnessChangeInfo(settings.loadBrightnessValue(), null));
        // initialSettings records the discrete brightness value, while updateUi above was given
        // loadBrightnessValue.
        initialSettings.put("Яркость", String.valueOf(brightness));

        // The three enum settings below follow one pattern: load, render through updateUi, then
        // record String.valueOf of the enum.
        ScreenRotateMode orientation = settings.loadScreenRotateMode(presenter.isPdfBook());
        updateUi(new RotateModeChangeInfo(orientation));
        initialSettings.put("Режим поворота экрана", String.valueOf(orientation));

        PageSwitchType pagerAnimation = settings.loadPageSwitchType();
        updateUi(new PageSwitchTypeChangeInfo(pagerAnimation));
        initialSettings.put("Анимация перелистывания", String.valueOf(pagerAnimation));

        PagingSwitchMode pagingMode = settings.loadSwitchPageWithVolumeButtons();
        updateUi(new PageSwitchModeChangeInfo(pagingMode));
        initialSettings.put("Листание кнопками громкости", String.valueOf(pagingMode));

        int colorType = settings.loadColorThemeIndex(res);
        String colorAdviceParam;
        // Theme index 0, 1, 2, 3 checks the light, book, dark and black buttons; any other index
        // clears the group and records null under the background key. On the first resume
        // ThemeCheckedListener is not yet attached when check runs, as it is set further down, but
        // if the same view survives to a later resume the earlier listener is still in place.
        // RadioGroup.check with the id already checked is ignored, so an unchanged theme fires
        // nothing.
        switch (colorType)
        {
            case 0:
                themeGroup.check(R.id.rbThemeLight);
                colorAdviceParam = "Белый";
                break;
            case 1:
                themeGroup.check(R.id.rbThemeBook);
                colorAdviceParam = "Сепия";
                break;
            case 2:
                themeGroup.check(R.id.rbThemeDark);
                colorAdviceParam = "Темный";
                break;
            case 3:
                themeGroup.check(R.id.rbThemeBlack);
                colorAdviceParam = "Черный";
                break;
            default:
                themeGroup.clearCheck();
                colorAdviceParam = null;
                break;
        }
        initialSettings.put("Цвет бэкграунда", colorAdviceParam);

        initialSettings.toString();

        View root = getView();
        String fullText = res.getString(R.string.tvSettingsPdfDescription);
        String wordForHighlight = res.getString(R.string.pdf_logo);
        highlightText(descriptionText, fullText, wordForHighlight, 1.6f);

        // Bind listeners
        swipeConsumer.setOnTouchListener(new SwitchingTouchListener(0));
        // Returning true marks every generic motion event on the swipe consumer, such as hover or
        // scroll-wheel input, as handled.
        swipeConsumer.setOnGenericMotionListener((view, event) -> true);
        root.setOnTouchListener(new TouchListenerAdapter(this, 2));
        // Any system UI visibility change, such as the system bars appearing, collapses the panels
        // with animation.
        root.setOnSystemUiVisibilityChangeListener(visibility -> hidePanels(true));

        // Each PdfSettingsClickListener gets this fragment and an integer code; codes 0 to 18 are
        // each used exactly once in this method and are not in layout order (withdrawal 9, shift
        // 10), so look a code up before reassigning it. These are click listeners, and setChecked
        // in updateUi does not fire click listeners, so rendering state does not call back into
        // them.
        orientationCheckBox.setOnClickListener(new PdfSettingsClickListener(this, 0));
        pagerCheckBox.setOnClickListener(new PdfSettingsClickListener(this, 1));
        volumeButtonCheckBox.setOnClickListener(new PdfSettingsClickListener(this, 4));

        // Unlike the click listeners this is an OnCheckedChangeListener, so programmatic
        // themeGroup.check calls made after this line also reach it.
        themeGroup.setOnCheckedChangeListener(new ThemeCheckedListener(this));

        closeOrientationButton.setOnClickListener(new PdfSettingsClickListener(this, 5));
        closePagerButton.setOnClickListener(new PdfSettingsClickListener(this, 6));
        closePagingButton.setOnClickListener(new PdfSettingsClickListener(this, 7));

        pagerScrollButton.setOnClickListener(new PdfSettingsClickListener(this, 8));
        pagerShiftButton.setOnClickListener(new PdfSettingsClickListener(this, 10));

        pagerStaticButton.setOnClickListener(new PdfSettingsClickListener(this, 11));
        pagerWithdrawalButton.setOnClickListener(new PdfSettingsClickListener(this, 9));
        pagerOverlayButton.setOnClickListener(new PdfSettingsClickListener(this, 12));
        pagerTurnOverButton.setOnClickListener(new PdfSettingsClickListener(this, 13));

        orientationAutoButton.setOnClickListener(new PdfSettingsClickListener(this, 14));
        orientationLandscapeButton.setOnClickListener(new PdfSettingsClickListener(this, 15));
        orientationPortraitButton.setOnClickListener(new PdfSettingsClickListener(this, 16));

        pagingStandardCheckBox.setOnClickListener(new PdfSettingsClickListener(this, 17));
        pagingInvertCheckBox.setOnClickListener(new PdfSettingsClickListener(this, 18));

        // Slider progress changes go to BrightnessResultListener, a long press to
        // VerticalSliderLongClickListener, and the slider's down and up click listeners take codes
        // 2 and 3.
        brightnessSlider.setOnProgressChangeListener(new BrightnessResultListener(this));
        brightnessSlider.setOnLongClickListener(new VerticalSliderLongClickListener(this));
        brightnessSlider.setOnDownClickListener(new PdfSettingsClickListener(this, 2));
        brightnessSlider.setOnUpClickListener(new PdfSettingsClickListener(this, 3));

        // 1 - tablet, 2 - phone in portrait, 3 - phone in landscape
        int scrollbarMode = res.getBoolean(R.bool.is_tablet)
                ? 1
                : (getContext() != null && res.getBoolean(R.bool.is_landscape)
                ? 3
                : 2);
        // Subtracting 1 maps modes 1, 2, 3 to cases 0, 1, 2. Tablet and portrait phone share one
        // result, a hidden scrollbar with SwitchingTouchListener(0); only a landscape phone shows
        // the scrollbar.
        switch (scrollbarMode - 1)
        {
            case 0:
                scrollRoot.setVerticalScrollBarEnabled(false);
                scrollRoot.setOnTouchListener(new SwitchingTouchListener(0));
                break;
            case 1:
                scrollRoot.setVerticalScrollBarEnabled(false);
                scrollRoot.setOnTouchListener(new SwitchingTouchListener(0));
                break;
            case 2:
                if (getContext() != null)
                {
                    int padding = res
                            .getDimensionPixelSize(R.dimen.padding_scrollbar_settings_tab);
                    // offset is the scrollbar width plus its padding. Example: with screen width
                    // 1080, scrollbar width 40 and padding 10, offset is 50 and minXOffset is
                    // 1030, the x position 50 px from the right edge, handed to
                    // SettingsTouchListener.
                    int offset = res.getDimensionPixelSize(R.dimen.width_settings_scrollbar_tab) + padding;
                    int minXOffset = ViewUtils.getScreenWidth(getContext()) - offset;
                    scrollRoot.setVerticalScrollBarEnabled(true);
                    scrollRoot.setOnTouchListener(new SettingsTouchListener(this, minXOffset, 1));
                }
                break;
            default:
                break;
        }
        suppressUpdates = false;

        presenter.setPageOrientation(LoadedFragmentType.SETTINGS_FRAGMENT_PDF);
    }

    /**
     * Fades a currently visible view to alpha 0 and hides it when the fade ends. Views that are
     * not VISIBLE, or a detached fragment, are left untouched. With isAnimated false the duration
     * is 0, but the listener still runs.
     */
    public final void fadeOutView(View view, boolean isAnimated)
    {
        if (getContext() == null || view.getVisibility() != View.VISIBLE)
            return;

        // The view's ViewPropertyAnimator is shared, so setListener here replaces a listener
        // fadeInView may have set, and it stays on the animator for later animate() calls until
        // replaced. The view stays VISIBLE during the fade and becomes GONE only at its end, so
        // fadeInView skips it meanwhile.
        view.animate()
                .alpha(0)
                .setDuration(isAnimated ? 300 : 0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Within this class it runs with true from onHiddenChanged, system UI changes,
     * onOrientationSelected and onPagingModeSelected, and with false from SETTINGS_MODE_CHANGING
     * in updateUi, where the 0 ms duration gives no visible fade.
     */
    public final void hidePanels(boolean isAnimated)
    {
        fadeOutView(orientationMenu, isAnimated);
        fadeOutView(pagerMenu, isAnimated);
        fadeOutView(pagingMenu, isAnimated);
    }

    /**
     * Unknown ids return before anything is recorded. Otherwise changedSettings is updated even when
     * the host activity does not implement IReaderInterface, in which case the presenter is
     * not told.
     */
    public final void onPagerModeSelected(int id)
    {
        final PageSwitchType animation;
        switch (id)
        {
            // Six ids map to six PageSwitchType values. updateUi re-checks buttons by ordinal in
            // the same pairing, so adding a mode needs a case here, a label constant and an
            // ordinal case there.
            case R.id.arbPagerTurnOver:
                changedSettings.put(SHIFT_MODE, SHIFT_MODE_TURN_OVER);
                animation = PageSwitchType.HORIZONTAL_TURN_OVER_PAGE;
                break;
            case R.id.arbPagerScroll:
                changedSettings.put(SHIFT_MODE, SHIFT_MODE_SCROLL);
                animation = PageSwitchType.VERTICAL_TEXT_SCROLL;
                break;
            case R.id.arbPagerShift:
                changedSettings.put(SHIFT_MODE, SHIFT_MODE_SHIFT);
                animation = PageSwitchType.HORIZONTAL_THUMB_MOVE_BOTH_PAGES;
                break;
            case R.id.arbPagerWithdrawal:
                changedSettings.put(SHIFT_MODE, SHIFT_MODE_NEXT_BELOW);
                animation = PageSwitchType.HORIZONTAL_THUMB_NEXT_PAGE_BELOW_CURRENT;
                break;
            case R.id.arbPagerOverlay:
                changedSettings.put(SHIFT_MODE, SHIFT_MODE_NEXT_ABOVE);
                animation = PageSwitchType.HORIZONTAL_THUMB_NEXT_PAGE_ABOVE_CURRENT;
                break;
            case R.id.arbPagerStatic:
                changedSettings.put(SHIFT_MODE, SHIFT_MODE_NO_ANIMATION);
                animation = PageSwitchType.NO_ANIMATION;
                break;
            default:
                return;
        }
        if (getActivity() instanceof IReaderInterface)
        {
            presenter.setPageThumbAnimation((IReaderInterface) getActivity(), animation);
        }
    }

    /**
     * Values sent to the presenter: AUTOROTATE, PORTRAIT, LANDSCAPE. Panels are collapsed before
     * the presenter call. Unknown ids change nothing.
     */
    public final void onOrientationSelected(int id)
    {
        final ScreenRotateMode orientation;
        switch (id)
        {
            case R.id.rbOrientationMenuAuto:
                changedSettings.put(ROTATE_MODE, ROTATE_MODE_AUTO);
                orientation = ScreenRotateMode.AUTOROTATE;
                break;
            case R.id.rbOrientationMenuLandscape:
                changedSettings.put(ROTATE_MODE, ROTATE_MODE_HORIZONTAL);
                orientation = ScreenRotateMode.LANDSCAPE;
                break;
            case R.id.rbOrientationMenuPortrait:
                changedSettings.put(ROTATE_MODE, ROTATE_MODE_VERTICAL);
                orientation = ScreenRotateMode.PORTRAIT;
                break;
            default:
                return;
        }
        // Panels collapse even when the host is not an IReaderInterface and the presenter is
        // skipped.
        hidePanels(true);
        if (getActivity() instanceof IReaderInterface)
        {
            presenter.setScreenRotateMode((IReaderInterface) getActivity(), orientation);
        }
    }

    /**
     * Checking a box unchecks its sibling. Unchecking either box sends PAGING_NONE. Standard sends
     * PAGING_STANDARD and invert sends PAGING_INVERT. An unknown id also sends PAGING_NONE, so the
     * presenter is always called when the activity allows it.
     */
    public final void onPagingModeSelected(int id)
    {
        final PagingSwitchMode pagingMode;
        switch (id)
        {
            case R.id.cbPagingStandard:
                // On Android a CheckBox toggles before its click listener runs, so when reached
                // from that listener isChecked is already the new state: tapping a checked
                // standard box arrives here unchecked and sends PAGING_NONE.
                if (pagingStandardCheckBox.isChecked())
                {
                    changedSettings.put(PAGING_MODE, PAGING_MODE_STANDARD);
                    // Only the sibling in pagingButtons is cleared here; volumeButtonCheckBox
                    // changes only in the PAGE_SWITCH_USE_VOLUME branch of updateUi.
                    uncheckOthers(pagingStandardCheckBox, pagingButtons);
                    pagingMode = PagingSwitchMode.PAGING_STANDARD;
                }
                else
                {
                    changedSettings.put(PAGING_MODE, PAGING_MODE_DISABLED);
                    pagingMode = PagingSwitchMode.PAGING_NONE;
                }
                break;
            case R.id.cbPagingInvert:
                if (pagingInvertCheckBox.isChecked())
                {
                    changedSettings.put(PAGING_MODE, PAGING_MODE_INVERT);
                    uncheckOthers(pagingInvertCheckBox, pagingButtons);
                    pagingMode = PagingSwitchMode.PAGING_INVERT;
                }
                else
                {
                    changedSettings.put(PAGING_MODE, PAGING_MODE_DISABLED);
                    pagingMode = PagingSwitchMode.PAGING_NONE;
                }
                break;
            default:
                pagingMode = PagingSwitchMode.PAGING_NONE;
        }
        // Panels collapse for every id, unknown ones included, since the default branch does not
        // return.
        hidePanels(true);

        if (getActivity() instanceof IReaderInterface)
        {
            presenter.setVolumeButtonsPaging((IReaderInterface) getActivity(), pagingMode);
        }
    }

    @Override
    public final void updateUi(UiChangeInfo e)
    {
        // Dispatch is on the event's UiChangeType. SETTINGS_MODE_CHANGING collapses the panels
        // instantly with no animation.
        switch (e.getUiChangeType())
        {
            case SETTINGS_MODE_CHANGING:
                hidePanels(false);
                break;
            // Each case casts the event to its own ChangeInfo class, so a change type must always
            // arrive with its matching class.
            case BRIGHTNESS_UPDATE:
                final BrightnessChangeInfo event = (BrightnessChangeInfo) e;
                // A negative percent, such as a stored -1, hides the numeric progress and shows
                // the caption; 0 and above do the reverse.
                if (event.getBrightnessPercent() < 0)
                {
                    brightnessSlider.hideProgress();
                    brightnessSlider.setCaptionVisible(true);
                }
                else
                {
                    brightnessSlider.showProgress();
                    brightnessSlider.setCaptionVisible(false);
                }
                // The value is rewritten only when it differs from a non-negative raw value, or when
                // the raw value is negative and the slider is not at 0. The event must also come from
                // another component than this slider.
                final boolean isNotAutoBrightness = brightnessSlider.getRoundedProgressValue() != event.getBrightnessPercent() && event.getBrightnessPercent() >= 0;
                final boolean showBrightness = event.getBrightnessPercent() < 0 && brightnessSlider.getProgressValue() != 0;
                // Example: slider rounded to 40 and event 55 from elsewhere sets 55; event -1 with
                // the slider at 30 sets -1; event 55 with the slider already rounding to 55 leaves
                // it; an event whose source matches this slider's hashCode leaves it.
                if ((isNotAutoBrightness || showBrightness) && event.isOtherComponentSource(brightnessSlider.hashCode()))
                {
                    brightnessSlider.setValue(event.getBrightnessPercent(), false);
                }
                break;
            case ROTATE_MODE:
                final ScreenRotateMode orientation = ((RotateModeChangeInfo) e).getRotateMode();
                switch (orientation)
                {
                    // Each known mode checks its button only if not already checked, clears the
                    // other two through orientationButtons and swaps the orientation check box
                    // icon; setChecked fires no click listener, so no selection handler runs.
                    case PORTRAIT:
                        if (!orientationPortraitButton.isChecked())
                            orientationPortraitButton.setChecked(true);
                        uncheckOthers(orientationPortraitButton, orientationButtons);
                        orientationCheckBox.setButtonDrawable(R.drawable.selector_settings_orient_portrait);
                        break;
                    case AUTOROTATE:
                        if (!orientationAutoButton.isChecked())
                            orientationAutoButton.setChecked(true);
                        uncheckOthers(orientationAutoButton, orientationButtons);
                        orientationCheckBox.setButtonDrawable(R.drawable.selector_settings_orient_auto);
                        break;
                    case LANDSCAPE:
                        if (!orientationLandscapeButton.isChecked())
                            orientationLandscapeButton.setChecked(true);
                        uncheckOthers(orientationLandscapeButton, orientationButtons);
                        orientationCheckBox.setButtonDrawable(R.drawable.selector_settings_orient_landscape);
                        break;
                    // An unknown mode leaves every orientation button as it was and shows the auto
                    // icon.
                    default:
                        String.valueOf(orientation);
                        orientationCheckBox.setButtonDrawable(R.drawable.selector_settings_orient_auto);
                }
                break;
            case PAGE_SWITCH_TYPE:
                final PageSwitchType animation = ((PageSwitchTypeChangeInfo) e).getPageSwitchType();
                // Selection follows the enum ordinal. Anything above 5 falls to default, which
                // shows the scroll icon without checking any button.
                switch (animation.ordinal())
                {
                    // Pairing, matching onPagerModeSelected: 0 turn-over, 1 overlay, 2 withdrawal,
                    // 3 shift, 4 scroll, 5 static. Reordering the PageSwitchType constants changes
                    // which button is checked, and unlike the orientation branch no sibling is
                    // unchecked here.
                    case 0:
                        if (!pagerTurnOverButton.checked)
                            pagerTurnOverButton.setChecked(true);
                        pagerCheckBox.setButtonDrawable(R.drawable.selector_settings_pager_roll_over);
                        break;
                    case 1:
                        // Reads the checked field of AnimatedRadioButton rather than
                        // isChecked().
                        if (!pagerOverlayButton.checked)
                            pagerOverlayButton.setChecked(true);
                        pagerCheckBox.setButtonDrawable(R.drawable.selector_settings_pager_overlay);
                        break;
                    case 2:
                        if (!pagerWithdrawalButton.checked)
                            pagerWithdrawalButton.setChecked(true);
                        pagerCheckBox.setButtonDrawable(R.drawable.selector_settings_pager_withdrawal);
                        break;
                    case 3:
                        if (!pagerShiftButton.checked)
                            pagerShiftButton.setChecked(true);
                        pagerCheckBox.setButtonDrawable(R.drawable.selector_settings_pager_shift);
                        break;
                    case 4:
                        if (!pagerScrollButton.checked)
                            pagerScrollButton.setChecked(true);
                        pagerCheckBox.setButtonDrawable(R.drawable.selector_settings_pager_scroll);
                        break;
                    case 5:
                        if (!pagerStaticButton.checked)
                            pagerStaticButton.setChecked(true);
                        pagerCheckBox.setButtonDrawable(R.drawable.selector_settings_pager_static);
                        break;
                    default:
                        animation.toString();
                        pagerCheckBox.setButtonDrawable(R.drawable.selector_settings_pager_scroll);
                        break;
                }
                // Runs after every page-switch-type update, the default branch included.
                syncInvertTapZonesButton();
                break;
            case PAGE_SWITCH_USE_VOLUME:
                switch (((PageSwitchModeChangeInfo) e).getSwitchUseVolume())
                {
                    // Standard and invert each check their own box, clear the sibling and check
                    // the master box; the master icon switches between the plain and the invert
                    // selector.
                    case PAGING_STANDARD:
                        if (!pagingStandardCheckBox.isChecked())
                            pagingStandardCheckBox.setChecked(true);
                        uncheckOthers(pagingStandardCheckBox, pagingButtons);
                        // Checking the master box here does not fire its click listener, code 4.
                        volumeButtonCheckBox.setChecked(true);
                        volumeButtonCheckBox.setButtonDrawable(R.drawable.selector_settings_paging_blue);
                        break;
                    case PAGING_INVERT:
                        if (!pagingInvertCheckBox.isChecked())
                            pagingInvertCheckBox.setChecked(true);
                        uncheckOthers(pagingInvertCheckBox, pagingButtons);
                        volumeButtonCheckBox.setChecked(true);
                        volumeButtonCheckBox.setButtonDrawable(R.drawable.selector_settings_paging_invert_blue);
                        break;
                    // Any mode other than PAGING_STANDARD and PAGING_INVERT unchecks both paging boxes and the
                    // master checkbox, but keeps the standard icon.
                    default:
                        uncheckOthers(null, pagingButtons);
                        volumeButtonCheckBox.setChecked(false);
                        volumeButtonCheckBox.setButtonDrawable(R.drawable.selector_settings_paging_blue);
                        break;
                }
            default:
                break;
        }
    }

    /**
     * Clears every button in all except checked, compared by identity; with checked null every
     * button is cleared, as the volume default branch uses, and checked need not be in the list.
     * Example: for standard with [standard, invert] only invert is set false.
     */
    public static void uncheckOthers(CompoundButton checked,
                                     List<? extends CompoundButton> all)
    {
        for (CompoundButton button : all)
        {
            if (checked == null || button != checked)
                button.setChecked(false);
        }
    }

    /**
     * Counterpart of fadeOutView: only views not currently VISIBLE fade to alpha 1 over 300 ms,
     * made visible as the fade starts. Does nothing when detached.
     */
    public final void fadeInView(View view)
    {
        if (getContext() != null && view.getVisibility() != View.VISIBLE)
        {
            // Unlike fadeOutView the duration is always 300 ms. Visibility is set in
            // onAnimationStart, so a view that fadeOutView left at alpha 0 and GONE reappears at
            // alpha 0 and brightens; this listener replaces fadeOutView's on the shared animator.
            view.animate()
                    .alpha(1)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            view.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }
}
