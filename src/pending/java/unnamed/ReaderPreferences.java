/*
 * Reads and writes reader and library settings through an ObjectWrapper preference store and
 * combines them with Android resources. Most getters fetch a stored int and clamp it into an enum
 * or mode array, falling back to the first entry when it is out of range. applyTextStyle gathers
 * font, size, spacing, margins, theme colors and word wrap, then passes them all to
 * PageLayout.configure in a single call. Some reads also write: a deleted font is rewritten to its
 * replacement, and margin type -2, the fallback when unset, is replaced by stored defaults.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.zalratec.books.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class ReaderPreferences {
    /**
     * Font used when no font_name preference is stored; it is read from resources once, at
     * construction.
     */
    public final String defaultFontName;
    /**
     * Maps retired font names to replacement names; it stays empty if the two resource arrays
     * differ in length.
     */
    public final HashMap fontReplacements;
    /**
     * Single store behind every getter and setter; setFileFilters locks on it while writing.
     */
    public final ObjectWrapper prefs;

    public ReaderPreferences(Context context, ObjectWrapper sharedPrefs) {
        this.fontReplacements = new HashMap();
        this.defaultFontName = context.getString(R.string.default_font_name);
        String[] oldFontNames = context.getResources().getStringArray(R.array.deleted_fonts);
        String[] newFontNames = context.getResources().getStringArray(R.array.deleted_fonts_replacements);
        // Names are paired by position, so deleted[0] maps to replacements[0]; on a length
        // mismatch no pairs are added rather than pairing partially.
        if (oldFontNames.length == newFontNames.length) {
            for (int i = 0; i < oldFontNames.length; i++) {
                this.fontReplacements.put(oldFontNames[i], newFontNames[i]);
            }
        }
        this.prefs = sharedPrefs;
    }

    /**
     * Margin type -1 disables margins except a fixed side offset. -2 resets spacing and margins to
     * entry 2 of their resource arrays and saves those values. Any other value indexes the
     * horizontal-margin array.
     */
    public final void applyTextStyle(Context context, PageLayout renderer) {
        Resources contextResources = context.getResources();
        // The same index selects an entry in every theme color array below, so each of those
        // arrays must have an entry at this index.
        int colorIndex = getThemeColorIndex(contextResources);
        int defaultFontSize = context.getResources().getDimensionPixelSize(R.dimen.font_size_default);
        ObjectWrapper objectWrapper = this.prefs;
        int fontSize = objectWrapper.getIntPreference(0, "font_size");
        int interlineHeight = objectWrapper.getIntPreference(0, "extra_interline_height");
        // -2 is the fallback when nothing is stored, which routes an unset value into the reset
        // branch below.
        int marginType = objectWrapper.getIntPreference(-2, "page_margin_type");
        // These resource values are passed to percentOfScreenHeight later and are used only when
        // margins are enabled.
        float marginTop = UiUtils.getFloatDimension(context.getResources(), R.dimen.page_margin_top_min);
        float marginBottom = UiUtils.getFloatDimension(context.getResources(), R.dimen.page_margin_bottom);
        int textColorArgb = contextResources.getIntArray(R.array.colors_theme_text)[colorIndex];
        // Search-result highlight color for the current theme, passed to configure as
        // setStringArray.
        int setStringArray = contextResources.getIntArray(R.array.colors_theme_search_result_color)[colorIndex];
        int backgroundColorArgb = contextResources.getIntArray(R.array.colors_theme_background)[colorIndex];
        Bounds quoteHighlightColors = getQuoteHighlightColors(context.getResources(), colorIndex);
        int selectionColorArgb = contextResources.getIntArray(R.array.colors_theme_selection_color)[colorIndex];
        Boolean wordWrapEnabled = null;
        // A stored 1 enables wrapping, -1 leaves it unset so wrapping stays on, and any other
        // value disables it; an absent key falls back to 1, so wrapping is on.
        int wordWrapMode = objectWrapper.getIntPreference(1, "word_wrap");
        if (wordWrapMode != -1) {
            wordWrapEnabled = wordWrapMode == 1;
        }
        boolean wordWrap = true;
        if (wordWrapEnabled != null) {
            wordWrap = wordWrapEnabled;
        }
        String fontName = getFontName();
        int sideMargin;
        int topMargin;
        int bottomMargin;
        // -1 means margins are off: only a fixed side offset from resources is used, and top and
        // bottom are forced to 0 after this branch.
        if (marginType == -1) {
            int margin = contextResources.getDimensionPixelOffset(R.dimen.margin_side_no_margins_reader_setting);
            sideMargin = margin;
        } else {
            float marginValuePercent;
            if (marginType == -2) {
                // In the reset path, interline spacing and horizontal margin both take entry 2 of
                // their arrays, and page_margin_type is saved as 2 so the reset does not repeat on
                // the next call.
                interlineHeight = context.getResources().getIntArray(R.array.int_height_interline)[2];
                objectWrapper.putIntPreference(interlineHeight, "extra_interline_height");
                TypedArray typedArray = context.getResources().obtainTypedArray(R.array.int_margin_page_horizontal);
                typedArray.length();
                marginValuePercent = typedArray.getFloat(2, 0.0f);
                typedArray.recycle();
                objectWrapper.putIntPreference(2,"page_margin_type");
            } else {
                TypedArray typedArray = context.getResources().obtainTypedArray(R.array.int_margin_page_horizontal);
                // A stored index past the end of the array falls back to entry 2 instead of
                // reading out of range.
                if (marginType > typedArray.length() - 1) {
                    marginValuePercent = typedArray.getFloat(2, 0.0f);
                } else {
                    marginValuePercent = typedArray.getFloat(marginType, 0.0f);
                }
                // The TypedArray is recycled in both branches before the screen width is read.
                typedArray.recycle();
            }
            float totalWidth = UiUtils.getScreenWidth(context);
            // The margin value is a percentage of screen width; for example, 5 on a 1080 px wide
            // screen gives round(5 * 1080 / 100) = 54 px on each side.
            sideMargin = Math.round((marginValuePercent * totalWidth) / 100.0f);
            topMargin = UiUtils.percentOfScreenHeight(context, marginTop);
            bottomMargin = UiUtils.percentOfScreenHeight(context, marginBottom);
            // A stored font size of 0 means no custom size, so the default pixel size is sent in
            // both size arguments.
            renderer.configure(fontName, defaultFontSize, fontSize == 0 ? defaultFontSize : fontSize, interlineHeight, sideMargin, topMargin, bottomMargin, textColorArgb, setStringArray, backgroundColorArgb, selectionColorArgb, quoteHighlightColors, wordWrap);
            return;
        }
        // The margins-off path ends here with zero top and bottom margins and the fixed side
        // offset.
        topMargin = 0;
        bottomMargin = 0;
        renderer.configure(fontName, defaultFontSize, fontSize == 0 ? defaultFontSize : fontSize, interlineHeight, sideMargin, topMargin, bottomMargin, textColorArgb, setStringArray, backgroundColorArgb, selectionColorArgb, quoteHighlightColors, wordWrap);
    }

    /**
     * Uses the same theme index as applyTextStyle, so the page background matches the rendered
     * text colors.
     */
    public final int getBackgroundColor(Resources contextResources) {
        int themeIndex = getThemeColorIndex(contextResources);
        return contextResources.getIntArray(R.array.colors_theme_background)[themeIndex];
    }

    /**
     * A stored ordinal outside the enum range, such as -1 or 7, maps to the first constant rather
     * than throwing.
     */
    public final BookSortOrder getBookListSortMode() {
        int modeOrdinal = this.prefs.getIntPreference(0, "book_list_sort_mode");
        BookSortOrder mode = BookSortOrder.values()[modeOrdinal < 0 || modeOrdinal >= BookSortOrder.values().length ? 0 : modeOrdinal];
        return mode;
    }

    /**
     * A default index comes from the UI theme: ordinal 1 gives 1, ordinal 2 gives 2, and any other
     * ordinal gives 2 in dark mode and 1 otherwise. An explicitly stored theme_color_index always
     * overrides this default.
     */
    public final int getThemeColorIndex(Resources contextResources) {
        UiTheme uiTheme = getUiTheme();
        int ordinal = uiTheme.ordinal();
        int defaultIndex;
        if (ordinal == 1) {
            defaultIndex = 1;
        } else if (ordinal == 2 || UiUtils.isDarkMode(contextResources)) {
            defaultIndex = 2;
        } else {
            defaultIndex = 1;
        }
        return this.prefs.getIntPreference(defaultIndex, "theme_color_index");
    }

    /**
     * With no stored list, this returns the full book-format set from ReaderUtils; a stored empty
     * list yields an empty set. A stored name that is not a ScanSettings constant makes valueOf
     * throw IllegalArgumentException.
     */
    public final HashSet getFileFilters() {
        List<String> fileFilterValues = this.prefs.getStringListPreference("file_filter_list");
        HashSet fileFiltersSet;
        if (fileFilterValues == null) {
            fileFiltersSet = ReaderUtils.getBookFormats();
        } else {
            fileFiltersSet = new HashSet();
            for (String filterName : fileFilterValues) {
                fileFiltersSet.add(ScanSettings.valueOf(filterName));
            }
        }
        return fileFiltersSet;
    }

    /**
     * If the stored font is a retired one, its replacement is returned and also written back, so
     * the preference is rewritten only on the first read.
     */
    public final String getFontName() {
        String fontName = this.prefs.getStringPreference("font_name", this.defaultFontName);
        String replacementName = (String) this.fontReplacements.get(fontName);
        if (replacementName != null) {
            this.prefs.putStringPreference("font_name", replacementName);
            fontName = replacementName;
        }
        return fontName;
    }

    /**
     * Reads the int-encoded flag through getBoolean and is off when never set.
     */
    public final boolean isAutoBookDownload() {
        boolean autoDownloadEnabled = getBoolean("auto_book_download", false);
        return autoDownloadEnabled;
    }

    /**
     * True only for margin type -1; the unset fallback -2 counts as margins enabled.
     */
    public final boolean isMarginsDisabled() {
        boolean disabled = true;
        int marginType = this.prefs.getIntPreference(-2, "page_margin_type");
        if (marginType != -1) {
            disabled = false;
        }
        return disabled;
    }

    /**
     * Only a stored 1 enables inversion; an unset key (-1) or any other value disables it.
     */
    public final boolean isInvertTapZones() {
        boolean invertEnabled = true;
        int invertSetting = this.prefs.getIntPreference(-1, "invert_tap_zones");
        if (invertSetting == -1 || invertSetting != 1) {
            invertEnabled = false;
        }
        return invertEnabled;
    }

    /**
     * Booleans are stored as ints: 1 is true, -1 (also returned for a missing key) yields
     * defaultValue, and any other value is false.
     */
    public final boolean getBoolean(String str, boolean defaultValue) {
        boolean enabled = true;
        int value = this.prefs.getIntPreference(-1, str);
        if (value != -1) {
            if (value != 1) {
                enabled = false;
            } else {
                enabled = true;
            }
            return enabled;
        } else {
            return defaultValue;
        }
    }

    /**
     * Same int encoding as getBoolean, off unless a 1 is stored.
     */
    public final boolean isWifiSyncEnabled() {
        return getBoolean("wifi_sync_enabled", false);
    }

    /**
     * The unset fallback is ordinal 1, but an out-of-range stored value gives constant 0, not the
     * fallback.
     */
    public final PageInfoDisplayMode getPageInfoDisplayMode() {
        int modeOrdinal = this.prefs.getIntPreference(1, "page_info_display_mode");
        PageInfoDisplayMode mode = PageInfoDisplayMode.values()[modeOrdinal < 0 || modeOrdinal >= PageInfoDisplayMode.values().length ? 0 : modeOrdinal];
        return mode;
    }

    /**
     * The unset fallback is ordinal 2, while an invalid stored ordinal drops to constant 0.
     */
    public final PageThumbAnimation getPageThumbAnimation() {
        int animationOrdinal = this.prefs.getIntPreference(2, "page_thumb_animation");
        PageThumbAnimation animation = animationOrdinal >= 0 && animationOrdinal < PageThumbAnimation.values().length ? (PageThumbAnimation) PageThumbAnimation.values()[animationOrdinal] : (PageThumbAnimation) PageThumbAnimation.values()[0];
        return animation;
    }

    /**
     * The stored name must match a UiTheme constant exactly; "AUTO" is used when unset, and an
     * unknown name makes valueOf throw.
     */
    public final UiTheme getUiTheme() {
        UiTheme theme = UiTheme.valueOf(this.prefs.getStringPreference("ui_theme", "AUTO"));
        return theme;
    }

    /**
     * PDFs and other books use separate keys, but both index the array from getModeValues(3); a
     * bad index returns its first value.
     */
    public final int getScreenRotateMode(boolean isPdf) {
        String key = isPdf ? "pdf_screen_rotate_mode" : "screen_rotate_mode"; int[] modeValues = StringUtils.getModeValues(3);
        int modeIndex = this.prefs.getIntPreference(0, key);
        int mode = modeIndex >= 0 && modeIndex < modeValues.length ? modeValues[modeIndex] : modeValues[0];
        return mode;
    }

    /**
     * Same clamping as the rotate mode, applied to the array from getModeValues(4).
     */
    public final int getShelfListSortMode() {
        int modeOrdinal = this.prefs.getIntPreference(0, "shelf_list_sort_mode"); int[] modeValues = StringUtils.getModeValues(4);
        int mode = modeValues[modeOrdinal >= 0 && modeOrdinal < modeValues.length ? modeOrdinal : 0];
        return mode;
    }

    /**
     * The unset fallback is index 1, while an out-of-range stored index uses entry 0.
     */
    public final int getVolumeButtonsMode() {
        int modeIndex = this.prefs.getIntPreference(1, "switch_page_with_volume_buttons"); int[] modeValues = StringUtils.getModeValues(3);
        int mode = modeValues[modeIndex >= 0 && modeIndex < modeValues.length ? modeIndex : 0];
        return mode;
    }

    /**
     * 0 serves as the not-synced marker, so a stored 0 and a missing key both come back as null.
     */
    public final Long getSyncDbTimestamp() {
        long syncTimestamp = this.prefs.getLongPreference(0L, "sync_db_timestamp");
        Long timestamp;
        if (syncTimestamp == 0) {
            timestamp = null;
        } else {
            timestamp = syncTimestamp;
        }
        return timestamp;
    }

    /**
     * Never returns null: a missing list becomes a new empty list, and a stored list is returned
     * as the store provided it.
     */
    public final ArrayList getUserFontList() {
        ArrayList fontList = this.prefs.getStringListPreference("user_font_list"); ArrayList finalFontList;
        if (fontList == null) {
            finalFontList = new ArrayList();
        } else {
            finalFontList = fontList;
        }
        return finalFontList;
    }

    /**
     * Converts each filter to its enum name and stores the list through ResponseBuilder.toJson
     * under file_filter_list, the key getFileFilters reads; the write is synchronized on the
     * store.
     */
    public final void setFileFilters(HashSet filters) {
        ArrayList filterNames = new ArrayList();
        Iterator iterator = filters.iterator();
        while (iterator.hasNext()) {
            filterNames.add(((ScanSettings) iterator.next()).name());
        }
        ObjectWrapper objectWrapper = this.prefs;
        synchronized (objectWrapper) {
            objectWrapper.putStringPreference("file_filter_list", new ResponseBuilder().toJson(filterNames));
        }
    }

    /**
     * Packs the three quote-highlight colors for one theme index into a new Bounds; each color
     * array must contain colorIndex.
     */
    public static Bounds getQuoteHighlightColors(Resources contextResources, int colorIndex) {
        int blue = contextResources.getIntArray(R.array.colors_theme_quote_highlight_blue)[colorIndex];
        int purple = contextResources.getIntArray(R.array.colors_theme_quote_highlight_purple)[colorIndex];
        int yellow = contextResources.getIntArray(R.array.colors_theme_quote_highlight_yellow)[colorIndex];
        Bounds bounds = new Bounds();
        bounds.blue = blue;
        bounds.purple = purple;
        bounds.yellow = yellow;
        return bounds;
    }
}
