/*
 * Drives the on-screen chrome of a reading screen: the bottom settings panel in compact or full
 * mode, the back button and bookmark checkbox, a vertical value slider with its auto-brightness
 * checkbox, a finish-book dialog, a settings button that fades out after a delay, and a set of
 * advice overlays that slide or fade in over one shared tint view. The constructor looks up views
 * under a root view and precomputes pixel geometry, and initBookSettingsContainer must run
 * afterwards to set the horizontal hide offset and size the panel. setReaderModeOff and
 * setReaderModeOn are the main entry points; applySettingsMode animates the panel and, when that
 * animation ends, calls updateAdvicesVisibility, which shows at most one advice picked by
 * AdviceType and hides the others. Timing uses ViewPropertyAnimator listeners and
 * Handler.postDelayed on the calling thread's looper.
 */
package com.zalratec.books.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.zalratec.books.R;
import com.zalratec.books.data.ICallbackResultListener;
import com.zalratec.books.gui.misc.AdviceType;
import com.zalratec.books.gui.views.NavigationBarHelper;
import com.zalratec.books.gui.views.ReadProgressSeekBar;
import com.zalratec.books.gui.views.RoundedCornersConstraintLayout;
import com.zalratec.books.gui.views.verticalslider.VerticalSlider;
import com.zalratec.books.gui.views.verticalslider.VerticalSliderParams;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.Collections;
import java.util.List;

import unnamed.SettingType;

/**
 * All view and geometry fields are public and most are filled once in the constructor;
 * hiddenOffsetX and fullScreenHeight are only filled by initBookSettingsContainer, and
 * sliderBounds only by showReaderVerticalSlider, so those three keep their defaults until the
 * matching method has run.
 */
public class ReaderInterfaceAnimationHelper {

    public final Context context;
    public final Resources resources;
    /**
     * Kept so that views that may be absent from a given layout, such as the font size slider or
     * the advice highlights, are looked up on every call and null-checked there instead of being
     * cached here.
     */
    public View rootView;

    public RoundedCornersConstraintLayout bottomSettingsLayout;
    public CheckBox bookmarkCheckBox;
    public ConstraintLayout rootLayout;
    public VerticalSlider readerSlider;
    public CheckBox autoBrightCheckBox;
    public TextView autoBrightCaption;
    public View sliderCloseClickField;

    /**
     * Null until showReaderVerticalSlider runs; alignAutoBrightButton falls back to its height
     * when the slider has not been measured yet, so that fallback path needs
     * showReaderVerticalSlider to have run first.
     */
    public Rect sliderBounds;

    public ImageView backButton;
    public ImageView backAdviceButton;

    public TabLayout settingsTabLayout;
    public View bottomTabDivider;
    public ImageView toggleSettingsButton;
    public ImageView readerSettingsButton;
    public View readerSettingsArea;
    public ImageView readerSettingsHighlighted;
    public View advicesBackgroundTint;
    public View defaultScaleColored;
    public View splashStub;

    public View sliderAdvice;

    public View pageInfoAdviceBackground;
    public TextView pageInfoAdviceText;
    public ImageView threeDotsIcon;

    public RoundedCornersConstraintLayout finishBookDialog;
    public TextView finishBookProposalTitle;
    public TextView finishBookOkButton;
    public TextView finishBookApprovalTitle;

    public View openSettingsAdvice;
    public View backToLibraryAdvice;
    public View readProgressAdvice;
    public View closeSettingsAdvice;
    public View moreSettingsAdvice;
    public View colorPickerAdvice;
    public View writeCommentPicker;
    public View backToDefaultScaleAdvice;

    public final ColoredProgressAdviceHelper progressAdviceHelper;
    public ConstraintLayout coloredProgressAdvice;
    public ConstraintLayout coloredProgressAdviceBottom;

    /**
     * Read from CompatibilityUtils.getScreenSize; the panel, the color picker advice and the write
     * comment advice use it as the Y coordinate just below the visible area.
     */
    public int screenHeight;  // Full height of device screen
    public int screenWidth;

    // Padding for left/right side panel (including arrow back and bookmark)
    public int sidePanelMargin;
    public int autoBrightMargin;
    public int autoBrightSize;

    public int topMarginSettings;

    public int topControlsMargin;

    /**
     * Distance advices travel sideways to sit fully off-screen; left-side advices start at minus
     * this value and the open settings advice at plus this value. While it is still 0, every
     * advice appears in place with no slide.
     */
    public int hiddenOffsetX;
    public int fullScreenHeight;
    /**
     * Panel-relative Y used for the bookmark in compact portrait mode: screen height minus the tab
     * strip, the normal settings margin and the top panel button size.
     */
    public int compactSettingsOffset;
    // Height of settings container (full height)
    public int settingsContainerHeight;
    public int finishBookLayoutHeight;

    // Milliseconds to wait until settings button will hide after having been displayed
    private static final int HIDE_SETTINGS_BUTTON_DELAY_DEFAULT = 5000;

    /**
     * Translation that puts the panel in compact mode: the container height minus the tab strip
     * height, so the panel moves down by everything except the tab strip.
     */
    public int fullSettingsTranslation;

    public int tabTextColorInactive;
    public int accentColor;
    public int indicatorColor;
    public int darkTextColor;

    public float standardAdviceHeight;
    public float standardAdviceWidth;
    public float sliderAdviceHeight;
    public float colorPickerAdviceMarginBottom;

    public float sliderAdvicePaddingLeft;
    /**
     * Extra bottom padding when the measured navigation area is taller than the standard
     * navigation bar; 0 otherwise. It is added to the compact bookmark offset and switches the
     * highlighted settings icon to its long variant.
     */
    public int bottomNavPadding;
    public boolean hasHardwareKeyboard;

    public boolean isLandscape;
    public boolean isTablet;
    /**
     * When true, showButtonReaderSettingsAndHideAfterDelayIfNeed hides the settings button at once
     * instead of showing it and fading it out later.
     */
    public boolean alwaysHideButton;
    public int tabLayoutHeight;
    public Drawable toggleUpIcon;
    public Drawable toggleDownIcon;

    /**
     * Stored by setReaderModeOff on each call, replacing the callback from any earlier call.
     */
    public ICallbackResultListener<Boolean> resultListener;

    /**
     * COMPACT moves the panel down by fullSettingsTranslation and shows the up-arrow toggle; FULL
     * leaves it at translation 0 with the down-arrow toggle and the divider under the tabs.
     */
    public enum SettingsMode {
        COMPACT,
        FULL
    }

    /**
     * Sets the toggle icon and tab colors for the mode, then animates the panel's translationY;
     * updateAdvicesVisibility runs only from the end listener, so advices are laid over the panel
     * once it has settled. With animate false the duration is 0, but the end listener still runs,
     * so the same advice update happens.
     */
    public final void applySettingsMode(@NonNull SettingsMode mode,
                                        boolean animate,
                                        @Nullable AdviceType currentAdviceToShow) {
        int color;
        int textColor;
        int translation;
        Drawable icon;
        // The default label shares the FULL branch, so any mode other than COMPACT is treated as
        // FULL and every local is assigned before use.
        switch (mode) {
            default:
            case FULL: {
                translation = 0;
                color = indicatorColor;
                textColor = tabTextColorInactive;
                bottomTabDivider.setVisibility(View.VISIBLE);
                icon = toggleDownIcon;
                break;
            }
            case COMPACT: {
                translation = fullSettingsTranslation;
                color = darkTextColor;
                textColor = accentColor;
                bottomTabDivider.setVisibility(View.GONE);
                icon = toggleUpIcon;
                break;
            }
        }

        toggleSettingsButton.setImageDrawable(icon);
        settingsTabLayout.setSelectedTabIndicatorColor(color);
        // The selected tab text always uses the accent color; only the unselected text color and
        // the indicator color change between modes.
        settingsTabLayout.setTabTextColors(textColor, accentColor);

        // The close settings advice is dropped while the panel is in full mode, so that type shows
        // only in compact mode.
        if (currentAdviceToShow == AdviceType.CLOSE_SETTINGS && mode == SettingsMode.FULL) {
            currentAdviceToShow = null;
        }

        // Without animation the panel is first placed at the bottom edge of the screen, so the
        // zero-length animation below starts from a known position rather than from wherever an
        // earlier animation left it.
        if (!animate) {
            // Reset position to "Y hidden"
            bottomSettingsLayout.setY(screenHeight);
        }

        // The anonymous listener can only capture an effectively final local, and the parameter is
        // reassigned above, so a final copy is taken here.
        AdviceType finalCurrentAdviceToShow = currentAdviceToShow;
        bottomSettingsLayout.animate().translationY(translation).setDuration(animate ? 150 : 0).setListener(
            new BaseAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    updateAdvicesVisibility(finalCurrentAdviceToShow, animate);
                }
            }
        );
    }

    /**
     * The font size slider exists only in some layouts, so it is looked up on each call and the
     * method does nothing when it is absent. The 300 ms post leaves time for the panel animation
     * started by applySettingsMode to run before the advice appears.
     */
    public final void animateFontSizeSlider(boolean isVisible, boolean animate) {
        VerticalSlider fontSizeSlider = rootView.findViewById(R.id.vsFontSize);
        if (fontSizeSlider == null) {
            return;
        }
        int transitionDuration = 150;
        // The no-argument Handler binds to the calling thread's looper, so this method must be
        // called from a thread with a looper, in practice the UI thread.
        new Handler().postDelayed(() -> {
            if (isVisible) {
                showBackgroundTint();
                // Alpha is reset to 0 before the view is made visible so the fade always starts
                // from transparent, even if an earlier hide was cut off halfway.
                sliderAdvice.setAlpha(0);
                sliderAdvice.setVisibility(View.VISIBLE);

                // A 3 dp border marks the slider while its advice is shown; the hide branch sets
                // it back to 0.
                fontSizeSlider.setBorderWidth(ViewUtils.dpToPx(3));
                // Passing a null listener clears any end listener left from an earlier hide, which
                // would otherwise set the advice GONE when this fade-in ends.
                sliderAdvice.animate()
                        .alpha(1)
                        .setDuration(animate ? transitionDuration : 0)
                        .setListener(null);
            } else if (sliderAdvice.getVisibility() == View.VISIBLE) {
                fontSizeSlider.setBorderWidth(0f);
                sliderAdvice.animate()
                        .alpha(0)
                        .setDuration(animate ? transitionDuration : 0)
                        .setListener(new BaseAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                sliderAdvice.setVisibility(View.GONE);
                                advicesBackgroundTint.setVisibility(View.GONE);
                            }
                        });
            }
        }, 300);
    }

    /**
     * Slides the back to library advice in from the left edge and, once it has arrived, swaps the
     * plain back button for its highlighted copy. Hiding swaps the buttons back at once, then
     * slides the advice out and clears the tint.
     */
    public final void animateBackToLibraryAdvice(boolean showAdvice, boolean animate) {
        int transitionDuration = 150;
        if (showAdvice) {
            showBackgroundTint();
            // The advice is placed off-screen on the left before it becomes visible, so it never
            // flashes at its resting position.
            backToLibraryAdvice.setX(-hiddenOffsetX);
            backToLibraryAdvice.setVisibility(View.VISIBLE);
            backToLibraryAdvice.animate()
                    .x(0)
                    .setDuration(animate ? transitionDuration : 0)
                    .setListener(new BaseAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            backAdviceButton.setVisibility(View.VISIBLE);
                            backButton.setVisibility(View.INVISIBLE);
                        }
                    });
        } else if (backToLibraryAdvice.getVisibility() == View.VISIBLE) {
            // The buttons are swapped before the slide-out starts, so the highlighted copy is gone
            // while the advice is still moving away.
            backAdviceButton.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.VISIBLE);
            backToLibraryAdvice.animate()
                    .x(-hiddenOffsetX)
                    .setDuration(animate ? transitionDuration : 0)
                    .setListener(new BaseAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            backToLibraryAdvice.setVisibility(View.GONE);
                            advicesBackgroundTint.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Same slide pattern as the back to library advice, at 300 ms instead of 150 ms. The show
     * branch clears the listener, so a hide listener from an earlier call cannot set the advice
     * GONE after it has slid back in.
     */
    public final void animateCloseSettingsAdvice(boolean showAdvice, boolean animate) {
        int transitionDuration = 300;
        if (showAdvice) {
            showBackgroundTint();
            closeSettingsAdvice.setX(-hiddenOffsetX);
            closeSettingsAdvice.setVisibility(View.VISIBLE);
            closeSettingsAdvice.animate()
                    .x(0)
                    .setDuration(animate ? transitionDuration : 0)
                    .setListener(null);
        } else if (closeSettingsAdvice.getVisibility() == View.VISIBLE) {
            closeSettingsAdvice.animate()
                    .x(-hiddenOffsetX)
                    .setDuration(animate ? transitionDuration : 0)
                    .setListener(new BaseAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            closeSettingsAdvice.setVisibility(View.GONE);
                            advicesBackgroundTint.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Chooses one of two advice layouts from the book progress, fills its demo seek bar and color
     * marker controls, then slides it in or out from the left. The controls are rebound on every
     * call, including hide calls, so their state always reflects the helper at call time.
     */
    public final void animateColoredProgressAdvice(boolean showAdvice, boolean animate) {
        Float bookProgress = progressAdviceHelper.getBookProgress();
        Integer pageBookmarkColor = null;
        if (showAdvice) {
            pageBookmarkColor = progressAdviceHelper.getPageMarkerColor();
        }
        // A null progress stops everything, including the hide branch, so an advice that is
        // showing stays on screen while the progress is unknown.
        if (bookProgress == null) {
            return;
        }

        ConstraintLayout currentLayout;
        // Past the halfway point the bottom variant is used; for example, progress 0.7 picks
        // coloredProgressAdviceBottom and 0.5 picks coloredProgressAdvice.
        if (bookProgress > 0.5f) {
            currentLayout = this.coloredProgressAdviceBottom;
        } else {
            currentLayout = this.coloredProgressAdvice;
        }
        View vColoredProgress = currentLayout.findViewById(R.id.vAdviceColoredProgress);
        ReadProgressSeekBar adviceProgressSeekBar = (ReadProgressSeekBar) currentLayout.findViewById(R.id.adviceReadProgressSeekBar);

        ConstraintLayout.LayoutParams readProgressViewLayoutParams = (ConstraintLayout.LayoutParams) vColoredProgress.getLayoutParams();
        ConstraintLayout.LayoutParams rootParams = (ConstraintLayout.LayoutParams) currentLayout.getLayoutParams();

        int animationDuration = 150;

        ImageView btnCancel = currentLayout.findViewById(R.id.ivColorProgressAdviceCloseButton);
        if (btnCancel != null) {
            // Clicking the close button runs this method again with showAdvice false, which slides
            // the same layout out.
            btnCancel.setOnClickListener(v -> animateColoredProgressAdvice(false, true));
        }

        CheckBox cbAdviceColorMarker = (CheckBox) currentLayout.findViewById(R.id.cbAdviceColorMarker);
        TextView tvAdviceColorMarkerLabelText = (TextView) currentLayout.findViewById(R.id.tvAdviceColorMarkerLabelText);
        boolean isColorMarkersEnabled = progressAdviceHelper.isColorMarkersEnabled();
        // The checkbox starts checked only when a marker is available and markers are enabled; the
        // availability branch below then sets it again.
        cbAdviceColorMarker.setChecked(progressAdviceHelper.isColorMarkerAvailable() && isColorMarkersEnabled);

        // The helper passed to the constructor must also be a ReaderPresenter, otherwise this cast
        // throws ClassCastException.
        adviceProgressSeekBar.bindPresenter((ReaderPresenter) progressAdviceHelper);
        adviceProgressSeekBar.setMax(100);
        // The demo bar is fixed at 95 of 100 and seeking is turned off, so it shows a nearly full
        // book no matter where the reader is.
        adviceProgressSeekBar.setProgress(95);
        adviceProgressSeekBar.disableSeeking();

        // With markers off, the demo shows a single orange mark; with markers on, the chapter
        // colors are used only when the list is non-null and non-empty, otherwise the bar keeps
        // whatever marks it already had.
        if (!isColorMarkersEnabled) {
            adviceProgressSeekBar.setPageMarks(
                    Collections.singletonList(resources.getColor(R.color.orange_losos)),
                    false,
                    resources.getColor(R.color.main_text_black_40_opacity)
            );
        } else {
            List<Integer> colorInfoList = progressAdviceHelper.getColorInfoList();
            if (colorInfoList != null && !colorInfoList.isEmpty()) {
                adviceProgressSeekBar.setPageMarks(
                        colorInfoList,
                        false,
                        resources.getColor(R.color.main_text_black_40_opacity)
                );
            }
        }

        if (progressAdviceHelper.isColorMarkerAvailable()) {
            cbAdviceColorMarker.setEnabled(true);
            cbAdviceColorMarker.setChecked(progressAdviceHelper.isColorMarkersEnabled());
            tvAdviceColorMarkerLabelText.setText(
                    progressAdviceHelper.isColorMarkersEnabled() ?
                    R.string.tvEnabled : R.string.tvDisabled);

            // Clicking the checkbox has already flipped its state, so the new value is read and
            // saved; clicking the label flips the checkbox by hand first and then follows the same
            // path.
            cbAdviceColorMarker.setOnClickListener(v -> {
                enableColouredMode(adviceProgressSeekBar, cbAdviceColorMarker.isChecked());

                tvAdviceColorMarkerLabelText.setText(
                        cbAdviceColorMarker.isChecked() ?
                        R.string.tvEnabled : R.string.tvDisabled);
            });
            tvAdviceColorMarkerLabelText.setOnClickListener(v -> {
                cbAdviceColorMarker.setChecked(!cbAdviceColorMarker.isChecked());

                enableColouredMode(adviceProgressSeekBar, cbAdviceColorMarker.isChecked());

                tvAdviceColorMarkerLabelText.setText(
                        cbAdviceColorMarker.isChecked() ?
                        R.string.tvEnabled : R.string.tvDisabled);
            });
            cbAdviceColorMarker.setAlpha(1f);
            tvAdviceColorMarkerLabelText.setAlpha(1f);
        } else {
            cbAdviceColorMarker.setChecked(false);
        }

        cbAdviceColorMarker.setEnabled(progressAdviceHelper.isColorMarkerAvailable());
        // Whatever the branches above did, the checkbox ends fully opaque only when checked (0.6
        // otherwise), and the label only when a marker is available.
        cbAdviceColorMarker.setAlpha(cbAdviceColorMarker.isChecked() ? 1f : 0.6f);
        tvAdviceColorMarkerLabelText.setAlpha(progressAdviceHelper.isColorMarkerAvailable() ? 1f : 0.6f);

        if (showAdvice) {
            showBackgroundTint();
            currentLayout.setX(-hiddenOffsetX);
            currentLayout.setVisibility(View.VISIBLE);

            // The same progress value is used as the vertical bias of the layout and of its
            // colored strip; for example, 0.25 places both a quarter of the way down their free
            // space. The top margin keeps the strip clear of a display notch.
            readProgressViewLayoutParams.verticalBias = bookProgress;
            readProgressViewLayoutParams.topMargin = ViewUtils.getNotchHeight(context);
            rootParams.verticalBias = bookProgress;

            currentLayout.setLayoutParams(rootParams);
            vColoredProgress.setLayoutParams(readProgressViewLayoutParams);

            // The page marker color is only fetched when showing; when it is null the strip keeps
            // its existing background.
            if (pageBookmarkColor != null) {
                vColoredProgress.setBackgroundColor(pageBookmarkColor);
            }

            currentLayout.animate()
                    .x(0)
                    .setDuration(animate ? animationDuration : 0)
                    .setListener(null);
        } else if (currentLayout.getVisibility() == View.VISIBLE) {
            currentLayout.animate()
                    .x(-hiddenOffsetX)
                    .setDuration(animate ? animationDuration : 0)
                    .setListener(new BaseAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            currentLayout.setVisibility(View.GONE);
                            advicesBackgroundTint.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Returns the default display's width and height in pixels, or null when the activity has no
     * window manager service. Callers that receive null treat the size as 0.
     */
    public final @Nullable Point getRealScreenSize(@NonNull Activity activity) {
        Display display = null;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            display = wm.getDefaultDisplay();
            DisplayMetrics realMetrics = new DisplayMetrics();

            display.getMetrics(realMetrics);

            return new Point(realMetrics.widthPixels, realMetrics.heightPixels);
        }

        return null;
    }

    /**
     * The user's choice in the colored progress advice is saved and shown on its demo bar: the
     * chapter colors when enabled, the single orange color otherwise.
     */
    public final void enableColouredMode(ReadProgressSeekBar adviceProgressSeekBar, boolean isEnabled) {
        progressAdviceHelper.onColorMarkerSettingChangedByUser(isEnabled, true);
        adviceProgressSeekBar.setPageMarks(
                isEnabled ? progressAdviceHelper.getColorInfoList()
                        : Collections.singletonList(resources.getColor(R.color.orange_losos)),
                false,
                resources.getColor(R.color.main_text_black_40_opacity)
        );
    }

    /**
     * Every advice calls this before it appears. The tint is a single shared view, so the end of
     * any advice's hide animation sets it GONE, even while another advice is still showing.
     */
    public final void showBackgroundTint() {
        ViewUtils.makeUntouchable(advicesBackgroundTint);
        advicesBackgroundTint.setVisibility(View.VISIBLE);
    }

    /**
     * The close click field follows the slider's visibility, so it is only present while the
     * slider is showing.
     */
    public final void setSliderVisible(boolean isSliderVisible) {
        readerSlider.setVisibility(isSliderVisible ? View.VISIBLE : View.GONE);
        sliderCloseClickField.setVisibility(isSliderVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs only for the brightness slider. It moves the auto-brightness checkbox and its caption
     * so the checkbox sits left of the slider, autoBrightMargin away, with its bottom level with
     * the slider's bottom, and then makes both visible.
     */
    public final void alignAutoBrightButton() {
        if (readerSlider.getValueType() != SettingType.BRIGHTNESS) {
            return;
        }

        // A zero size means the view has not been laid out yet, so the slider falls back to
        // sliderBounds and the checkbox to the square autoBrightSize dimension.
        int sliderHeight = readerSlider.getHeight() != 0 ? readerSlider.getHeight() : sliderBounds.height();
        int autoBrightHeight = autoBrightCheckBox.getHeight() != 0 ? autoBrightCheckBox.getHeight() : autoBrightSize;
        int autoBrightWidth = autoBrightCheckBox.getWidth() != 0 ? autoBrightCheckBox.getWidth() : autoBrightSize;

        // Target X is the slider's left edge minus the checkbox width and margin. For example,
        // slider x 500, width 96 and margin 24 give 380; with the checkbox at x 400, dx is -20.
        // The caption receives the same translation so it moves with the checkbox.
        float dx = (readerSlider.getX() - autoBrightWidth - autoBrightMargin) - autoBrightCheckBox.getX();
        if (dx != 0) {
            autoBrightCheckBox.setTranslationX(dx);
            autoBrightCaption.setTranslationX(dx);
        }
        // dy lines up the bottoms; for example, slider y 300 and height 600 with a 96 px checkbox
        // give a target y of 804, so a checkbox at y 780 gets dy 24.
        float dy = readerSlider.getY() + sliderHeight -
                autoBrightHeight -
                autoBrightCheckBox.getY();
        if (dy != 0) {
            autoBrightCheckBox.setTranslationY(dy);
            autoBrightCaption.setTranslationY(dy);
            autoBrightCheckBox.postInvalidate();
        }

        autoBrightCheckBox.setVisibility(View.VISIBLE);
        autoBrightCaption.setVisibility(View.VISIBLE);
    }

    /**
     * Collects every view from the root view and precomputes the dimensions, colors and icons the
     * animations use. It also binds the advice close buttons and the button that returns to
     * default scale.
     */
    public ReaderInterfaceAnimationHelper(@NonNull Activity activity,
                                          @NonNull View view,
                                          @NonNull View.OnClickListener onFullscreenModeButtonClickListener,
                                          @NonNull ColoredProgressAdviceHelper progressAdviceHelper) {
        this.context = activity;
        this.progressAdviceHelper = progressAdviceHelper;

        rootView = view;
        resources = activity.getResources();
        bottomSettingsLayout = (RoundedCornersConstraintLayout) view.findViewById(R.id.rootBottomSettings);
        bookmarkCheckBox = (CheckBox) view.findViewById(R.id.cbPageBookmark);

        rootLayout = (ConstraintLayout) view.findViewById(R.id.rootConstraint);
        readerSlider = (VerticalSlider) view.findViewById(R.id.vsReaderSlider);
        sliderCloseClickField = view.findViewById(R.id.readerSliderCloseClickField);
        autoBrightCheckBox = (CheckBox) view.findViewById(R.id.cbAutoBright);
        autoBrightCaption = (TextView) view.findViewById(R.id.tvAutoBrightCaption);

        backButton = (ImageView) view.findViewById(R.id.imgBack);
        backAdviceButton = (ImageView) view.findViewById(R.id.imgBackAdvice);

        settingsTabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        bottomTabDivider = view.findViewById(R.id.bottomTabLayoutDivider);
        toggleSettingsButton = (ImageView) view.findViewById(R.id.toggleSettingsButton);
        readerSettingsButton = (ImageView) view.findViewById(R.id.imgReaderSettings);
        readerSettingsArea = view.findViewById(R.id.imgReaderSettingsArea);
        advicesBackgroundTint = view.findViewById(R.id.vAdvicesBackgroundTint);
        defaultScaleColored = view.findViewById(R.id.ivDefaultScaleColored);
        splashStub = view.findViewById(R.id.readerSplashStub);

        // getScreenSize is also called again further down for the navigation padding; only the
        // height is kept here.
        screenHeight = CompatibilityUtils.getScreenSize(activity).y;
        screenWidth = ViewUtils.getScreenWidth(activity);

        sidePanelMargin = (int) activity.getResources()
                .getDimension(R.dimen.margin_side_settings_panel_reader);
        topControlsMargin = (int) activity.getResources()
                .getDimension(R.dimen.margin_outside_reader_top_controls);

        isTablet = ViewUtils.isTablet(resources);
        isLandscape = ViewUtils.isLandscapeOrientation(resources);

        // These pixel-size reads replace the values truncated from getDimension a few lines above,
        // and the is_tablet resource replaces the ViewUtils check, so the values below are the
        // ones kept.
        sidePanelMargin = resources.getDimensionPixelSize(R.dimen.margin_side_settings_panel_reader);
        topControlsMargin = resources.getDimensionPixelSize(R.dimen.margin_outside_reader_top_controls);
        isTablet = resources.getBoolean(R.bool.is_tablet);

        autoBrightMargin = resources.getDimensionPixelSize(R.dimen.margin_side_autobright_checkbox);
        autoBrightSize = resources.getDimensionPixelSize(R.dimen.size_auto_bright_button);

        toggleUpIcon = ContextCompat.getDrawable(activity, R.drawable.ic_btn_toggle_settings_up);
        toggleDownIcon = ContextCompat.getDrawable(activity, R.drawable.ic_btn_toggle_settings_down);

        hasHardwareKeyboard = ViewUtils.isHardwareKeyboardAvailable(activity);
        tabLayoutHeight = resources.getDimensionPixelSize(R.dimen.height_settings_tablayout);

        // The difference between the two screen heights is compared with the standard navigation
        // bar height. For example, 2200 minus 2000 is 200; against a standard 130 that leaves
        // bottomNavPadding 70, while a difference of 130 or less gives 0. A null real size counts
        // as height 0.
        Point screenSizeReal = getRealScreenSize(activity);
        Point screenSize = CompatibilityUtils.getScreenSize(activity);
        int screenHeightReal = screenSizeReal == null ? 0 : screenSizeReal.y;
        int stdNavBarHeight = ViewUtils.getNavBarHeight(activity.getResources());
        int navBarHeight = screenSize.y - screenHeightReal;
        bottomNavPadding = stdNavBarHeight > 0 && navBarHeight > stdNavBarHeight ?
                navBarHeight - stdNavBarHeight :
                0;

        sliderAdviceHeight = resources.getDimensionPixelSize(R.dimen.height_slider_advice_height);
        sliderAdvicePaddingLeft = resources.getDimensionPixelSize(R.dimen.padding_left_slider_advice);

        standardAdviceHeight = resources.getDimensionPixelSize(R.dimen.height_advice_standart);
        standardAdviceWidth = resources.getDimensionPixelSize(R.dimen.width_advice_standart);
        colorPickerAdviceMarginBottom = resources.getDimensionPixelSize(R.dimen.margin_bottom_color_picker_advice);

        // For example, screen height 2000, tab strip 120, settings margin 40 and button 100 give
        // compactSettingsOffset 1740.
        compactSettingsOffset = screenHeight - tabLayoutHeight -
                resources.getDimensionPixelSize(R.dimen.margin_settings_normal) -
                resources.getDimensionPixelSize(R.dimen.size_settings_top_panel_button);

        settingsContainerHeight = (int) activity.getResources()
                .getDimension(R.dimen.height_container_reader_settings);

        finishBookLayoutHeight = (int) activity.getResources()
                .getDimension(R.dimen.height_layout_finish_book);

        // On a phone in landscape the settings container fills the screen height and has no top
        // margin; on tablets and in portrait it keeps the dimension value and the top margin
        // resource.
        if (isLandscape && !isTablet) {
            settingsContainerHeight = screenHeight;
            topMarginSettings = 0;
        } else {
            topMarginSettings = resources.getDimensionPixelSize(R.dimen.margin_top_settings_panel_reader);
        }

        // Computed after the landscape override, so on a phone in landscape compact mode is based
        // on the full screen height; for example, a 900 px container with a 120 px tab strip gives
        // 780.
        fullSettingsTranslation = settingsContainerHeight - tabLayoutHeight;

        tabTextColorInactive = resources.getColor(R.color.blue_indigo_opacity_55_percent);
        accentColor = resources.getColor(R.color.blue_indigo);
        indicatorColor = resources.getColor(R.color.blue_indigo);
        darkTextColor = resources.getColor(R.color.blue_port_gore_dark);

        pageInfoAdviceBackground = view.findViewById(R.id.pageInfoAdviceBackground);
        pageInfoAdviceText = view.findViewById(R.id.tvPageInfoAdvice);
        threeDotsIcon = view.findViewById(R.id.ivThreeDots);

        readerSettingsHighlighted = view.findViewById(R.id.imgReaderSettingsHighlighted);
        View backToDefaultScaleCloseButton = view.findViewById(R.id.ivBackToDefaultScaleCloseButton);

        finishBookDialog = view.findViewById(R.id.finishBookDialog);
        finishBookProposalTitle = view.findViewById(R.id.tvFinishBookDialogProposalTitle);
        finishBookOkButton = view.findViewById(R.id.tvOkFinishBookDialog);
        finishBookApprovalTitle = view.findViewById(R.id.tvFinishBookDialogApprovalTitle);

        openSettingsAdvice = view.findViewById(R.id.layoutOpenSettingsAdvice);
        backToLibraryAdvice = view.findViewById(R.id.layoutBackToLibraryAdvice);
        readProgressAdvice = view.findViewById(R.id.layoutReadProgressAdvice);
        closeSettingsAdvice = view.findViewById(R.id.layoutAdviceCloseSettings);
        sliderAdvice = view.findViewById(R.id.layoutAdviceSlider);
        moreSettingsAdvice = view.findViewById(R.id.layoutAdviceMoreSettings);
        colorPickerAdvice = view.findViewById(R.id.layoutAdviceColorPicker);
        writeCommentPicker = view.findViewById(R.id.layoutWriteCommentPicker);
        backToDefaultScaleAdvice = view.findViewById(R.id.layoutBackToDefaultScale);
        coloredProgressAdvice = view.findViewById(R.id.layout_colored_progress_advice);
        coloredProgressAdviceBottom = view.findViewById(R.id.layout_colored_progress_advice_bottom);

        ImageView openSettingsAdviceButton =
                (ImageView) view.findViewById(R.id.ivOpenSettingsAdviceCloseButton);
        ImageView backToLibraryAdviceButton =
                (ImageView) view.findViewById(R.id.ivBackToLibraryCloseButton);
        ImageView readProgressAdviceButton =
                (ImageView) view.findViewById(R.id.ivCloseReadProgressAdvice);
        ImageView closeSettingsAdviceButton =
                (ImageView) view.findViewById(R.id.ivCloseCloseSettingsAdvice);
        ImageView sliderAdviceButton =
                (ImageView) view.findViewById(R.id.ivVerticalSliderCloseButton);
        ImageView moreSettingsAdviceButton =
                (ImageView) view.findViewById(R.id.ivMoreSettingsCloseButton);
        ImageView colorPickerAdviceButton =
                (ImageView) view.findViewById(R.id.ivCloseColorPickerAdvice);
        ImageView writeCommentAdviceButton =
                (ImageView) view.findViewById(R.id.ivWriteCommentCloseButton);

        // Each advice close button gets the same click binding; buttons absent from the layout are
        // passed as null and skipped inside bindCloseClick.
        bindCloseClick(openSettingsAdviceButton);
        bindCloseClick(backToLibraryAdviceButton);
        bindCloseClick(readProgressAdviceButton);
        bindCloseClick(closeSettingsAdviceButton);
        bindCloseClick(sliderAdviceButton);
        bindCloseClick(moreSettingsAdviceButton);
        bindCloseClick(colorPickerAdviceButton);
        bindCloseClick(writeCommentAdviceButton);

        // View-based position adjustment
        if (bottomNavPadding > 0) {
            readerSettingsHighlighted.setImageResource(R.drawable.ic_btn_reader_settings_highlighted_long);
        }

        // The default scale advice's close button goes straight to the caller's full screen
        // listener instead of through bindCloseClick.
        backToDefaultScaleCloseButton.setOnClickListener(onFullscreenModeButtonClickListener);
    }
    /**
     * Applies the given book settings view mode with animation.
     */
    public void toggleSettings(@NonNull SettingsMode settingsMode) {
        applySettingsMode(settingsMode, true, null);

        // The bookmark moves to the Y for the new mode in the same 150 ms as the panel, so it
        // stays in step with the panel edge.
        int translationY = calculateSettingsTranslation(settingsMode);

        bookmarkCheckBox.animate().setDuration(150).translationY(translationY);
    }

    /**
     * Only compact mode in portrait moves the bookmark; full mode and landscape return 0. Using
     * the example offset 1740: on a phone without a hardware keyboard 120 is removed for the tab
     * strip (1620), bottomNavPadding 70 is added (1690), and the top settings margin is removed
     * only when a hardware keyboard is present.
     */
    public final int calculateSettingsTranslation(@NonNull SettingsMode settingsMode) {
        int translationY = 0;
        if (settingsMode == SettingsMode.COMPACT && !isLandscape) {
            translationY = compactSettingsOffset;
            if (!hasHardwareKeyboard && !isTablet) {
                translationY -= tabLayoutHeight;
            }
            if (bottomNavPadding != 0) {
                translationY += bottomNavPadding;
            }
            if (hasHardwareKeyboard) {
                translationY -= topMarginSettings;
            }
        }
        return translationY;
    }

    /**
     * Leaves reading mode: hides the vertical slider, slides the back button and bookmark in from
     * the screen edges, shows the settings panel in the given mode with any requested advice, and
     * hides the floating settings button.
     */
    public void setReaderModeOff(@NonNull SettingsMode settingsMode,
                                 boolean animate,
                                 ICallbackResultListener<Boolean> resultCallback,
                                 AdviceType currentAdviceToShow) {
        resultListener = resultCallback;

        hideReaderSlider();

        // Calculate back button X offset:
        // Left edge of screen + button width + gap between button and left edge of screen
        int backTranslationX = ViewUtils.getViewWidth(backButton) + sidePanelMargin + topControlsMargin;
        // Right edge of screen - button x - gap between button right edge and right edge of screen
        int bookmarkTranslationX = -(ViewUtils.getViewWidth(bookmarkCheckBox) + sidePanelMargin + topControlsMargin);
        // On a phone in landscape the bookmark uses the back button's positive offset instead, so
        // both controls move the same way.
        if (isLandscape && !isTablet) {
            bookmarkTranslationX = backTranslationX;
        }

        int translationY = calculateSettingsTranslation(settingsMode);

        // The bookmark's vertical position is set at once even when animate is true; only the
        // horizontal move is animated.
        bookmarkCheckBox.setTranslationY(translationY);

        backButton.setVisibility(View.VISIBLE);
        if (animate) {
            backButton.animate().translationX(backTranslationX).setDuration(150);
            bookmarkCheckBox.animate().translationX(bookmarkTranslationX).setDuration(150);
        } else {
            backButton.setTranslationX(backTranslationX);
            bookmarkCheckBox.setTranslationX(bookmarkTranslationX);
        }

        // The panel is shown here and gone again once reading mode has pushed it down.
        bottomSettingsLayout.setVisibility(View.VISIBLE);
        // The panel has to be VISIBLE before applySettingsMode animates it, because
        // setReaderModeOn leaves it GONE.
        applySettingsMode(settingsMode, animate, currentAdviceToShow);

        // While the panel is open the floating settings button and its touch area are both GONE.
        hideSettingsButton();
    }


    /**
     * Shows the advice matching currentAdviceToShow and hides every other advice that is visible;
     * a null type hides all of them. The more settings, color picker and write comment advices run
     * after short posted delays, so their changes land after the calls that run straight away.
     */
    public void updateAdvicesVisibility(@Nullable AdviceType currentAdviceToShow,
                                        boolean animate) {
        // Update open settings
        boolean needOpenSettings = currentAdviceToShow == AdviceType.OPEN_SETTINGS;
        if (needOpenSettings) {
            showBackgroundTint();
            // The open settings advice is the only one that enters from the right edge, starting
            // at plus hiddenOffsetX.
            openSettingsAdvice.setX(hiddenOffsetX);
            openSettingsAdvice.setVisibility(View.VISIBLE);
            openSettingsAdvice.animate()
                    .x(0)
                    .setDuration(animate ? 300 : 0)
                    .setListener(new BaseAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // When the advice has arrived, the toggle button's click listener is
                            // run as if the user had tapped it, so the panel switches mode on its
                            // own.
                            toggleSettingsButton.callOnClick();
                        }
                    });

        } else if (openSettingsAdvice.getVisibility() == View.VISIBLE) {
            openSettingsAdvice.animate()
                    .x(hiddenOffsetX)
                    .setDuration(animate ? 300 : 0)
                    .setListener(new BaseAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            openSettingsAdvice.setVisibility(View.GONE);
                            advicesBackgroundTint.setVisibility(View.GONE);
                        }
                    });
        }

        // Update back button
        animateBackToLibraryAdvice(
                currentAdviceToShow == AdviceType.BACK_TO_LIBRARY,
                animate
        );

        // Update read progress
        boolean showReadProgressAdvice = currentAdviceToShow == AdviceType.READ_PROGRESS;
        if (showReadProgressAdvice) {
            showBackgroundTint();
            readProgressAdvice.setX(-hiddenOffsetX);
            readProgressAdvice.setVisibility(View.VISIBLE);
            readProgressAdvice.animate()
                    .x(0)
                    .setDuration(animate ? 300 : 0)
                    .setListener(new BaseAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            pageInfoAdviceBackground.setVisibility(View.VISIBLE);
                            pageInfoAdviceText.setVisibility(View.VISIBLE);
                            threeDotsIcon.setVisibility(View.VISIBLE);
                        }
                    });

        } else if (readProgressAdvice.getVisibility() == View.VISIBLE) {
            pageInfoAdviceBackground.setVisibility(View.INVISIBLE);
            pageInfoAdviceText.setVisibility(View.INVISIBLE);
            threeDotsIcon.setVisibility(View.INVISIBLE);
            readProgressAdvice.animate()
                    .x(-hiddenOffsetX)
                    .setDuration(animate ? 300 : 0)
                    .setListener(new BaseAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            readProgressAdvice.setVisibility(View.GONE);
                            advicesBackgroundTint.setVisibility(View.GONE);
                        }
                    });

        }

        // Update close settings advice
        boolean needCloseSettingsAdvice = currentAdviceToShow == AdviceType.CLOSE_SETTINGS && !isLandscape;
        // The close settings advice is also suppressed in landscape, in addition to the full mode
        // rule in applySettingsMode.
        animateCloseSettingsAdvice(needCloseSettingsAdvice, animate);

        // Update font size slider
        boolean showSliderAdvice = currentAdviceToShow == AdviceType.SLIDER;
        animateFontSizeSlider(showSliderAdvice, animate);

        // Update more settings
        boolean needMoreSettingsAdvice = currentAdviceToShow == AdviceType.MORE_SETTINGS;

        // Both views are looked up on each call because they may not exist in the current layout;
        // the more settings advice is only handled on phones in portrait and when both are
        // present.
        View imgArrowToggle = rootView.findViewById(R.id.imgArrowToggle);
        View imgMoreSettingsHighlight = rootView.findViewById(R.id.ivMoreSettingsHighlight);

        if (imgMoreSettingsHighlight != null &&
                imgArrowToggle != null &&
                !isLandscape && !isTablet) {
            // Stretch advice to the full hidden offset width
            ViewGroup.LayoutParams layoutParams = moreSettingsAdvice.getLayoutParams();
            // The advice is widened to the full hide offset, which is the real screen width plus
            // any extra navigation width, so its slide covers the whole width.
            layoutParams.width = Math.round(hiddenOffsetX);
            moreSettingsAdvice.setLayoutParams(layoutParams);

            // Posted 160 ms later so the panel has settled; the lambda captures the view
            // references found now.
            new Handler().postDelayed(
                () -> animateMoreSettingsAdvice(
                        imgArrowToggle,
                        imgMoreSettingsHighlight,
                        needMoreSettingsAdvice,
                        animate
                ),
                160
            );
        }

        // Update color picker
        boolean needColorPickerAdvice = currentAdviceToShow == AdviceType.COLOR_PICKER;

        View colorPickerHighlight = rootView.findViewById(R.id.colorPickerHighlight);
        View yellowColorButtonLayout = rootView.findViewById(R.id.yellowColorButtonLayout);

        // The yellow button layout is not checked for null here, only the highlight; the 300 ms
        // delay matches the font size slider advice.
        if (colorPickerHighlight != null) {
            new Handler().postDelayed(
                () -> animateColorPickerAdvice(
                        colorPickerHighlight,
                        needColorPickerAdvice,
                        yellowColorButtonLayout,
                        animate),
                300
            );
        }

        // Update write comment modal
        boolean needWriteCommentAdvice = currentAdviceToShow == AdviceType.WRITE_COMMENT;

        View writeCommentButtonHighlight = rootView.findViewById(R.id.writeCommentButtonHighlight);
        View panelCenter = rootView.findViewById(R.id.panelCenter);

        if (writeCommentButtonHighlight != null) {
            new Handler().postDelayed(
                () -> animateWriteCommentAdvice(
                        panelCenter,
                        writeCommentButtonHighlight,
                        needWriteCommentAdvice,
                        animate),
                300
            );
        }


        // Show back to default scale advice
        boolean needBackToDefaultScaleAdvice = currentAdviceToShow == AdviceType.BACK_TO_DEFAULT_SCALE;

        // This advice is shown by sliding in from the left, and the colored scale icon appears
        // only after the slide ends; hiding removes the icon, the advice and the tint together
        // when the slide-out ends.
        if (needBackToDefaultScaleAdvice) {
            showBackgroundTint();

            backToDefaultScaleAdvice.setX(-hiddenOffsetX);
            backToDefaultScaleAdvice.setVisibility(View.VISIBLE);
            backToDefaultScaleAdvice.animate()
                    .x(0)
                    .setDuration(animate ? 150 : 0)
                    .setListener(new BaseAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            defaultScaleColored.setVisibility(View.VISIBLE);
                        }
                    });

        } else if (backToDefaultScaleAdvice.getVisibility() == View.VISIBLE) {
            backToDefaultScaleAdvice.animate()
                    .x(-hiddenOffsetX)
                    .setDuration(animate ? 150 : 0)
                    .setListener(new BaseAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            defaultScaleColored.setVisibility(View.GONE);
                            backToDefaultScaleAdvice.setVisibility(View.GONE);
                            advicesBackgroundTint.setVisibility(View.GONE);
                        }
                    });
        }

        // Handled last, and always reached, so the colored progress controls are rebound on every
        // advice update.
        animateColoredProgressAdvice(
            currentAdviceToShow == AdviceType.COLORED_PROGRESS,
            animate
        );
    }

    /**
     * Shows the more settings advice by hiding the toggle arrow and revealing the highlight over
     * it, then sliding the advice in; hiding reverses this and restores the arrow only after the
     * advice has left.
     */
    private void animateMoreSettingsAdvice(View imgArrowToggle,
                                           View imgMoreSettingsHighlight,
                                           boolean needMoreSettingsAdvice, boolean animate) {
        long animationDuration = animate ? 150 : 0;
        if (needMoreSettingsAdvice) {
            showBackgroundTint();
            imgArrowToggle.setVisibility(View.VISIBLE);
            // A zero-length alpha animation is used instead of setAlpha so that the highlight is
            // revealed from its end listener, after the arrow has become transparent.
            imgArrowToggle.animate()
                    .alpha(0)
                    .setDuration(0)
                    .setListener(new BaseAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            imgMoreSettingsHighlight.setVisibility(View.VISIBLE);
                        }
                    });

            moreSettingsAdvice.setX(-hiddenOffsetX);
            moreSettingsAdvice.setVisibility(View.VISIBLE);
            moreSettingsAdvice.animate()
                    .x(0)
                    .setDuration(animationDuration)
                    .setListener(new BaseAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            imgMoreSettingsHighlight.setVisibility(View.VISIBLE);
                        }
                    });
        } else if (moreSettingsAdvice.getVisibility() == View.VISIBLE) {
            imgMoreSettingsHighlight.setVisibility(View.INVISIBLE);
            moreSettingsAdvice.animate()
                    .x(-hiddenOffsetX)
                    .setDuration(animationDuration)
                    .setListener(new BaseAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            moreSettingsAdvice.setVisibility(View.GONE);
                            advicesBackgroundTint.setVisibility(View.GONE);

                            // The arrow's opacity comes back only after the advice is GONE, so the
                            // arrow and the highlight are never shown at once.
                            imgArrowToggle.animate()
                                    .alpha(1)
                                    .setDuration(0)
                                    .setListener(null);
                        }
                    });
        }
    }

    /**
     * Raises the color picker advice from below the screen, fades in a highlight and tints the
     * yellow color button; hiding reverses each step. On API levels below 21 the highlight is
     * given a solid background color and shown without a fade.
     */
    private void animateColorPickerAdvice(View colorPickerHighlight,
                                          boolean needColorPickerAdvice,
                                          View btnColorPicker,
                                          boolean animate) {
        long animationDuration = animate ? 150 : 0;
        if (needColorPickerAdvice) {
            showBackgroundTint();
            colorPickerHighlight.setVisibility(View.VISIBLE);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                colorPickerHighlight.setAlpha(0f);
            } else {
                colorPickerHighlight.setBackgroundColor(
                        resources.getColor(R.color.colorPickerHighlightColor));
            }

            // For example, with screen height 2000, advice height 180 and margin 40, the advice
            // starts at y 2040 and rises to 1780; hiding sends it back to 2040.
            colorPickerAdvice.setY(screenHeight + colorPickerAdviceMarginBottom);
            colorPickerAdvice.setVisibility(View.VISIBLE);

            colorPickerAdvice.animate()
                    .y(screenHeight - standardAdviceHeight - colorPickerAdviceMarginBottom)
                    .setDuration(animationDuration);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                colorPickerHighlight.animate()
                        .alpha(1)
                        .setDuration(animationDuration)
                        .setListener(new BaseAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The button drawable is tinted with SRC_ATOP so that only its
                                // drawn pixels take the highlight color; clearing the filter when
                                // hiding restores the original drawable.
                                CompoundButtonCompat.getButtonDrawable((CompoundButton) btnColorPicker.findViewById(R.id.yellowColorButton))
                                        .setColorFilter(resources.getColor(R.color.colorPickerHighlightColor), PorterDuff.Mode.SRC_ATOP);
                            }
                        });
            } else {
                CompoundButtonCompat.getButtonDrawable((CompoundButton) btnColorPicker.findViewById(R.id.yellowColorButton))
                        .setColorFilter(resources.getColor(R.color.colorPickerHighlightColor), PorterDuff.Mode.SRC_ATOP);
            }
        } else if (colorPickerAdvice.getVisibility() == View.VISIBLE) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                colorPickerHighlight.animate()
                        .alpha(0)
                        .setDuration(animationDuration)
                        .setListener(new BaseAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                colorPickerHighlight.setVisibility(View.GONE);
                                advicesBackgroundTint.setVisibility(View.GONE);
                            }
                        });
            } else {
                colorPickerHighlight.setVisibility(View.GONE);
                advicesBackgroundTint.setVisibility(View.GONE);
            }
            // The filter is cleared at once, while the highlight is still fading out.
            CompoundButtonCompat.getButtonDrawable((CompoundButton) btnColorPicker.findViewById(R.id.yellowColorButton))
                    .setColorFilter(null);

            colorPickerAdvice.animate()
                    .y(screenHeight + colorPickerAdviceMarginBottom)
                    .setDuration(animationDuration);
        }
    }

    /**
     * Same pattern as the color picker advice, but the advice travels between one advice height
     * below and one advice height above the bottom edge, and the write comment button image is
     * tinted instead of a checkbox drawable.
     */
    private void animateWriteCommentAdvice(View panelCenter, View writeCommentButtonHighlight,
                                           boolean needWriteCommentAdvice, boolean animate) {
        long animationDuration = animate ? 150 : 0;
        if (needWriteCommentAdvice) {
            showBackgroundTint();
            writeCommentButtonHighlight.setVisibility(View.VISIBLE);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                writeCommentButtonHighlight.setAlpha(0f);
            }

            // For example, with screen height 2000 and advice height 180, the advice moves from y
            // 2180 up to 1820.
            writeCommentPicker.setY(screenHeight + standardAdviceHeight);
            writeCommentPicker.setVisibility(View.VISIBLE);

            writeCommentPicker.animate()
                    .y(screenHeight - standardAdviceHeight)
                    .setDuration(animationDuration);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                writeCommentButtonHighlight.animate()
                        .alpha(1)
                        .setDuration(animationDuration)
                        .setListener(new BaseAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ((ImageView) panelCenter.findViewById(R.id.writeCommentButton))
                                        .setColorFilter(resources.getColor(R.color.colorPickerHighlightColor));
                            }
                        });
            } else {
                ((ImageView) panelCenter.findViewById(R.id.writeCommentButton))
                        .setColorFilter(resources.getColor(R.color.colorPickerHighlightColor));
            }
        } else if (writeCommentPicker.getVisibility() == View.VISIBLE) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                writeCommentButtonHighlight.animate()
                        .alpha(0)
                        .setDuration(animationDuration)
                        .setListener(new BaseAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                writeCommentButtonHighlight.setVisibility(View.GONE);
                                advicesBackgroundTint.setVisibility(View.GONE);
                            }
                        });
            } else {
                writeCommentButtonHighlight.setVisibility(View.GONE);
                advicesBackgroundTint.setVisibility(View.GONE);
            }
            ((ImageView) panelCenter.findViewById(R.id.writeCommentButton))
                    .setColorFilter(null);

            writeCommentPicker.animate()
                    .y(screenHeight + standardAdviceHeight)
                    .setDuration(animationDuration);
        }
    }

    /**
     * Enters reading mode: pulls the back button and bookmark back toward the screen edges, hides
     * three of the advices, slides the panel down by its full height and then restarts the
     * settings button's delayed fade. The button movement is skipped when either argument is null,
     * but every later step still runs.
     */
    public void setReaderModeOn(@Nullable Activity activity,
                                @Nullable View flReaderContainer,
                                boolean animate) {
        if (activity != null &&
                flReaderContainer != null) {
            // The back button moves left and the bookmark right by topControlsMargin; on a phone
            // in landscape both move left.
            int backTranslationX = -topControlsMargin;
            int bookmarkTranslationX = topControlsMargin;

            if (isLandscape && !isTablet) {
                bookmarkTranslationX = backTranslationX;
            }

            if (animate) {
                backButton.animate().translationX(backTranslationX).setDuration(150);
                bookmarkCheckBox.animate().translationX(bookmarkTranslationX).setDuration(150);
            } else {
                backButton.setTranslationX(backTranslationX);
                bookmarkCheckBox.setTranslationX(bookmarkTranslationX);
            }
        }

        // These advices always hide with animation, regardless of the animate argument.
        animateBackToLibraryAdvice(false, true);
        animateCloseSettingsAdvice(false, true);
        animateColoredProgressAdvice(false, true);

        int transitionDuration = 150;
        // Sliding down by the whole container height leaves the panel below its resting place; it
        // is set GONE only when the slide ends, and the tint is cleared with it.
        bottomSettingsLayout.animate()
                .translationY(settingsContainerHeight)
                .setDuration(animate ? transitionDuration : 0)
                .setListener(new BaseAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        advicesBackgroundTint.setVisibility(View.GONE);
                        bottomSettingsLayout.setVisibility(View.GONE);
                    }
                });

        // This runs before the panel animation has ended, while the panel is still VISIBLE, so the
        // settings button itself may stay hidden; the fade animation and its end listener are set
        // up either way.
        showButtonReaderSettingsAndHideAfterDelayIfNeed();
    }

    /**
     * Cross-fades the dialog text over 150 ms: the proposal title and OK button fade out and
     * become GONE, and the approval title fades in.
     */
    public void changeStateFinishBookDialogToCongratulations() {
        finishBookProposalTitle.animate().alpha(0).setDuration(150).setListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishBookProposalTitle.setVisibility(View.GONE);
            }
        }).start();
        finishBookOkButton.animate().alpha(0).setDuration(150).setListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishBookOkButton.setVisibility(View.GONE);
            }
        }).start();
        finishBookApprovalTitle.animate().alpha(1).setDuration(150).setListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Alpha is set to 0 and the title made visible at the start, so the fade-in always
                // begins from transparent.
                finishBookApprovalTitle.setAlpha(0);
                finishBookApprovalTitle.setVisibility(View.VISIBLE);
            }
        }).start();
    }

    /**
     * Works out the slider's final bounds, stores them in sliderBounds, and shows the reader
     * slider there, either growing it from the settings slider's on-screen rectangle or placing it
     * directly. The auto-brightness controls are hidden and their offset reset first, then
     * realigned once the slider is in place.
     */
    public void showReaderVerticalSlider(
            @NonNull Activity activity,
            @NonNull View flReaderContainer,
            @NonNull VerticalSliderParams sliderParamsInfo,
            boolean animate) {

        Rect globalRect = sliderParamsInfo.getGlobalRect();
        float indexPosition = sliderParamsInfo.getIndexPosition();
        // The slider is centered on the settings slider's midpoint. For example, top 800 and
        // height 200 give center 900; a 600 px slider then spans 600 to 1200, and a 1100 px
        // container clamps it to 500 to 1100.
        float yAt = globalRect.top + (float) sliderParamsInfo.getHeight() / 2;
        int centeredYPosition = Math.round(yAt);
        int xOffset = globalRect.left;

        int settingsContainerHeightNotInReaderMode = (int) activity.getResources()
                .getDimension(R.dimen.height_container_reader_settings);

        int sliderWidth = (int) activity.getResources().getDimension(R.dimen.width_reader_vertical_slider);
        int sliderHeight = (int) activity.getResources().getDimension(R.dimen.height_reader_vertical_slider);
        int sliderTopOffset = centeredYPosition - Math.round((float) sliderHeight / 2);
        int sliderBottomOffset = centeredYPosition + Math.round((float) sliderHeight / 2);

        if (sliderBottomOffset > flReaderContainer.getHeight()) {
            sliderBottomOffset = flReaderContainer.getHeight();
            sliderTopOffset = sliderBottomOffset - sliderHeight;
        }

        // A container height of 0 means it has not been laid out, so the position is derived from
        // dimensions: four settings sliders spread across the container width with outer padding
        // and inner margins.
        if (flReaderContainer.getHeight() == 0) {
            int settingsContainerWidth = screenWidth;
            if (isLandscape || isTablet) {
                settingsContainerWidth = (int) activity.getResources()
                        .getDimension(R.dimen.width_container_reader_settings);
            }

            int containerSideOffset = 0;
            if (isTablet || isLandscape) {
                containerSideOffset = screenWidth - settingsContainerWidth;
                if (isTablet) {
                    ConstraintLayout.LayoutParams baseLayoutParams =
                            (ConstraintLayout.LayoutParams) bottomSettingsLayout.getLayoutParams();
                    containerSideOffset -= baseLayoutParams.rightMargin;
                }
            }

            int settingsMarginOutside = (int)
                    activity.getResources().getDimension(R.dimen.margin_outside_vertical_slider);
            int settingsMarginToShare =
                    (int) activity.getResources().getDimension(R.dimen.margin_inner_vertical_slider);
            int settingsSliderWidth = (int)
                    activity.getResources().getDimension(R.dimen.width_settings_vertical_slider);

            // Free space is split in proportion to the outside and inner margins. For example,
            // outside 16 and inner 8 give 63; a 1080 px container with 150 px sliders leaves 480,
            // so the padding is about 121.9 and the margin about 60.9. Index 2 then gives 0 + 121
            // + 300 + 120 = 541.
            float flexSliders = settingsMarginToShare * 4 + settingsMarginOutside * 2 - 1;
            float freeSpace = settingsContainerWidth - (settingsSliderWidth * 4);
            float padding = settingsMarginOutside / flexSliders * freeSpace;
            float margin = settingsMarginToShare / flexSliders * freeSpace;

            int panelXOffset =
                    containerSideOffset + (int) padding + settingsSliderWidth * (int) indexPosition;
            panelXOffset += (int) margin * (int) indexPosition;

            int panelYOffset = 0;

            // The panel is only taken to start below the top when in portrait or on a tablet; on a
            // phone in landscape it starts at y 0. The advice slider is placed 195 dp below that
            // point.
            if (!isLandscape || ViewUtils.isTablet(activity.getResources())) {
                panelYOffset = screenHeight - settingsContainerHeightNotInReaderMode;
            }
            int advicePanelYPosition = panelYOffset + ViewUtils.dpToPx(195);
            int settingsSliderHeightNotInReaderMode = (int)
                    activity.getResources().getDimension(R.dimen.height_reader_vertical_slider);

            // When the slider would end past the screen bottom it is raised by the overflow plus 4
            // dp; for example, an overflow of -50 moves it up by 50 px plus 4 dp.
            int screenHeightOverflow =
                    screenHeight - (advicePanelYPosition + settingsSliderHeightNotInReaderMode);

            if (screenHeightOverflow < 0) {
                advicePanelYPosition += screenHeightOverflow - ViewUtils.dpToPx(4);
            }

            sliderTopOffset = advicePanelYPosition;
            sliderBottomOffset = sliderTopOffset + sliderHeight;
            xOffset = panelXOffset;
        }

        int sliderLeft = xOffset;
        int sliderRight = xOffset + sliderWidth;
        int sliderTop = sliderTopOffset;
        int sliderBottom = sliderBottomOffset;

        // Stored for alignAutoBrightButton, which uses its height as a fallback.
        sliderBounds = new Rect(sliderLeft, sliderTop, sliderRight, sliderBottom);

        // Only the checkbox translation is reset here; alignAutoBrightButton sets the checkbox and
        // caption translations when it runs.
        autoBrightCheckBox.setVisibility(View.INVISIBLE);
        autoBrightCaption.setVisibility(View.INVISIBLE);
        // Reset button offset
        autoBrightCheckBox.setTranslationX(0);
        autoBrightCheckBox.setTranslationY(0);

        if (animate) {
            // The animated path starts the reader slider on top of the settings slider's rectangle
            // at the same size, so it appears to grow out of it.
            readerSlider.setX(sliderParamsInfo.getGlobalRect().left);
            readerSlider.setY(sliderParamsInfo.getGlobalRect().top);

            readerSlider.getLayoutParams().width = sliderParamsInfo.getGlobalRect().width();
            readerSlider.getLayoutParams().height = sliderParamsInfo.getGlobalRect().height();
            readerSlider.applyConfig(sliderParamsInfo);

            readerSlider.clearAnimation();

            // From KitKat on, size is animated through the layout params in the update listener;
            // before that, the view is scaled instead, which stretches its drawing rather than
            // laying it out again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                float dx = (float) sliderBounds.width() - sliderParamsInfo.getGlobalRect().width();
                float dy = (float) sliderBounds.height() - sliderParamsInfo.getGlobalRect().height();

                float startWidth = readerSlider.getLayoutParams().width;
                float startHeight = readerSlider.getLayoutParams().height;

                setSliderVisible(true);
                readerSlider.setAlpha(1f);

                readerSlider.animate()
                        .setDuration(150)
                        .x(sliderBounds.left)
                        .y(sliderBounds.top)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The grown slider gets its auto bright button aligned, as the
                                // unanimated show does.
                                alignAutoBrightButton();
                            }
                        })
                        .setUpdateListener(valueAnimator -> {
                                // Width and height are interpolated linearly by the animated
                                // fraction; for example, growing from 100 to 300 px wide, fraction
                                // 0.5 sets 200.
                                ViewUtils.setViewWidth(readerSlider,
                                        Math.round(startWidth + dx * valueAnimator.getAnimatedFraction()));
                                ViewUtils.setViewHeight(readerSlider,
                                        Math.round(startHeight + dy * valueAnimator.getAnimatedFraction()));
                            }
                        )
                        .start();
            } else {
                // Scale is reset to 1 first so the scale targets below are ratios of the starting
                // rectangle; for example, a 300 px bound over a 100 px rectangle scales to 3.
                readerSlider.setScaleX(1f);
                readerSlider.setScaleY(1f);

                setSliderVisible(true);

                readerSlider.setAlpha(1f);

                readerSlider.animate()
                        .setDuration(150)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The grown slider gets its auto bright button aligned, as the
                                // unanimated show does.
                                alignAutoBrightButton();
                            }
                        })
                        .x(sliderBounds.left)
                        .y(sliderBounds.top)
                        .scaleX((float) sliderBounds.width() / sliderParamsInfo.getGlobalRect().width())
                        .scaleY((float) sliderBounds.height() / sliderParamsInfo.getGlobalRect().height())
                        .start();
            }
        } else {
            setSliderVisible(true);
            readerSlider.setAlpha(1f);

            // Not actually constrained, fixed position
            ConstraintSet constraintSet = new ConstraintSet();
            // Clearing the top, bottom and end constraints leaves the slider positioned by its
            // translation alone, so the translation set below is its position relative to the
            // layout.
            constraintSet.clone(rootLayout);
            constraintSet.clear(R.id.vsReaderSlider, ConstraintSet.BOTTOM);
            constraintSet.clear(R.id.vsReaderSlider, ConstraintSet.END);
            constraintSet.clear(R.id.vsReaderSlider, ConstraintSet.TOP);
            constraintSet.applyTo(rootLayout);

            if (isLandscape && !isTablet &&
                    NavigationBarHelper.CAN_NAVIGATION_BAR_OVERLAY_CONTENT) {
                if (ViewUtils.getRotation(activity) == Surface.ROTATION_90) {
                    ConstraintLayout.LayoutParams baseLayoutParams =
                            (ConstraintLayout.LayoutParams) bottomSettingsLayout.getLayoutParams();
                    bottomSettingsLayout.setLayoutParams(baseLayoutParams);
                }
            }

            // The params are cast to the ConstraintLayout type and then used through the
            // MarginLayoutParams type; only width and height are changed.
            ViewGroup.MarginLayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) readerSlider.getLayoutParams();
            layoutParams.width = sliderBounds.width();
            layoutParams.height = sliderBounds.height();

            readerSlider.setLayoutParams(layoutParams);

            readerSlider.applyConfig(sliderParamsInfo);

            readerSlider.setBorderWidth(0f);

            // The slider's translation is set to the bounds' left and top, on top of the
            // constraints that remain.
            readerSlider.setTranslationX(sliderBounds.left);
            readerSlider.setTranslationY(sliderBounds.top);

            // Align auto bright button position by newly set up values
            alignAutoBrightButton();
        }
    }

    public void hideReaderSlider() {
        if (readerSlider != null && readerSlider.getVisibility() == View.VISIBLE) {
            // setSliderVisible(false) hides the slider and its close click field together.
            setSliderVisible(false);
        }

        if (readerSlider.getValueType() == SettingType.BRIGHTNESS && readerSlider.getVisibility() == View.VISIBLE) {
            autoBrightCheckBox.setVisibility(View.VISIBLE);
            autoBrightCaption.setVisibility(View.VISIBLE);
        } else {
            autoBrightCheckBox.setVisibility(View.INVISIBLE);
            autoBrightCaption.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Slides the dialog down by its own height and sets it GONE at the end; it does nothing when
     * the dialog is not currently VISIBLE.
     */
    public void hideFinishBookDialog(boolean animate) {
        boolean isVisible = finishBookDialog.getVisibility() == View.VISIBLE;
        if (isVisible) {
            finishBookDialog.animate()
                    .translationY(finishBookLayoutHeight)
                    .setDuration(animate ? 300 : 0)
                    .setListener(new BaseAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            finishBookDialog.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * The dialog is moved down by its height before the slide-up and made VISIBLE in the start
     * listener, so it never appears at its resting place first. It does nothing when the dialog is
     * already VISIBLE.
     */
    public void showFinishBookDialog(boolean animate) {
        boolean isVisible = finishBookDialog.getVisibility() == View.VISIBLE;
        if (!isVisible) {
            finishBookDialog.setTranslationY(finishBookLayoutHeight);
            finishBookDialog.animate()
                    .translationY(0)
                    .setDuration(animate ? 300 : 0)
                    .setListener(new BaseAnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            finishBookDialog.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * After 100 ms the splash stub fades to transparent over 100 ms with an accelerating curve, so
     * most of the fade happens near the end.
     */
    public void startReaderStubAnimationFadeOut() {
        splashStub.setVisibility(View.VISIBLE);
        splashStub.animate()
                .setStartDelay(100)
                .setDuration(100)
                .alpha(0f)
                .setInterpolator(new AccelerateInterpolator(2))
                .start();
    }

    /**
     * A null button is ignored, so layouts without a given close button need no special handling.
     */
    public final void bindCloseClick(@Nullable ImageView btnCloseView) {
        if (btnCloseView != null) {
            // The touch itself closes the advice with its tint, as on the advice's body
            // (ReaderActivity.onUserInteraction); the button only takes the tap.
            btnCloseView.setOnClickListener(v -> { });
        }
    }

    /**
     * Any pending fade on the settings button is canceled first; the visibility lines come after
     * the cancel, so they are the last to set both views, whatever the fade's end listener does.
     */
    public final void hideSettingsButton() {
        if (readerSettingsButton.getAnimation() != null) {
            readerSettingsButton.getAnimation().cancel();
        }
        readerSettingsButton.setVisibility(View.GONE);
        readerSettingsArea.setVisibility(View.GONE);
    }

    /**
     * Only the splash stub takes the theme background, so the fade-out reveals content from a
     * matching color.
     */
    public void applyColorTheme(@ColorInt int backgroundColor) {
        splashStub.setBackgroundColor(backgroundColor);
    }

    /**
     * Measures the real screen size against the size without the navigation bar to set
     * hiddenOffsetX and fullScreenHeight, then sizes the panel and its corner radii for tablet,
     * landscape phone or portrait phone.
     */
    public void initBookSettingsContainer(@NonNull Activity activity) {
        Point realSize = getRealScreenSize(activity);
        Point sizeWithoutNavBar = CompatibilityUtils.getScreenSize(activity);
        int realWidth = realSize == null ? 0 : realSize.x;
        int withoutNavBarWidth = sizeWithoutNavBar.x;
        int navigationBarWidthStd = 0;
        Resources resources = activity.getResources();
        // The navigation bar height is read from the platform's navigation_bar_height dimension
        // and is left at 0 when the platform does not define it.
        int navBarHeightId = resources.getIdentifier(
                "navigation_bar_height", "dimen", "android");
        if (navBarHeightId > 0) {
            navigationBarWidthStd = resources.getDimensionPixelSize(navBarHeightId);
        }

        // For example, a real width of 1080 with 1300 without the bar and a standard bar of 126:
        // the 220 difference is larger than 126, so hiddenOffsetX becomes 1206; a difference of
        // 126 or less keeps 1080.
        hiddenOffsetX = navigationBarWidthStd > 0 &&
                (withoutNavBarWidth - realWidth) > navigationBarWidthStd ?
                realWidth + navigationBarWidthStd :
                realWidth;

        fullScreenHeight = sizeWithoutNavBar.y;

        // The radius is truncated to whole pixels by the int cast before it is stored as a float.
        float openSettingsRadius =
                (int) activity.getResources().getDimension(R.dimen.book_container_corner_radius);

        int settingsContainerWidth = (int) activity.getResources()
                .getDimension(R.dimen.width_container_reader_settings);

        bottomSettingsLayout.setStroke(
                0,
                0f
        );

        // Tablet and portrait use the same radii, with the first two set and the last two zero; a
        // phone in landscape sets the first and fourth instead and fills the parent height at a
        // fixed width.
        if (ViewUtils.isTablet(activity.getResources())) {
            ConstraintLayout.LayoutParams baseLayoutParams =
                    (ConstraintLayout.LayoutParams) bottomSettingsLayout.getLayoutParams();
            baseLayoutParams.width = settingsContainerWidth;
            // On tablets the panel takes the container height only when the screen is taller than
            // it; otherwise it fills the parent so it is never taller than the screen.
            baseLayoutParams.height = fullScreenHeight > settingsContainerHeight ?
                    settingsContainerHeight :
                    ConstraintLayout.LayoutParams.MATCH_PARENT;
            bottomSettingsLayout.setLayoutParams(baseLayoutParams);
            bottomSettingsLayout.setCornerRadii(
                    openSettingsRadius,
                    openSettingsRadius,
                    0f,
                    0f
            );
        } else if (isLandscape) {
            // Size related params for landscape
            ConstraintLayout.LayoutParams baseLayoutParams =
                    (ConstraintLayout.LayoutParams) bottomSettingsLayout.getLayoutParams();
            baseLayoutParams.width = settingsContainerWidth;
            baseLayoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            bottomSettingsLayout.setLayoutParams(baseLayoutParams);
            // Corner radius params for landscape
            bottomSettingsLayout.setCornerRadii(
                    openSettingsRadius,
                    0f,
                    0f,
                    openSettingsRadius
            );
        } else {
            // Corner radius params for portrait
            bottomSettingsLayout.setCornerRadii(
                    openSettingsRadius,
                    openSettingsRadius,
                    0f,
                    0f
            );
        }

    }

    /**
     * Shows the floating settings button at full opacity, then fades it out after the default
     * delay and replaces it with its touch area. When alwaysHideButton is set, the button is
     * hidden straight away.
     */
    public void showButtonReaderSettingsAndHideAfterDelayIfNeed() {
        // Settings button is kept hidden
        if (alwaysHideButton) {
            hideSettingsButton();
            return;
        }
        readerSettingsButton.setAlpha(1f);
        // Show the button only while the settings panel is not visible
        if (bottomSettingsLayout.getVisibility() != View.VISIBLE) {
            // The button is only made visible when the panel is not VISIBLE, but the touch area is
            // hidden and the fade is started in both cases.
            readerSettingsButton.setVisibility(View.VISIBLE);
        }
        readerSettingsArea.setVisibility(View.GONE);
        // The alpha animation waits HIDE_SETTINGS_BUTTON_DELAY_DEFAULT ms (5000) and then fades
        // over 150 ms, so the button disappears about 5.15 s after this call.
        AlphaAnimation anim = new AlphaAnimation(1f, 0f);
        anim.setStartOffset(HIDE_SETTINGS_BUTTON_DELAY_DEFAULT);
        anim.setDuration(150);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The faded button gives way to its touch area.
                readerSettingsButton.setVisibility(View.GONE);
                readerSettingsArea.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The animation is attached and then started; calling this again replaces the earlier
        // animation, which restarts the 5 s delay.
        readerSettingsButton.setAnimation(anim);
        readerSettingsButton.startAnimation(anim);
    }

    /**
     * Only the next call to showButtonReaderSettingsAndHideAfterDelayIfNeed reads this flag;
     * setting it does not hide a button that is already showing.
     */
    public void setAlwaysHideButtonSettings(boolean value) {
        alwaysHideButton = value;
    }


}
