/*
 * Builds and drives the reader's bottom settings panel, its tip overlays ("advices"), the floating
 * vertical slider with its auto-brightness checkbox, and the finish-book dialog, all found by id
 * under one root view. The constructor must run first: it looks up every view and turns screen
 * size, system insets and dimension resources into final fields such as screenHeight,
 * settingsPanelBase, hiddenOffset and bottomNavInset, which the other methods read. Visibility
 * changes are mostly done with view property animations whose end listeners receive small integer
 * codes. showAdviceForState fans one numeric state out to every advice, sliding the matching one
 * in and any other visible one out. layoutVerticalSlider must run before updateAutoBright whenever
 * the slider is not yet measured, because the latter falls back to sliderRect.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.google.android.material.tabs.TabLayout;
import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.ReaderInterfaceClickListener;
import com.zalratec.books.gui.views.ReadProgressSeekBar;
import com.zalratec.books.gui.views.RoundedCornersConstraintLayout;
import com.zalratec.books.gui.views.verticalslider.VerticalSlider;
import com.zalratec.books.mvp.presenters.ReaderPresenter;
import com.zalratec.books.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Panel of reader settings. Contains advices
 */
public final class ReaderSettingsPanel {
    public final View readerSettingsArea;//reader settings button expand

    public final ConstraintLayout rootLayout;
    public final View openSettingsAdvice; // advice for open or close settings panel
    public final View closeSettingsAdvice; // advice for close settings panel
    public final View moreSettingsAdvice; // advice for "more settings" button
    public final View sliderAdvice; // advice for slider
    public final View adviceBackgroundTint; // tinting for background of advice
    public final View backToLibraryAdvice; // advice for "back to library"
    public final View readProgressAdvice; // advice for reading progress
    public final View colorPickerAdvice; // advice for color picker
    public final View writeCommentPicker; // advice for write comment button
    public final View backToDefaultScale; // advice for back to default scale of book
    public final ConstraintLayout colorProgressAdvice; // advice for read progress with color markers (top layout)
    public final ConstraintLayout colorProgressAdviceBottom; // advice for read progress with color markers (bottom layout)

    public final View sliderCloseField;
    public final VerticalSlider verticalSlider;//reader settings slider
    public final CheckBox autoBrightCheckBox;
    public final TextView autoBrightCaption;
    /**
     * Pixel size of the auto-brightness button, used by updateAutoBright as the checkbox width and
     * height while the checkbox has not been measured yet (getWidth or getHeight still 0).
     */
    public final int autoBrightButtonSize;
    public final int autoBrightCheckboxMargin;
    public final ImageView toggleSettingsButton; // button for show tab layout, more settings
    public final ImageView backButton;
    public final ImageView backAdviceImage;
    public final CheckBox bookmarkCheckBox;
    public final ImageView readerSettingsButton;

    public final int dimColor;
    public final int accentColor;
    public final int indicatorColor;
    public final int inactiveColor;

    public final View rootView;
    public final androidx.fragment.app.j activity;
    public final RoundedCornersConstraintLayout readerSettingsContainer;//settings container panel
    public final TabLayout tabLayout;//reader settings tabs

    public final View defaultScaleView; //image shown to restore default scale zoom
    public final View tabDivider;
    public final View splashStub;
    public final TextView pageInfoText;
    public final ImageView threeDotsIcon;
    public final View pageInfoBackground;
    public final ImageView highlightedSettingsIcon;

    public final RoundedCornersConstraintLayout finishBookDialog; // reply to propose finish book
    public final TextView finishOkButton;
    public final TextView finishApprovalTitle;
    public final TextView finishProposalTitle;

    public final ReaderPresenter presenter;

    /**
     * Screen height in pixels from DisplayUtils.getScreenSize; it is the base for
     * settingsPanelBase, the off-screen start position of the settings container and the bottom
     * limit of the slider in layoutVerticalSlider.
     */
    public final int screenHeight;
    /**
     * Holds the value from ViewUtils.getScreenWidth; layoutVerticalSlider uses it as the full
     * panel width on portrait phones and subtracts the container width from it on tablets and in
     * landscape.
     */
    public final int topInset;
    public final Drawable toggleUpIcon;
    public final Drawable toggleDownIcon;
    public final int tabLayoutHeight;
    public final int bottomNavInset;
    public final float sliderAdviceHeight;
    public final float sliderAdvicePadding;
    public final float standardAdviceHeight;
    public final float standardAdviceWidth;
    public final float colorPickerAdviceMargin;
    public int sidePanelMargin;
    public int topControlsMargin;
    /**
     * Horizontal distance, in pixels, that advices slide in from and back out to; the constructor
     * leaves it at 0, so each advice only moves if this public field is assigned before the advice
     * methods are called.
     */
    public int slideDistance;
    public int slideHeight;
    /**
     * Target bounds of the floating slider, created by layoutVerticalSlider; updateAutoBright
     * reads its height when the slider has not been laid out, so it must not be null at that
     * point.
     */
    public Rect sliderRect;
    /**
     * Y position derived in the constructor from screen height minus the tab strip, a normal
     * margin and the top button size; computeSettingsOffset starts from it.
     */
    public final int settingsPanelBase;
    public int settingsContainerHeight;
    public final int finishBookHeight;
    public final int panelTopMargin;
    /**
     * Translation that pushes the settings container down by its height minus the tab strip
     * height, e.g. 600 - 48 = 552; animateSettingsPanel uses it for the collapsed mode.
     */
    public final int hiddenOffset;

    public final boolean isLandscape;
    public boolean isTablet;
    /**
     * True when the device reports a permanent menu key, or both hardware back and home keys;
     * computeSettingsOffset subtracts or keeps the tab height and top margin based on it.
     */
    public final boolean hasHardwareKeys;
    public final Resources resources;

    /**
     * When set, updateSettingsHighlight cancels the settings-button fade and hides both the button
     * and its expanded area instead of restarting the fade.
     */
    public boolean highlightHidden;
    public SettingsListener listener;

    /**
     * Null-tolerant so a layout variant without a given close button is simply skipped; every
     * bound button gets its own CloseClickListener with code 2.
     */
    public static void bindCloseButton(ImageView closeButton) {
        if (closeButton != null) {
            closeButton.setOnClickListener(new CloseClickListener(2));
        }
    }

    /**
     * Static helper for callers outside the instance, such as animation listeners, that need to
     * remove the tint once an advice is gone.
     */
    public static void hideAdviceTint(ReaderSettingsPanel panel) {
        panel.adviceBackgroundTint.setVisibility(View.GONE);
    }

    /**
     * Collects every view by id from rootView, so the root must already be inflated; several views
     * later used without null checks (the settings container, tab layout, slider, auto-bright
     * views, advice layouts) must exist in it.
     */
    public ReaderSettingsPanel(androidx.fragment.app.j activity, View rootView, ReaderInterfaceClickListener listener,
                               ReaderPresenter readerPresenter) {
        this.activity = activity;
        presenter = readerPresenter;
        this.rootView = rootView;
        resources = activity.getResources();
        readerSettingsContainer = rootView.findViewById(R.id.rootBottomSettings);
        bookmarkCheckBox = rootView.findViewById(R.id.cbPageBookmark);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        tabDivider = rootView.findViewById(R.id.bottomTabLayoutDivider);
        rootLayout = rootView.findViewById(R.id.rootConstraint);
        verticalSlider = rootView.findViewById(R.id.vsReaderSlider);
        sliderCloseField = rootView.findViewById(R.id.readerSliderCloseClickField);
        autoBrightCheckBox = rootView.findViewById(R.id.cbAutoBright);
        autoBrightCaption = rootView.findViewById(R.id.tvAutoBrightCaption);
        //back button
        backButton = rootView.findViewById(R.id.imgBack);
        backAdviceImage = rootView.findViewById(R.id.imgBackAdvice);
        //settings button
        toggleSettingsButton = rootView.findViewById(R.id.toggleSettingsButton);//toggle settings button
        readerSettingsButton = rootView.findViewById(R.id.imgReaderSettings);//reader settings button collapsed
        readerSettingsArea = rootView.findViewById(R.id.imgReaderSettingsArea);//reader settings button expanded
        //advices
        openSettingsAdvice = rootView.findViewById(R.id.layoutOpenSettingsAdvice);
        backToLibraryAdvice = rootView.findViewById(R.id.layoutBackToLibraryAdvice);
        readProgressAdvice = rootView.findViewById(R.id.layoutReadProgressAdvice);
        closeSettingsAdvice = rootView.findViewById(R.id.layoutAdviceCloseSettings);
        sliderAdvice = rootView.findViewById(R.id.layoutAdviceSlider);
        moreSettingsAdvice = rootView.findViewById(R.id.layoutAdviceMoreSettings);
        adviceBackgroundTint = rootView.findViewById(R.id.vAdvicesBackgroundTint);
        colorPickerAdvice = rootView.findViewById(R.id.layoutAdviceColorPicker);
        writeCommentPicker = rootView.findViewById(R.id.layoutWriteCommentPicker);
        backToDefaultScale = rootView.findViewById(R.id.layoutBackToDefaultScale);
        colorProgressAdvice = rootView.findViewById(R.id.layout_colored_progress_advice);
        colorProgressAdviceBottom = rootView.findViewById(R.id.layout_colored_progress_advice_bottom);

        defaultScaleView = rootView.findViewById(R.id.ivDefaultScaleColored);//back to default scale dialog
        pageInfoText = rootView.findViewById(R.id.tvPageInfoAdvice);//current page info in slider advice dialog
        threeDotsIcon = rootView.findViewById(R.id.ivThreeDots);//dots in slider advice
        pageInfoBackground = rootView.findViewById(R.id.pageInfoAdviceBackground);//background of current page info
        highlightedSettingsIcon = rootView.findViewById(R.id.imgReaderSettingsHighlighted);//settings icon used in short advice

        View backToDefaultScaleCloseBtn = rootView.findViewById(R.id.ivBackToDefaultScaleCloseButton);
        splashStub = rootView.findViewById(R.id.readerSplashStub);

        finishBookDialog = rootView.findViewById(R.id.finishBookDialog);
        finishProposalTitle = rootView.findViewById(R.id.tvFinishBookDialogProposalTitle);
        finishOkButton = rootView.findViewById(R.id.tvOkFinishBookDialog);
        finishApprovalTitle = rootView.findViewById(R.id.tvFinishBookDialogApprovalTitle);

        ImageView openSettingsCloseBtn = rootView.findViewById(R.id.ivOpenSettingsAdviceCloseButton);
        ImageView backToLibraryCloseBtn = rootView.findViewById(R.id.ivBackToLibraryCloseButton);
        ImageView readProgressCloseBtn = rootView.findViewById(R.id.ivCloseReadProgressAdvice);
        ImageView closeSettingsCloseBtn = rootView.findViewById(R.id.ivCloseCloseSettingsAdvice);
        ImageView sliderCloseBtn = rootView.findViewById(R.id.ivVerticalSliderCloseButton);
        ImageView moreSettingsCloseBtn = rootView.findViewById(R.id.ivMoreSettingsCloseButton);
        ImageView colorPickerCloseBtn = rootView.findViewById(R.id.ivCloseColorPickerAdvice);
        ImageView writeCommentCloseBtn = rootView.findViewById(R.id.ivWriteCommentCloseButton);

        bindCloseButton(openSettingsCloseBtn);
        bindCloseButton(backToLibraryCloseBtn);
        bindCloseButton(readProgressCloseBtn);
        bindCloseButton(closeSettingsCloseBtn);
        bindCloseButton(sliderCloseBtn);
        bindCloseButton(moreSettingsCloseBtn);
        bindCloseButton(colorPickerCloseBtn);
        bindCloseButton(writeCommentCloseBtn);

        //screen
        Point displaySize = DisplayUtils.getScreenSize(activity);
        screenHeight = displaySize.y;
        // The screen width stored here serves as the panel width in layoutVerticalSlider when the
        // container has no measured height.
        topInset = ViewUtils.getScreenWidth(activity);

        sidePanelMargin = (int) activity.getResources().getDimension(R.dimen.margin_side_settings_panel_reader);
        topControlsMargin = (int) activity.getResources().getDimension(R.dimen.margin_outside_reader_top_controls);

        isTablet = resources.getBoolean(R.bool.is_tablet);
        isLandscape = resources.getBoolean(R.bool.is_landscape);

        // These resource reads give whole pixel sizes and replace the float-truncated values
        // assigned just above.
        sidePanelMargin = resources.getDimensionPixelSize(R.dimen.margin_side_settings_panel_reader);
        topControlsMargin = resources.getDimensionPixelSize(R.dimen.margin_outside_reader_top_controls);
        isTablet = resources.getBoolean(R.bool.is_tablet);
        autoBrightCheckboxMargin = resources.getDimensionPixelSize(R.dimen.margin_side_autobright_checkbox);
        autoBrightButtonSize = resources.getDimensionPixelSize(R.dimen.size_auto_bright_button);
        toggleUpIcon = DrawableUtils.getDrawable(activity, R.drawable.ic_btn_toggle_settings_up);
        toggleDownIcon = DrawableUtils.getDrawable(activity, R.drawable.ic_btn_toggle_settings_down);

        boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        // Either a permanent menu key, or both a back and a home key, counts as hardware keys; a
        // device with only a back key does not.
        hasHardwareKeys = hasMenuKey || (hasBackKey && hasHomeKey);
        tabLayoutHeight = resources.getDimensionPixelSize(R.dimen.height_settings_tablayout);
        // Two height sources are compared: DisplayUtils.getScreenSize and getDisplaySize, which
        // reads Display.getMetrics; a null result from the latter counts as height 0.
        Point sysDisplaySize = DisplayUtils.getScreenSize(activity);
        int usableHeight = sysDisplaySize.y;
        Point display = getDisplaySize(activity);
        int realHeight = display == null ? 0 : display.y;
        Resources reflectrionResources = activity.getResources();
        int navigationBarHeight = 0;
        // The system navigation bar height is looked up by resource name in the "android" package;
        // getIdentifier returns 0 when the name does not exist, which leaves navigationBarHeight
        // at 0.
        int id = reflectrionResources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            navigationBarHeight = reflectrionResources.getDimensionPixelSize(id);
        }

        //check if exist navigation panel
        int visibleNavbar = usableHeight - realHeight;
        // Only the part of the height difference that exceeds the navigation bar is kept: with
        // usable 2400, real 2200 and bar 126 the difference 200 gives 74; a difference of 100 or a
        // negative one gives 0, as does a bar height of 0.
        this.bottomNavInset = (navigationBarHeight > 0 && visibleNavbar > navigationBarHeight) ?
                visibleNavbar - navigationBarHeight : 0;

        sliderAdviceHeight = resources.getDimensionPixelSize(R.dimen.height_slider_advice_height);
        sliderAdvicePadding = resources.getDimensionPixelSize(R.dimen.padding_left_slider_advice);
        standardAdviceHeight = resources.getDimensionPixelSize(R.dimen.height_advice_standart);
        standardAdviceWidth = resources.getDimensionPixelSize(R.dimen.width_advice_standart);
        colorPickerAdviceMargin = resources.getDimensionPixelSize(R.dimen.margin_bottom_color_picker_advice);
        // With screen height 2000, tab strip 48, margin 16 and top button 40 the base is 2000 - 48
        // - 16 - 40 = 1896.
        settingsPanelBase = screenHeight - tabLayoutHeight -
                resources.getDimensionPixelSize(R.dimen.margin_settings_normal) -
                resources.getDimensionPixelSize(R.dimen.size_settings_top_panel_button);
        settingsContainerHeight = (int) activity.getResources().getDimension(R.dimen.height_container_reader_settings);
        finishBookHeight = (int) activity.getResources().getDimension(R.dimen.height_layout_finish_book);

        // On a landscape phone the container fills the whole screen height and gets no top margin;
        // tablets and portrait use the dimension resources.
        if (isLandscape && !isTablet) {
            settingsContainerHeight = screenHeight;
            panelTopMargin = 0;
        } else {
            panelTopMargin = resources.getDimensionPixelSize(R.dimen.margin_top_settings_panel_reader);
        }
        // Computed after the landscape override, so on a landscape phone it is screenHeight minus
        // the tab strip height.
        hiddenOffset = settingsContainerHeight - tabLayoutHeight;
        dimColor = resources.getColor(R.color.blue_indigo_opacity_55_percent);
        accentColor = resources.getColor(R.color.blue_indigo);
        indicatorColor = resources.getColor(R.color.blue_indigo);
        inactiveColor = resources.getColor(R.color.blue_port_gore_dark);

        // A non-zero bottom inset swaps in the long variant of the highlighted settings icon used
        // by the short advice.
        if (bottomNavInset > 0) {
            highlightedSettingsIcon.setImageResource(R.drawable.ic_btn_reader_settings_highlighted_long);
        }

        // This close button is wired to the caller's ReaderInterfaceClickListener, unlike the
        // advice close buttons bound above with CloseClickListener.
        backToDefaultScaleCloseBtn.setOnClickListener(listener);
    }

    /**
     * Moves the auto-brightness checkbox and caption so the checkbox sits left of the slider with
     * autoBrightCheckboxMargin between them and its bottom aligned with the slider bottom; only
     * done while the slider shows brightness.
     */
    public final void updateAutoBright() {
        VerticalSlider slider = verticalSlider;
        if (slider.getValueType() != SliderValueType.BRIGHTNESS) return;
        // Before the slider is measured its height comes from sliderRect, so layoutVerticalSlider
        // must have set it.
        int sliderHeight = slider.getHeight() != 0 ? slider.getHeight() : sliderRect.height();
        int height = autoBrightCheckBox.getHeight() != 0 ? autoBrightCheckBox.getHeight() : autoBrightButtonSize;
        CheckBox checkBox = autoBrightCheckBox;
        int width = checkBox.getWidth() != 0 ? checkBox.getWidth() : autoBrightButtonSize;
        // getX includes any current translation, while setTranslationX below sets an absolute one;
        // layoutVerticalSlider resets the checkbox translation to 0 first so getX equals its
        // layout position. Example: slider x 800, width 48, margin 16, checkbox x 0 gives 736.
        float transX = slider.getX() - width - autoBrightCheckboxMargin - checkBox.getX();
        TextView caption = autoBrightCaption;
        // The caption gets exactly the checkbox's offsets so the two keep their layout distance
        // from each other.
        if (transX != 0) {
            checkBox.setTranslationX(transX);
            caption.setTranslationX(transX);
        }
        // Aligns bottoms: slider y 1000, height 400, checkbox height 48 and checkbox y 0 give 1000
        // + 400 - 48 = 1352.
        float transY = slider.getY() + sliderHeight - height - checkBox.getY();
        if (transY != 0) {
            checkBox.setTranslationY(transY);
            caption.setTranslationY(transY);
            checkBox.postInvalidate();
        }
        checkBox.setVisibility(View.VISIBLE);
        caption.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the default display's width and height from Display.getMetrics, or null when no
     * window manager service is available.
     */
    public static Point getDisplaySize(final androidx.fragment.app.j context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getMetrics(realMetrics);
            return new Point(realMetrics.widthPixels, realMetrics.heightPixels);
        } else return null;
    }

    /**
     * Animate visibility advice
     *
     * @param show    show or hide
     * @param animate animate visibility or not
     */
    public final void toggleBackToLibraryAdvice(boolean show, boolean animate) {
        // Showing places the advice one slideDistance to the left, makes it visible and slides it
        // to x 0 over 150 ms (0 when not animated); hiding happens only if it is currently
        // visible, and first swaps the back-advice image for the normal back button.
        if (show) {
            showAdviceTint();
            backToLibraryAdvice.setX(-slideDistance);
            backToLibraryAdvice.setVisibility(View.VISIBLE);
            backToLibraryAdvice.animate()
                    .x(0)
                    .setDuration(animate ? 150 : 0)
                    .setListener(new AnimationEndListener(ReaderSettingsPanel.this, 12));
        } else if (backToLibraryAdvice.getVisibility() == View.VISIBLE) {
            backAdviceImage.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.VISIBLE);
            backToLibraryAdvice.animate()
                    .x(-slideDistance)
                    .setDuration(animate ? 150 : 0)
                    .setListener(new AnimationEndListener(ReaderSettingsPanel.this, 13));
        }
    }

    /**
     * Animate visibility advice
     *
     * @param show    show or hide
     * @param animate animate visibility or not
     */
    public final void toggleCloseSettingsAdvice(boolean show, boolean animate) {
        // Same slide pattern as the back-to-library advice with 300 ms; the show path sets a null
        // listener because the view's animator keeps its last listener, and the hide listener with
        // code 8 would otherwise fire again when the show animation ends.
        if (show) {
            showAdviceTint();
            closeSettingsAdvice.setX(-slideDistance);
            closeSettingsAdvice.setVisibility(View.VISIBLE);
            closeSettingsAdvice.animate()
                    .x(0)
                    .setDuration(animate ? 300 : 0)
                    .setListener(null);
        } else if (closeSettingsAdvice.getVisibility() == View.VISIBLE) {
            closeSettingsAdvice.animate()
                    .x(-slideDistance)
                    .setDuration(animate ? 300 : 0)
                    .setListener(new AnimationEndListener(ReaderSettingsPanel.this, 8));
        }
    }

    /**
     * The tint is made untouchable through ViewUtils before it is shown; every advice that slides
     * in calls this first.
     */
    public final void showAdviceTint() {
        View tint = adviceBackgroundTint;
        ViewUtils.makeUntouchable(tint);
        tint.setVisibility(View.VISIBLE);
    }

    /**
     * A visible slider is hidden together with its close-click field before the checkbox and
     * caption visibility is chosen from the slider's value type and visibility.
     */
    public final void updateAutoBrightVisibility() {
        if (verticalSlider != null && verticalSlider.getVisibility() == View.VISIBLE) {
            setSliderVisible(false);
        }
        if (verticalSlider.getValueType() == SliderValueType.BRIGHTNESS && verticalSlider.getVisibility() == View.VISIBLE) {
            autoBrightCheckBox.setVisibility(View.VISIBLE);
            autoBrightCaption.setVisibility(View.VISIBLE);
        } else {
            autoBrightCheckBox.setVisibility(View.INVISIBLE);
            autoBrightCaption.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows or hides the colored read-progress advice, choosing the top or bottom layout by how
     * far into the book the reader is; nothing happens when the presenter has no current page
     * info.
     */
    public final void updateColorProgressAdvice(boolean show, boolean animate) {
        Float currentPercent = null;
        Integer currentProgress;
        if (presenter.component.currentPageInfo != null) {
            // Float division of current page by page count: page 30 of 200 gives 0.15, page 150
            // gives 0.75; a page count of 0 yields Infinity or NaN rather than an exception.
            currentPercent = (float) presenter.component.currentPageInfo.getCurrentPage() / presenter.component.currentPageInfo.getPageCount();
        }
        // The marker color is only fetched when showing; on hide it stays null and no background
        // is set.
        currentProgress = show ? presenter.getCurrentPageMarkerColor() : null;

        if (currentPercent != null) {
            float percent = (currentPercent);
            // Above half of the book the bottom layout is used, so 0.75 picks
            // colorProgressAdviceBottom and 0.15 picks colorProgressAdvice; NaN compares false and
            // picks the top one.
            ConstraintLayout layout = percent > 0.5 ? colorProgressAdviceBottom : colorProgressAdvice;
            ImageView adviceClose = layout.findViewById(R.id.ivColorProgressAdviceCloseButton);
            if (adviceClose != null) {
                // The close button is rebound on every call with a new ColorProgressCloseListener
                // carrying code 18.
                adviceClose.setOnClickListener(new ColorProgressCloseListener(ReaderSettingsPanel.this, 18));
            }

            ReadProgressSeekBar adviceSeekBar = layout.findViewById(R.id.adviceReadProgressSeekBar);
            CheckBox adviceCheckBox = layout.findViewById(R.id.cbAdviceColorMarker);
            TextView adviceStatusText = layout.findViewById(R.id.tvAdviceColorMarkerLabelText);

            boolean colorMarkerEnabled = presenter.isColorMarkerEnabled();
            adviceCheckBox.setChecked(presenter.hasColorMarkers() && colorMarkerEnabled);

            // The seek bar shows fixed sample progress of 95 out of 100 rather than the real
            // position, and gets its own touch listener with code 1.
            adviceSeekBar.bindPresenter(presenter);
            adviceSeekBar.setMax(100);
            adviceSeekBar.setProgress(95);
            adviceSeekBar.seekBar.setOnTouchListener(new SeekBarTouchListener(1));

            Resources resources = this.resources;
            // With markers enabled the presenter's copy of the marker colors is shown only when
            // non-empty; with them disabled a single orange sample mark is drawn instead.
            if (colorMarkerEnabled) {
                ArrayList<Integer> sampleMarkers = presenter.getColorInfoListCopy();
                if (sampleMarkers != null && !sampleMarkers.isEmpty()) {
                    adviceSeekBar.setPageMarks(sampleMarkers, false, resources.getColor(R.color.main_text_black_40_opacity));
                }
            } else {
                adviceSeekBar.setPageMarks(Collections
                                .singletonList(resources.getColor(R.color.orange_losos)),
                        false, resources.getColor(R.color.main_text_black_40_opacity));
            }

            boolean hasColorMarkers = presenter.hasColorMarkers();
            // Click listeners on both the checkbox and its label (codes 0 and 1) are only
            // installed when the book has markers; the label text reflects the enabled state.
            if (hasColorMarkers) {
                adviceCheckBox.setEnabled(true);
                adviceCheckBox.setChecked(presenter.isColorMarkerEnabled());
                adviceStatusText.setText(presenter.isColorMarkerEnabled() ? R.string.tvEnabled : R.string.tvDisabled);

                adviceCheckBox.setOnClickListener(new ColorMarkerClickListener(this, adviceCheckBox, adviceStatusText, adviceSeekBar, 0));
                adviceStatusText.setOnClickListener(new ColorMarkerClickListener(this, adviceCheckBox, adviceStatusText, adviceSeekBar, 1));

                adviceCheckBox.setAlpha(1);
                adviceStatusText.setAlpha(1);
            } else {
                adviceCheckBox.setChecked(false);
            }
            // This final block sets the enabled state and alpha for both cases, so the checkbox
            // ends at alpha 0.6 whenever it is unchecked, even after the alpha of 1 set above, and
            // the label at 0.6 when the book has no markers.
            adviceCheckBox.setEnabled(hasColorMarkers);
            adviceCheckBox.setAlpha(adviceCheckBox.isChecked() ? 1f : 0.6f);
            adviceStatusText.setAlpha(hasColorMarkers ? 1 : 0.6f);


            View coloredProgress = layout.findViewById(R.id.vAdviceColoredProgress);
            ConstraintLayout.LayoutParams progressLp = (ConstraintLayout.LayoutParams) coloredProgress.getLayoutParams();
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) layout.getLayoutParams();

            if (show) {
                showAdviceTint();
                layout.setX(-slideDistance);
                layout.setVisibility(View.VISIBLE);
                // Field A of both the colored bar's and the layout's ConstraintLayout params
                // receives the page fraction, and the bar's top margin comes from
                // ViewUtils.getTopOffset.
                progressLp.A = currentPercent;
                progressLp.topMargin = ViewUtils.getTopOffset(activity);
                lp.A = currentPercent;
                // The mutated params are set back so the views request a new layout with the
                // changed values.
                layout.setLayoutParams(lp);
                coloredProgress.setLayoutParams(progressLp);
                if (currentProgress != null) {
                    coloredProgress.setBackgroundColor(currentProgress);
                }

                // A null listener clears any hide listener left on this view's animator from an
                // earlier hide.
                layout.animate().x(0).setDuration(animate ? 150 : 0).setListener(null);
            } else if (layout.getVisibility() == View.VISIBLE) {
                // Hiding slides the layout left by slideDistance and leaves the rest of the hide
                // to ColorProgressHideListener.
                layout.animate()
                        .x(-slideDistance)
                        .setDuration(animate ? 150 : 0)
                        .setListener(new ColorProgressHideListener(this, layout));
            }
        }
    }

    /**
     * The slider and its close-click field always change together; hidden means GONE, so neither
     * takes layout space.
     */
    public final void setSliderVisible(boolean visible) {
        verticalSlider.setVisibility(visible ? View.VISIBLE : View.GONE);
        sliderCloseField.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns a vertical offset only for tab position 1 in portrait and 0 otherwise. Example: base
     * 1896 on a phone without hardware keys subtracts the tab height 48 to give 1848, then a
     * bottom inset of 74 gives 1922; with hardware keys the tab height stays and panelTopMargin is
     * subtracted instead.
     */
    public final int computeSettingsOffset(int tabPosition) {
        boolean shouldOffset = tabPosition == 1 &&
                !isLandscape;
        if (shouldOffset) {
            int offset = settingsPanelBase;
            if (!hasHardwareKeys && !isTablet) {
                offset -= tabLayoutHeight;
            }
            if (bottomNavInset != 0) {
                offset += bottomNavInset;
            }
            if (hasHardwareKeys) {
                offset -= panelTopMargin;
            }
            return offset;
        }
        return 0;
    }

    /**
     * Does nothing unless the dialog is visible; otherwise slides it down by its own layout height
     * over 300 ms and leaves the rest to the end listener with code 17.
     */
    public final void hideFinishBookDialog() {
        RoundedCornersConstraintLayout dialog = finishBookDialog;
        if (dialog.getVisibility() != View.VISIBLE) return;
        dialog.animate().translationY(finishBookHeight)
                .setDuration(300)
                .setListener(new AnimationEndListener(ReaderSettingsPanel.this, 17));
    }

    /**
     * Delegates to updateAutoBrightVisibility.
     */
    public final void updateAutoBrightVisibilityOnHide() {
        updateAutoBrightVisibility();
    }

    /**
     * Shows or hides the settings panel, recolors the tabs and the toggle button
     *
     * @param mode    panel mode
     * @param state   state passed to the animation listener
     * @param animate animate the panel or not
     */
    public final void animateSettingsPanel(int mode, int state, boolean animate) {
        // SettingsPanelMode.ordinal maps the mode to an index; index 0 is the collapsed look
        // (divider gone, inactive indicator, up icon, container translated by hiddenOffset), every
        // other index is the expanded look with translation 0 and the down icon.
        int modeIndex = SettingsPanelMode.ordinal(mode);
        int selectedColor = accentColor;
        View divider = tabDivider;
        int tabIndicatorColor;
        Drawable toggleIcon;
        int tabTextColor;
        int translation;
        if (modeIndex != 0) {
            divider.setVisibility(View.VISIBLE);
            tabIndicatorColor = indicatorColor;
            tabTextColor = dimColor;
            toggleIcon = toggleDownIcon;
            translation = 0;
        } else {
            divider.setVisibility(View.GONE);
            translation = hiddenOffset;
            tabIndicatorColor = inactiveColor;
            toggleIcon = toggleUpIcon;
            tabTextColor = selectedColor;
        }
        toggleSettingsButton.setImageDrawable(toggleIcon);
        TabLayout tabs = tabLayout;
        tabs.setSelectedTabIndicatorColor(tabIndicatorColor);
        // The selected tab text always uses accentColor; unselected text is accent when collapsed
        // and dimColor when expanded.
        tabs.setTabTextColors(TabLayout.createColorStateList(tabTextColor, selectedColor));
        // State 4 is turned into 0 for mode 2 before it reaches the animation listener.
        if (state == 4 && mode == 2) {
            state = 0;
        }
        View container = readerSettingsContainer;
        // Without animation the container is first placed at y equal to the screen height, then
        // the 0 ms animation sets its final translation, so the listener still runs.
        if (!animate) {
            container.setY(screenHeight);
        }
        container.animate().translationY(translation).setDuration(animate ? 150L : 0L)
                .setListener(new SettingsPanelAnimationListener(this, state));
    }

    /**
     * When not hidden, restarts the fade of the settings button: full alpha, visible only while
     * the settings container is not visible, then an alpha animation from 1 to 0 that waits 5000
     * ms and lasts 150 ms, with listener code 1.
     */
    public final void updateSettingsHighlight() {
        if (highlightHidden) {
            Animation highlight = readerSettingsButton.getAnimation();
            if (highlight != null) {
                highlight.cancel();
            }
            // Only the animation currently attached to the button is cancelled; both the button
            // and its expanded area end up GONE.
            readerSettingsButton.setVisibility(View.GONE);
            readerSettingsArea.setVisibility(View.GONE);
        } else {
            readerSettingsButton.setAlpha(1f);
            if (readerSettingsContainer.getVisibility() != View.VISIBLE) {
                readerSettingsButton.setVisibility(View.VISIBLE);
            }
            readerSettingsArea.setVisibility(View.GONE);

            Animation animation = new AlphaAnimation(1f, 0.0f);
            animation.setStartOffset(5000);
            animation.setDuration(150);
            animation.setAnimationListener(new HighlightAnimationListener(ReaderSettingsPanel.this, 1));
            readerSettingsButton.setAnimation(animation);
            readerSettingsButton.startAnimation(animation);
        }
    }

    /**
     * Maps state 1 to 10 to one advice each and sends every advice its own show or hide, so any
     * call also hides the advices that do not match; a state such as 0 matches none and hides
     * every visible one.
     */
    public final void showAdviceForState(int state, boolean animate) {
        boolean isOpenSettings = state == 1;
        if (isOpenSettings) {
            showAdviceTint();
            // This advice enters from the right, starting one slideDistance to the right of x 0,
            // while the others enter from the left.
            openSettingsAdvice.setX(slideDistance);
            openSettingsAdvice.setVisibility(View.VISIBLE);
            openSettingsAdvice.animate()
                    .x(0)
                    .setDuration(animate ? 300 : 0)
                    .setListener(new AnimationEndListener(ReaderSettingsPanel.this, 0));
        } else {
            if (openSettingsAdvice.getVisibility() == View.VISIBLE) {
                openSettingsAdvice.animate()
                        .x(slideDistance)
                        .setDuration(animate ? 300 : 0)
                        .setListener(new AnimationEndListener(ReaderSettingsPanel.this, 1));
            }
        }

        toggleBackToLibraryAdvice(state == 2, animate);

        boolean isReadProgress = state == 3;
        if (isReadProgress) {
            showAdviceTint();
            readProgressAdvice.setX(-slideDistance);
            readProgressAdvice.setVisibility(View.VISIBLE);
            readProgressAdvice.animate()
                    .x(0)
                    .setDuration(animate ? 300 : 0)
                    .setListener(new AnimationEndListener(ReaderSettingsPanel.this, 9));
        } else {
            if (readProgressAdvice.getVisibility() == View.VISIBLE) {
                // Page info, its background and the dots are made invisible before the
                // read-progress advice slides out.
                pageInfoBackground.setVisibility(View.INVISIBLE);
                pageInfoText.setVisibility(View.INVISIBLE);
                threeDotsIcon.setVisibility(View.INVISIBLE);
                readProgressAdvice.animate()
                        .x(-slideDistance)
                        .setDuration(animate ? 300 : 0)
                        .setListener(new AnimationEndListener(ReaderSettingsPanel.this, 11));
            }
        }

        boolean isCloseSettings = state == 4;
        // State 4 is turned into a hide on landscape screens, so the close-settings advice never
        // shows there.
        toggleCloseSettingsAdvice(isCloseSettings && !isLandscape, animate); //hide advice for landscape mode

        boolean isSliderAdvice = state == 5;

        //bind slider with advice
        VerticalSlider slider = rootView.findViewById(R.id.vsFontSize);
        if (slider != null) {
            new Handler().postDelayed(
                    new FontSizeSliderAction(ReaderSettingsPanel.this, slider, isSliderAdvice, animate, 2),
                    300 //bind slider with advice after animation
            );
        }

        boolean isMoreSettingsAdvice = state == 6;
        View moreSettingsArrow = rootView.findViewById(R.id.imgArrowToggle);
        View moreSettingsHightligt = rootView.findViewById(R.id.ivMoreSettingsHighlight);
        // The more-settings advice is only handled on portrait phones; its width is set to
        // slideDistance before the highlight is applied 160 ms later.
        if (moreSettingsHightligt != null && moreSettingsArrow != null &&
                !isLandscape && !isTablet) {

            int width = Math.round(slideDistance);
            ViewGroup.LayoutParams paramsrams = moreSettingsAdvice.getLayoutParams();
            paramsrams.width = width;
            moreSettingsAdvice.setLayoutParams(paramsrams);

            new Handler().postDelayed(
                    new AdviceHighlightAction(ReaderSettingsPanel.this, moreSettingsArrow, moreSettingsHightligt, isMoreSettingsAdvice, animate, 1),
                    160 //bind highlight with advice after animation
            );
        }

        boolean isColorPickerAdvice = state == 7;
        View colorPickerArrow = rootView.findViewById(R.id.yellowColorButtonLayout);
        View colorPickerHighlight = rootView.findViewById(R.id.colorPickerHighlight);
        // Color picker (state 7) and write comment (state 8) highlights are also applied 300 ms
        // later, each only when its highlight view exists.
        if (colorPickerHighlight != null) {
            new Handler().postDelayed(
                    new AdviceHighlightAction(ReaderSettingsPanel.this, colorPickerHighlight, isColorPickerAdvice, colorPickerArrow, animate),
                    300 //bind highlight with advice after animation
            );
        }

        boolean isWriteCommentAdvice = state == 8;
        View writeCommentHighlight = rootView.findViewById(R.id.writeCommentButtonHighlight);
        View panelCenter = rootView.findViewById(R.id.panelCenter);
        if (writeCommentHighlight != null) {
            new Handler().postDelayed(
                    new AdviceHighlightAction(ReaderSettingsPanel.this, panelCenter, writeCommentHighlight, isWriteCommentAdvice, animate, 0),
                    300 //bind highlight with advice after animation
            );
        }

        boolean isBackToDefaultScale = state == 9;
        // State 9 slides the back-to-default-scale advice in from the left over 150 ms, with end
        // listener codes 3 on show and 4 on hide.
        if (isBackToDefaultScale) {
            showAdviceTint();
            backToDefaultScale.setX(-slideDistance);
            backToDefaultScale.setVisibility(View.VISIBLE);
            backToDefaultScale.animate()
                    .x(0)
                    .setDuration(animate ? 150 : 0)
                    .setListener(new AnimationEndListener(ReaderSettingsPanel.this, 3));
        } else {
            if (backToDefaultScale.getVisibility() == View.VISIBLE) {
                backToDefaultScale.animate()
                        .x(-slideDistance)
                        .setDuration(animate ? 150 : 0)
                        .setListener(new AnimationEndListener(ReaderSettingsPanel.this, 4));
            }
        }

        boolean isReadProgressColorsAdvice = state == 10;
        // Called on every state change, so the colored progress advice is hidden whenever the
        // state is not 10.
        updateColorProgressAdvice(isReadProgressColorsAdvice, animate);
    }

    /**
     * Computes sliderRect, the slider's target bounds, from the pressed button's bounds in config,
     * then either grows the slider out of that button with an animation or places it at once
     * through constraints and translation.
     */
    public final void layoutVerticalSlider(final androidx.fragment.app.j context, View panel, SliderState config, boolean animate) {
        Rect bounds = config.bounds;
        // The slider is centred on the button: bounds.top 1200 and buttonHeight 100 give a centre
        // at 1250; a slider height of 400 then gives y 1050 and bottom 1450.
        int value = Math.round(bounds.top + config.buttonHeight / 2f);
        int x = bounds.left;
        int y = value;
        int buttonOffsetX = config.buttonIndex;

        int width = (int) context.getResources().getDimension(R.dimen.width_reader_vertical_slider);
        int height = (int) context.getResources().getDimension(R.dimen.height_reader_vertical_slider);
        int topBotMargin = Math.round(height / 2f);
        y -= topBotMargin;
        int bottom = value + topBotMargin;
        // If that bottom passes the panel height it is clamped: with a panel height of 1400 the
        // bottom becomes 1400 and y becomes 1000.
        if (bottom > panel.getHeight()) {
            bottom = panel.getHeight();
            y = bottom - height;
        }

        int rPanelHeight = panel.getHeight();

        final View rightPanel = readerSettingsContainer;
        // use saved variables about slider
        if (rPanelHeight == 0) {
            int panelWidth = isLandscape || isTablet
                    ? (int) context.getResources().getDimension(R.dimen.width_container_reader_settings)
                    : topInset;
            int marginLeft = 0;
            if (isTablet || isLandscape) {
                // On tablets and in landscape the panel sits on the right, so its left edge is the
                // screen width minus the panel width, and on tablets also minus the container's
                // right margin.
                marginLeft = topInset - panelWidth;
                if (isTablet) {
                    marginLeft -= ((ConstraintLayout.LayoutParams)rightPanel.getLayoutParams()).rightMargin;
                }
            }
            int sliderMarginOutside = (int) context.getResources().getDimension(R.dimen.margin_outside_vertical_slider);
            int sliderInnerMargin = (int) context.getResources().getDimension(R.dimen.margin_inner_vertical_slider);
            int sliderWidth = (int) context.getResources().getDimension(R.dimen.width_settings_vertical_slider);

            // The free width left after four slider buttons is split into two outer margins and
            // four inner margins: panel 1080 and slider width 150 give 480 free; outer 40 and
            // inner 20 give 40*2 + 20*4 - 1 = 159, so the outer margin is (int)(40/159*480) = 120
            // and the inner one (int)(480*20/159) = 60.
            float sliderBlockWidth = sliderInnerMargin * 4 + sliderMarginOutside * 2 - 1;
            float freeWidth = panelWidth - sliderWidth * 4;
            int rightMargin = (int) (sliderMarginOutside / sliderBlockWidth * freeWidth);
            int innerMargin = (int) (freeWidth * (sliderInnerMargin / sliderBlockWidth));
            rightMargin += marginLeft;//if slider is not in right panel

            // For button index 2 with those numbers x = 150*2 + 60*2 + 120 = 540, plus the panel's
            // left edge.
            x = sliderWidth * buttonOffsetX + (innerMargin * buttonOffsetX + rightMargin);

            // The panel top is 0 on a landscape phone and otherwise the screen height minus the
            // container height.
            int panelTop = (isLandscape && !context.getResources().getBoolean(R.bool.is_tablet))
                    ? 0
                    : screenHeight - (int) context.getResources().getDimension(R.dimen.height_container_reader_settings);


            // The slider starts 195 dp below the panel top and is pulled up by any overflow plus 4
            // dp: at density 2 with screen 2000, container 900 and slider 600, y = 1100 + 390 =
            // 1490, the overflow is -90, so y becomes 1490 - 90 - 8 = 1392.
            y = panelTop + ViewUtils.dpToPx(195);
            int execessHeight = screenHeight - (y + (int) context.getResources().getDimension(R.dimen.height_reader_vertical_slider));
            if (execessHeight < 0) {
                y += execessHeight - ViewUtils.dpToPx(4);
            }

            bottom = y + height;
        }

        sliderRect = new Rect(x, y, x + width, bottom);

        // The checkbox is hidden and its translation zeroed so a later updateAutoBright measures
        // from the layout position rather than from an old offset.
        autoBrightCheckBox.setVisibility(View.INVISIBLE);
        autoBrightCaption.setVisibility(View.INVISIBLE);
        autoBrightCheckBox.setTranslationX(0);
        autoBrightCheckBox.setTranslationY(0);

        final VerticalSlider slider = verticalSlider;
        if (animate) {
            // The slider first takes the button's exact position and size, then animates to
            // sliderRect over 150 ms; SliderUpdateListener gets the start width and height and
            // their differences to the target size, and the end listener has code 19.
            slider.setX(bounds.left);
            slider.setY(bounds.top);
            slider.getLayoutParams().width = bounds.width();
            slider.getLayoutParams().height = bounds.height();
            slider.applyConfig(config);
            slider.clearAnimation();

            final float dw = (float) sliderRect.width() - bounds.width();
            final float dh = (float) sliderRect.height() - bounds.height();
            float sw = (float) slider.getLayoutParams().width;
            float sh = (float) slider.getLayoutParams().height;

            setSliderVisible(true);
            slider.setAlpha(1f);
            slider.animate().setDuration(150).x(sliderRect.left).y(sliderRect.top)
                    .setListener(new AnimationEndListener(ReaderSettingsPanel.this, 19))
                    .setUpdateListener(
                            new SliderUpdateListener(ReaderSettingsPanel.this,
                                    sw,
                                    dw,
                                    sh,
                                    dh)
                    ).start();
        } else {
            setSliderVisible(true);
            slider.setAlpha(1f);

            // The slider's top, bottom and end constraints are cleared on the root layout so the
            // translations set below decide where it appears.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(rootLayout);
            constraintSet.clear(R.id.vsReaderSlider, ConstraintSet.BOTTOM);
            constraintSet.clear(R.id.vsReaderSlider, ConstraintSet.END);
            constraintSet.clear(R.id.vsReaderSlider, ConstraintSet.TOP);
            constraintSet.applyTo(rootLayout);

            if (isLandscape && !isTablet) {
                int rotation = Surface.ROTATION_0;
                WindowManager sysPanelRect = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (sysPanelRect != null) {
                    rotation = sysPanelRect.getDefaultDisplay().getRotation();
                }

                // On a landscape phone turned to ROTATION_90 the container's own layout params are
                // set back on it, which requests a new layout of it.
                if (rotation == Surface.ROTATION_90) {
                    ConstraintLayout.LayoutParams rightPanelParams = (ConstraintLayout.LayoutParams) rightPanel
                            .getLayoutParams();
                    rightPanel.setLayoutParams(rightPanelParams);
                }
            }
            // The slider takes sliderRect's size, the config and a border width of 0, and is
            // translated to sliderRect's top-left corner.
            ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) slider.getLayoutParams();
            lp.width = sliderRect.width();
            lp.height = sliderRect.height();
            slider.setLayoutParams(lp);
            slider.applyConfig(config);
            slider.setBorderWidth(0);

            slider.setTranslationX(sliderRect.left);
            slider.setTranslationY(sliderRect.top);
            // Runs after sliderRect exists and the slider has its size, so the checkbox is placed
            // against the final slider position.
            updateAutoBright();
        }
    }
}
