package com.zalratec.books.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.ReaderColorThemeType;
import com.zalratec.books.utils.ViewUtils;

import java.util.Objects;


/**
 * Variation of PageInfoView view which includes page indicators
 * and supports a strict mode.
 *
 * @see PageInfoView
 */
public class PageInfoViewExtended extends PageInfoView {
    public TabLayout tabLayout;
    public View textWrapper;
    public View clickZone;

    public int indicatorIcon;
    public int disabledIndicatorIcon;

    public boolean useDisabledIndicator = true;

    public boolean strictMode;

    public PageInfoDisplayMode savedDisplayMode = null;

    public PageInfoViewExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageInfoViewExtended(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reports the tab strip's visibility once it exists. During the superclass constructor
     * tabLayout is still null.
     */
    @Override
    public int getVisibility() {
        View viewToCheckVisibility = tabLayout;

        if (viewToCheckVisibility == null) {
            return super.getVisibility();
        }

        return viewToCheckVisibility.getVisibility();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_page_info_view_extended;
    }

    @Override
    public final void inflateLayout(Context context, AttributeSet attrs, int defStyle) {
        super.inflateLayout(context, attrs, defStyle);

        tabLayout = rootView.findViewById(R.id.tabLayoutPageInfoIndicator);
        clickZone = rootView.findViewById(R.id.pageInfoClickZone);

        indicatorIcon = R.drawable.selector_page_indicator_dark_theme;
        disabledIndicatorIcon = R.drawable.selector_page_indicator_disabled_dark_theme;

        textWrapper = rootView.findViewById(R.id.lTextWrapper);

        updateTabIndicators(true);

        pageNumberView.setMinimumWidth(ViewUtils.dpToPx(100));
    }

    @Override
    public final void cycleDisplayMode() {
        if (strictMode) {
            // Modifying display mode is disabled in strict mode
            setDisplayMode(PageInfoDisplayMode.CURRENT_AND_TOTAL_PAGES);
        } else {
            super.cycleDisplayMode();
        }
    }

    /**
     * Only BRIGHT picks the bright selectors; any other value, null included, gets dark ones.
     * Passing null keeps the current enabled/disabled choice.
     */
    public void setColorTheme(ReaderColorThemeType colorTheme) {
        if (colorTheme == ReaderColorThemeType.BRIGHT) {
            indicatorIcon = R.drawable.selector_page_indicator_bright_theme;
            disabledIndicatorIcon = R.drawable.selector_page_indicator_disabled_bright_theme;
        } else {
            indicatorIcon = R.drawable.selector_page_indicator_dark_theme;
            disabledIndicatorIcon = R.drawable.selector_page_indicator_disabled_dark_theme;
        }

        updateTabIndicators(null);
    }

    @Override
    public void setDisplayMode(PageInfoDisplayMode displayMode) {
        if (strictMode) {
            super.setDisplayMode(PageInfoDisplayMode.CURRENT_AND_TOTAL_PAGES);
        } else {
            if (savedDisplayMode != null) {
                Objects.toString(savedDisplayMode);
                Objects.toString(displayMode);

                super.setDisplayMode(savedDisplayMode);

                savedDisplayMode = null;
            } else {
                super.setDisplayMode(displayMode);
            }
        }

        // Select the tab matching the current display mode
        int index = getDisplayMode().ordinal();
        // Modes whose ordinal has no matching tab leave the tab selection unchanged.
        if (index < tabLayout.getTabCount()) {
            TabLayout.Tab tabToSelect = tabLayout.getTabAt(index);

            if (tabToSelect != null) {
                tabToSelect.select();
            }
        }
    }

    /**
     * Sets the listener on the click zone instead of the view itself.
     *
     * @param listener Click listener
     *
     * @see OnClickListener
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickZone.setOnClickListener(listener);
    }

    /**
     * Switches between strict and normal modes.
     *
     * In strict mode (on phones) current and total pages are always shown
     * and cycling display modes is disabled.
     *
     * @param strictMode Whether this view should switch to strict mode
     */
    public void setStrictMode(boolean strictMode) {
        if (this.strictMode != strictMode) {
            this.strictMode = strictMode;

            // On tablets strict mode still pins the mode in setDisplayMode and cycleDisplayMode.
            // Here it keeps the 100 dp width and neither saves nor reapplies the mode.
            if (strictMode && !getResources().getBoolean(R.bool.is_tablet)) {
                // Must be stored before the setDisplayMode below overwrites displayMode.
                savedDisplayMode = PageInfoDisplayMode.values()[displayMode.ordinal()];

                Objects.toString(savedDisplayMode);

                // Make text area smaller
                int minWidth = ViewUtils.dpToPx(72);
                pageNumberView.setMinimumWidth(minWidth);

                setDisplayMode(PageInfoDisplayMode.CURRENT_AND_TOTAL_PAGES);
            } else {
                int minWidth = ViewUtils.dpToPx(100);
                pageNumberView.setMinimumWidth(minWidth);
            }

            requestLayout();
        }
    }

    /**
     * null keeps the previous flag. A tab not attached to a TabLayout throws
     * IllegalArgumentException and stops the loop for the remaining tabs.
     */
    public final void updateTabIndicators(@Nullable Boolean useDisabledIndicator) {
        if (useDisabledIndicator != null) {
            this.useDisabledIndicator = useDisabledIndicator;
        }

        int tabCount = tabLayout.getTabCount();

        if (tabCount > 0) {
            TabLayout.Tab tab;
            int indicatorIconId;

            for (int i = 0; i < tabCount; i++) {
                if ((tab = tabLayout.getTabAt(i)) != null) {
                    indicatorIconId = this.useDisabledIndicator ? disabledIndicatorIcon : indicatorIcon;

                    tab.setIcon(indicatorIconId);
                    tab.view.setClickable(false);
                }
            }
        }
    }

    /**
     * The view should be always visible
     *
     * @param visibility What visibility should be set (ignored)
     */
    @Deprecated
    @Override
    public void setVisibility(int visibility) {
        // Suppress default implementation
    }
}
