/*
 * Reads and writes user settings through one shared Prefs store. Most values are ints: -1 means
 * unset and 0 or 1 mean false or true, while enums are stored by ordinal and range-checked when
 * loaded. The constructor builds a map of deleted fonts from two parallel resource arrays, and
 * loadFontName uses it to rewrite a stored font name that is no longer available.
 * initReadingProfile gathers the color theme index, theme colors, font, line spacing and margins,
 * writes defaults when no margin type is stored yet, and hands everything to the reader engine in
 * a single prepareReaderEngine call. migrateSettingsIfNeeded records the running version code and
 * turns an old stored background color into a color theme index.
 */
package com.zalratec.books.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.R;
import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo;
import com.zalratec.books.gui.misc.QuoteBackgroundColors;
import com.zalratec.books.gui.misc.UiThemeType;
import com.zalratec.books.gui.views.PageInfoView;
import com.zalratec.books.gui.views.reader.PageSwitchType;
import com.zalratec.books.gui.views.reader.PagingSwitchMode;
import com.zalratec.books.gui.views.reader.ScreenRotateMode;
import com.zalratec.books.pdf.engine.IReaderEngineManager;
import com.zalratec.books.utils.Prefs;
import com.zalratec.books.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnegative;

/**
 * Contains common functionality for user preferences/settings - related classes.
 */
public class UserSettingsCommon extends ImportPreferencesKeysProvider {
    /**
     * Key names are public so other code can reach the same preference entries; both count loaders
     * return -1 when the key was never written.
     */
    public static final String PREF_INT_BOOKS_IN_LIBRARY_COUNT = "books_in_library_count";

    public static final String PREF_INT_SERVER_BOOKS_IN_LIBRARY_COUNT = "server_books_in_library_count";

    public static final String PREF_INT_PRELOADED_BOOKS_COPIED = "preloaded_books_copied";

    public static final String PREF_STR_LIST_BOOKS_TO_ADD = "books_to_be_registered";

    /**
     * Read by getSelectedLanguage, which returns null until setSelectedLanguage has stored a code.
     */
    public static final String PREF_STR_LANGUAGE = "user_language";

    /**
     * The tag takes the simple name of UserSettings, not of this class.
     */
    public static final String logTag = UserSettings.class.getSimpleName();

    /**
     * Divisor in loadBrightnessValue: a stored discrete value of 40 becomes 40 / 100f = 0.4.
     */
    public static final int BRIGHTNESS_MAX_VALUE = 100;
    /**
     * Passed as the default to getIntValue so an absent key can be detected; a stored -1 is
     * therefore indistinguishable from a missing key.
     */
    public static final int DEFAULT_VALUE_FOR_NULL = -1;

    /**
     * Holds a UiThemeType name; getLastRealTheme treats an empty string as "never saved".
     */
    public static final String PREF_LAST_REAL_THEME = "last_real_theme";

    /**
     * Index into the int_margin_page_horizontal and int_height_interline resource arrays, used
     * when a stored index is unusable or absent.
     */
    public static final int DEFAULT_MARGIN_TYPE = 2; //MEDIUM
    /**
     * Returned by loadPageMarginType when no margin type is stored, and triggers the
     * default-writing branch in initReadingProfile.
     */
    public static final int UNSPECIFIED_MARGIN_TYPE = -2;
    /**
     * A stored margin type equal to this value turns page margins off; see
     * loadIsDisablePageMarginsActive and initReadingProfile.
     */
    public static final int FIELD_SIZE_DISABLE_MARGINS_VALUE = -1;
    /**
     * Boolean settings are stored as these ints; loaders treat only VALUE_TRUE as true, so any
     * other stored number reads as false.
     */
    public static final int VALUE_FALSE = 0;
    public static final int VALUE_TRUE = 1;
    /**
     * Default for brightness_value, so a fresh install reports auto brightness.
     */
    public static final int BRIGHTNESS_VALUE_AUTO = -1;

    /**
     * A hashtable with font names as keys and replacements as values.
     * Fonts can be added/deleted in new app versions.
     * In this table we store font replacements for deleted fonts
     * so that user reading settings remain correct.
     */
    @NonNull
    public final HashMap<String, String> deletedFontReplacements = new HashMap<>();
    /**
     * Fallback name returned by loadFontName when font_name has never been stored.
     */
    @NonNull
    public final String defaultFontName;

    @NonNull
    public final Prefs prefs;

    public UserSettingsCommon(@NonNull final Context context,
                              @NonNull final Prefs prefs) {
        // Font resources are read once here; later changes to the resources are not seen by this
        // instance.
        defaultFontName = context.getString(R.string.default_font_name);

        final String[] deletedFonts = context.getResources().getStringArray(R.array.deleted_fonts);
        final String[] deletedFontsReplacements =
                context.getResources().getStringArray(R.array.deleted_fonts_replacements);
        // The arrays are paired by position, so a length mismatch leaves the map empty and no font
        // name is ever replaced.
        if (deletedFonts.length == deletedFontsReplacements.length) {
            for (int index = 0; index < deletedFonts.length; index++) {
                deletedFontReplacements.put(deletedFonts[index], deletedFontsReplacements[index]);
            }
        }

        this.prefs = prefs;
    }

    /**
     * Loads a boolean preference stored as int value.
     * Returns defaultResult if the value is not set.
     */
    public boolean loadBooleanPref(final String key, boolean defaultResult) {
        // Example: a stored 1 gives true, a stored 0 (or any number other than 1) gives false, and
        // an absent key gives defaultResult.
        boolean result = defaultResult;

        final int value = prefs.getIntValue(key, DEFAULT_VALUE_FOR_NULL);
        if (value != DEFAULT_VALUE_FOR_NULL) {
            result = (value == VALUE_TRUE);
        }

        return result;
    }

    /**
     * Returns the horizontal margin fraction for a margin type. An index past the end of the array
     * falls back to DEFAULT_MARGIN_TYPE; with four entries, a type of 7 reads entry 2. A negative
     * type is passed through unchanged.
     */
    public final float getHorizontalMarginByIndex(@NonNull final Context context, final int type) {
        final TypedArray margins = context.getResources().obtainTypedArray(R.array.int_margin_page_horizontal);
        final int realType;
        if (type > margins.length() - 1) {
            realType = DEFAULT_MARGIN_TYPE;
        } else {
            realType = type;
        }
        final float margin = margins.getFloat(realType, 0.0f);
        // The float is read before recycle because a recycled TypedArray must not be used again.
        margins.recycle();
        return margin;
    }

    /**
     * Clean info which is used for cloud sync.
     */
    public void clearAllSyncInfo() {
        // Besides the timestamps and account id, the auto-download and Wi-Fi-only flags are
        // cleared, so their loaders fall back to false afterwards.
        prefs.clearValue("sync_db_timestamp");
        prefs.clearValue("sync_read_progress_timestamp");
        prefs.clearValue("cloud_account_id");
        prefs.clearValue("auto_book_download");
        prefs.clearValue("wifi_sync_enabled");
    }

    /**
     * themeIndex must lie inside colors_theme_background, otherwise the array access throws; the
     * other *ByThemeIndex getters follow the same rule for their own arrays.
     */
    public int getBackgroundColorByThemeIndex(@NonNull final Resources resources, final int themeIndex) {
        return resources.getIntArray(R.array.colors_theme_background)[themeIndex];
    }

    /**
     * Returns user-preferred theme
     */
    @NonNull
    public UiThemeType getCurrentUiTheme() {
        // The default theme name is used only when ui_theme has never been stored.
        final String defaultTheme = UiThemeType.Companion.getDefaultTheme().name();
        String themeName = prefs.getStringValue("ui_theme", defaultTheme);

        // valueOf throws IllegalArgumentException if the stored name matches no UiThemeType
        // constant.
        return UiThemeType.valueOf(themeName);
    }

    /**
     * Returns last saved real theme, or null if none was saved
     */
    @Nullable
    public UiThemeType getLastRealTheme() {
        String themeName = prefs.getStringValue(PREF_LAST_REAL_THEME, "");
        return themeName.isEmpty() ? null : UiThemeType.valueOf(themeName);
    }

    @NonNull
    public Prefs getPrefs() {
        return prefs;
    }

    /**
     * The three highlight arrays are indexed with the same theme index, so each must have an entry
     * for every theme.
     */
    public QuoteBackgroundColors getQuoteColorsByThemeIndex(@NonNull final Resources resources,
                                                            final int themeIndex) {
        int blue = resources.getIntArray(R.array.colors_theme_quote_highlight_blue)[themeIndex];
        int purple = resources.getIntArray(R.array.colors_theme_quote_highlight_purple)[themeIndex];
        int yellow = resources.getIntArray(R.array.colors_theme_quote_highlight_yellow)[themeIndex];

        return new QuoteBackgroundColors(blue, purple, yellow);
    }

    public int getSearchResultColorByThemeIndex(@NonNull final Resources resources, final int themeIndex) {
        return resources.getIntArray(R.array.colors_theme_search_result_color)[themeIndex];
    }

    /**
     * Returns selected language if any.
     */
    @Nullable
    public String getSelectedLanguage() {
        return prefs.getStringValue(PREF_STR_LANGUAGE, null);
    }

    public int getTextColorByThemeIndex(@NonNull final Resources resources, final int themeIndex) {
        return resources.getIntArray(R.array.colors_theme_text)[themeIndex];
    }

    public int getTextSelectionColorByThemeIndex(@NonNull final Resources resources, final int themeIndex) {
        return resources.getIntArray(R.array.colors_theme_selection_color)[themeIndex];
    }

    /**
     * Loads reading settings and passes them to the reader engine.
     */
    public void initReadingProfile(@NonNull final Context context,
                                   @NonNull final IReaderEngineManager readerEngineManager) {
        // Order matters: the color theme index must be resolved before the color getters, and the
        // margin type before the margin branch, because both are used as array indices.
        final Resources resources = context.getResources();
        final int colorThemeIndex = loadColorThemeIndex(resources);
        final int defaultFontSize = context.getResources().getDimensionPixelSize(R.dimen.font_size_default);
        final int fontSize = loadFontSize();
        int extraInterlineHeight = loadExtraInterlineHeight();
        final int pageMarginType = loadPageMarginType();
        final float marginTopPercent =
                ViewUtils.extractFloatResource(context.getResources(), R.dimen.page_margin_top_min);
        final float marginBottomPercent =
                ViewUtils.extractFloatResource(context.getResources(), R.dimen.page_margin_bottom);
        final int textColor = getTextColorByThemeIndex(resources, colorThemeIndex);
        final int searchResultColor = getSearchResultColorByThemeIndex(resources, colorThemeIndex);
        final int backgroundColor = getBackgroundColorByThemeIndex(resources, colorThemeIndex);
        final QuoteBackgroundColors quoteColors =
                getQuoteColorsByThemeIndex(context.getResources(), colorThemeIndex);
        final int textSelectionColor = getTextSelectionColorByThemeIndex(resources, colorThemeIndex);
        // loadIsWordWrap returns null only when word_wrap holds -1, and that case is treated as
        // word wrap on.
        final Boolean wordWrapValue = loadIsWordWrap();
        final boolean isWordWrap = wordWrapValue == null || wordWrapValue;
        final String fontName = loadFontName();

        final int horizontalMargin;
        final int topMargin;
        final int bottomMargin;
        // With margins disabled, only a fixed side offset from dimension resources is used, and
        // top and bottom margins are zero.
        if (pageMarginType == FIELD_SIZE_DISABLE_MARGINS_VALUE) {
            horizontalMargin = resources.getDimensionPixelOffset(R.dimen.margin_side_no_margins_reader_setting);
            topMargin = 0;
            bottomMargin = 0;
        } else {
            final float horizontalMarginPercent;
            // On a first run the default margin type and its matching interline height are saved,
            // so later loads and loadIsDisablePageMarginsActive see a real value.
            if (pageMarginType == UNSPECIFIED_MARGIN_TYPE) {
                // margin type is not set yet: apply and store default values
                extraInterlineHeight =
                        context.getResources().getIntArray(R.array.int_height_interline)[DEFAULT_MARGIN_TYPE];
                saveExtraInterlineHeight(extraInterlineHeight);
                horizontalMarginPercent = getHorizontalMarginByIndex(context, DEFAULT_MARGIN_TYPE);
                savePageMarginType(DEFAULT_MARGIN_TYPE);
            } else {
                horizontalMarginPercent = getHorizontalMarginByIndex(context, pageMarginType);
            }
            // Horizontal, top and bottom values are fractions that ViewUtils converts to pixels of
            // the current screen width or height.
            horizontalMargin = ViewUtils.getScreenWidthPercent(context, horizontalMarginPercent);
            topMargin = ViewUtils.getScreenHeightPercent(context, marginTopPercent);
            bottomMargin = ViewUtils.getScreenHeightPercent(context, marginBottomPercent);
        }

        // A font size of 0, the value loadFontSize returns when nothing is stored, is replaced by
        // the default size from dimension resources.
        readerEngineManager.prepareReaderEngine(fontName, defaultFontSize,
                fontSize == 0 ? defaultFontSize : fontSize,
                extraInterlineHeight, horizontalMargin, topMargin, bottomMargin, textColor,
                searchResultColor, backgroundColor, textSelectionColor,
                quoteColors, isWordWrap);
    }

    public boolean isColorThemeWasChangedByUser() {
        // True once saveColorThemeIndex has stored any value other than -1, including through the
        // background color migration.
        final int colorThemeIndex = prefs.getIntValue("theme_color_index", DEFAULT_VALUE_FOR_NULL);
        return colorThemeIndex != DEFAULT_VALUE_FOR_NULL;
    }

    @ColorInt
    public int loadBackgroundColor(@NonNull final Resources resources) {
        return getBackgroundColorByThemeIndex(resources, loadColorThemeIndex(resources));
    }

    @NonNull
    public BookListSortMode loadBookListSortMode() {
        // The first sort mode is the fallback both for an absent key, whose default is 0, and for
        // a stored ordinal outside the enum's range.
        BookListSortMode sortMode = BookListSortMode.values()[0];
        int value = prefs.getIntValue("book_list_sort_mode", 0);
        if ((value >= 0) && (value < BookListSortMode.values().length)) {
            sortMode = BookListSortMode.values()[value];
        }
        return sortMode;
    }

    public int loadBooksInLibraryCount() {
        return prefs.getIntValue(PREF_INT_BOOKS_IN_LIBRARY_COUNT, -1);
    }

    /**
     * Returns screen brightness value in range of manually adjustable {0;100}
     * or {@link #BRIGHTNESS_VALUE_AUTO } (auto-brightness)
     */
    @IntRange(from = -1, to = 100)
    public int loadBrightnessDiscreteValue() {
        // The @IntRange bounds are only an annotation; the value comes back exactly as
        // saveBrightnessDiscreteValue stored it.
        return prefs.getIntValue("brightness_value", BRIGHTNESS_VALUE_AUTO);
    }

    /**
     * Returns screen brightness value in range {0.0; 1.0}
     * or -1.0 (auto-brightness)
     */
    @FloatRange(from = -1.0, to = 1.0)
    public float loadBrightnessValue() {
        // The result is derived from the discrete value on every call and is not stored itself.
        return loadBrightnessDiscreteValue() / (float) BRIGHTNESS_MAX_VALUE;
    }

    public boolean loadCloudMigrationDone() {
        final boolean result;

        // An absent key and a stored 0 both mean not done; only saveCloudMigrationDone's 1 gives
        // true.
        final int cloudMigrationDone = prefs.getIntValue("cloud_migration_done",
                DEFAULT_VALUE_FOR_NULL);
        if (cloudMigrationDone == DEFAULT_VALUE_FOR_NULL) {
            result = false;
        } else {
            result = (cloudMigrationDone == VALUE_TRUE);
        }

        return result;
    }

    @Nullable
    public String loadCloudMigrationFolderName() {
        // Null until setCloudMigrationFolderName stores a name.
        return prefs.getStringValue("cloud_migration_folder", null);
    }

    public boolean loadColorMarkersEnabled() {
        final int value = prefs.getIntValue("color_marker_enabled", DEFAULT_VALUE_FOR_NULL);
        // Color markers count as enabled when never set; only a stored 0 or another number
        // disables them.
        return ((value == DEFAULT_VALUE_FOR_NULL) || (value == VALUE_TRUE));
    }

    /**
     * Returns a color theme resource index.
     *
     * @param resources Resources
     * @return 1 is for Day color theme, 2 is for Night color theme
     */
    public int loadColorThemeIndex(@NonNull final Resources resources) {
        // A stored theme_color_index always takes precedence; the UI-theme-based default below is
        // used only when the key is absent, so ordinal 0 with system night mode active gives 2.
        final int uiThemeOrdinal = this.getCurrentUiTheme().ordinal();

        // theme ordinal 1 forces day colors, 2 forces night colors, others follow the system night mode
        final int colorThemeIndex = prefs.getIntValue("theme_color_index",
                (uiThemeOrdinal == 1 || (uiThemeOrdinal != 2 && !ViewUtils.isNightModeActive(resources)))
                        ? 1
                        : 2);

        return colorThemeIndex;
    }

    public int loadExtraInterlineHeight() {
        // 0 means no extra interline height; initReadingProfile may overwrite it with the default
        // array entry on first run.
        return prefs.getIntValue("extra_interline_height", 0);
    }

    @NonNull
    public Set<FileExtensionInfo> loadFileFilterList() {
        final HashSet<FileExtensionInfo> result = new HashSet<>();

        // A null list means never saved and yields every book format, while a stored empty list
        // yields an empty set.
        final List<String> resultFromPrefs = prefs.getStringListValue("file_filter_list");
        if (resultFromPrefs == null) {
            return FileExtensionInfo.Companion.getAllBookFormats();
        }
        for (String listItem : resultFromPrefs) {
            // valueOf throws IllegalArgumentException if a stored name no longer matches a
            // FileExtensionInfo constant.
            result.add(FileExtensionInfo.valueOf(listItem));
        }

        return result;
    }

    public String loadFontName() {
        String fontName = prefs.getStringValue("font_name", defaultFontName);

        // When the stored font was deleted, its replacement is written back so the lookup is not
        // needed on later loads.
        final String replacementFontName = deletedFontReplacements.get(fontName);
        if (replacementFontName != null) {
            saveFontName(replacementFontName);
            fontName = replacementFontName;
        }

        return fontName;
    }

    public int loadFontSize() {
        // 0 means unset; initReadingProfile turns it into the default font size.
        return prefs.getIntValue("font_size", 0);
    }

    public boolean loadIsBookAutoDownloadEnabled() {
        return loadBooleanPref("auto_book_download", false);
    }

    public boolean loadIsDisablePageMarginsActive() {
        return (loadPageMarginType() == FIELD_SIZE_DISABLE_MARGINS_VALUE);
    }

    public boolean loadIsFavoriteUrlListVisible() {
        return loadBooleanPref("is_favorite_url_list_visible", true);
    }

    public boolean loadIsFirstAppLaunch() {
        return loadBooleanPref("first_app_launch", true);
    }

    public boolean loadIsInvertTapZonesEnabled() {
        final int invertTapZones = prefs.getIntValue("invert_tap_zones", DEFAULT_VALUE_FOR_NULL);
        // Absent or any value other than 1 means tap zones are not inverted.
        return (invertTapZones != DEFAULT_VALUE_FOR_NULL) && (invertTapZones == VALUE_TRUE);
    }

    public boolean loadIsPageTwoColumn() {
        final int orientationValue = prefs.getIntValue("two_column", DEFAULT_VALUE_FOR_NULL);
        // Two-column layout is off unless two_column holds exactly 1.
        return (orientationValue != DEFAULT_VALUE_FOR_NULL) && (orientationValue == VALUE_TRUE);
    }

    public boolean loadIsWiFiOnlySyncEnabled() {
        return loadBooleanPref("wifi_sync_enabled", false);
    }

    /**
     * Returns word wrap setting if it is present in DB.
     *
     * @return null if this setting is not in DB
     */
    @Nullable
    public Boolean loadIsWordWrap() {
        Boolean result = null;
        // The default here is VALUE_TRUE, so a missing key reads as true rather than null.
        final int orientationValue = prefs.getIntValue("word_wrap", VALUE_TRUE);
        if (orientationValue != DEFAULT_VALUE_FOR_NULL) {
            result = (orientationValue == VALUE_TRUE) ? true : false;
        }
        return result;
    }

    public long loadLastLocalScanRequestShownTime() {
        // 0 when saveLastLocalScanRequestShownTime has never run.
        return prefs.getLongValue(
                "last_local_scan_request_shown_timestamp_ms",
                0);
    }

    @NonNull
    public PageInfoView.PageInfoDisplayMode loadPageInfoMode() {
        PageInfoView.PageInfoDisplayMode result = PageInfoView.PageInfoDisplayMode.getDefaultMode();
        // The default mode's ordinal is used when the key is absent.
        int number = prefs.getIntValue(
                "page_info_display_mode", result.ordinal());

        // A stored ordinal out of range falls back to index 0, which need not be the same as
        // getDefaultMode().
        if ((number < 0) || (number >= PageInfoView.PageInfoDisplayMode.values().length)) {
            number = 0;
        }

        result = PageInfoView.PageInfoDisplayMode.values()[number];
        return result;
    }

    /**
     * Returns page margin type index,
     * {@link #FIELD_SIZE_DISABLE_MARGINS_VALUE} if margins are disabled
     * or {@link #UNSPECIFIED_MARGIN_TYPE} if the type is not set.
     */
    @IntRange(from = -1)
    public int loadPageMarginType() {
        return prefs.getIntValue("page_margin_type", UNSPECIFIED_MARGIN_TYPE);
    }

    @NonNull
    public PageSwitchType loadPageSwitchType() {
        // An absent key gives HORIZONTAL_THUMB_NEXT_PAGE_BELOW_CURRENT, but an out-of-range stored
        // value gives the first constant instead.
        int switchType = prefs.getIntValue("page_thumb_animation",
                PageSwitchType.HORIZONTAL_THUMB_NEXT_PAGE_BELOW_CURRENT.ordinal());

        if ((switchType < 0) || (switchType >= PageSwitchType.values().length)) {
            switchType = 0;
        }

        return PageSwitchType.values()[switchType];
    }

    @NonNull
    public ScreenRotateMode loadScreenRotateMode(final boolean isScreenRotateModeForPdf) {
        // PDF documents and other books keep separate rotate modes under two keys, both defaulting
        // to the first constant.
        int rotateModeAsInt = prefs.getIntValue(isScreenRotateModeForPdf
                        ? "pdf_screen_rotate_mode"
                        : "screen_rotate_mode",
                0);

        if ((rotateModeAsInt < 0) || (rotateModeAsInt >= ScreenRotateMode.values().length)) {
            rotateModeAsInt = 0;
        }

        return ScreenRotateMode.values()[rotateModeAsInt];
    }

    public int loadServerBooksInLibraryCount() {
        return prefs.getIntValue(PREF_INT_SERVER_BOOKS_IN_LIBRARY_COUNT, -1);
    }

    @NonNull
    public List<String> loadShownAdvicesNamesList() {
        // Callers always get a list; when nothing is stored it is a fresh empty ArrayList that is
        // not itself saved.
        final List<String> shownAdvicesNames = prefs.getStringListValue("list_shown_advices_types");
        return shownAdvicesNames == null
                ? new ArrayList<String>()
                : shownAdvicesNames;
    }

    @Nullable
    public PagingSwitchMode loadSwitchPageWithVolumeButtons() {
        // The stored index is mapped by PagingSwitchMode.pagingSwitchModeByIndex, and the result
        // may be null according to the annotation.
        final int switchPageWithVolumeMode = prefs.getIntValue(
                "switch_page_with_volume_buttons",
                PagingSwitchMode.PAGING_STANDARD.ordinal());
        return PagingSwitchMode.pagingSwitchModeByIndex(switchPageWithVolumeMode);
    }

    @NonNull
    public List<String> loadUserFontList() {
        // Same null handling as loadShownAdvicesNamesList: a fresh empty list when nothing is
        // stored.
        final List<String> userFontList = prefs.getStringListValue("user_font_list");
        return userFontList == null
                ? new ArrayList<String>()
                : userFontList;
    }

    public void migrateSettingsIfNeeded(@NonNull final Context context) {
        // 0 when no version has been recorded yet.
        final int lastRunAppVersion = prefs.getIntValue("last_run_app_version", 0);

        int currentAppVersion;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            currentAppVersion = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, version 0 is passed on and cannot be greater than a
            // recorded version, so the stored version is left as it is.
            currentAppVersion = 0;
        }

        migrateSettingsIfNeeded(context, lastRunAppVersion, currentAppVersion);
    }

    public void saveBookListSortMode(@NonNull final BookListSortMode sortMode) {
        // Stored by ordinal, so reordering BookListSortMode constants changes the meaning of saved
        // values; the same holds for every ordinal-based setter below.
        prefs.setIntValue("book_list_sort_mode", sortMode.ordinal());
    }

    public void saveBooksInLibraryCount(@Nonnegative final int count) {
        prefs.setIntValue(PREF_INT_BOOKS_IN_LIBRARY_COUNT, count);
    }

    public void saveBrightnessDiscreteValue(final int brightness) {
        prefs.setIntValue("brightness_value", brightness);
    }

    public void saveCloudMigrationDone() {
        prefs.setIntValue("cloud_migration_done", VALUE_TRUE);
    }

    public void saveColorMarkersEnabled(final boolean enabled) {
        prefs.setIntValue("color_marker_enabled", enabled ? VALUE_TRUE : VALUE_FALSE);
    }

    public void saveColorThemeIndex(final int index) {
        prefs.setIntValue("theme_color_index", index);
    }

    public void saveExtraInterlineHeight(final int height) {
        prefs.setIntValue("extra_interline_height", height);
    }

    public void saveFileFilterList(@NonNull final Set<FileExtensionInfo> newFilterList) {
        final ArrayList<String> stringListValue = new ArrayList<>();

        for (FileExtensionInfo fileExtensionInfo : newFilterList) {
            stringListValue.add(fileExtensionInfo.name());
        }

        prefs.setOptionalStringListValue("file_filter_list", stringListValue);
    }

    public void saveFontName(@NonNull final String fontName) {
        prefs.setStringValue("font_name", fontName);
    }

    /**
     * Stored unchanged under font_size; a 0 here makes initReadingProfile use the default font
     * size.
     */
    public void saveFontSize(final int index) {
        prefs.setIntValue("font_size", index);
    }

    public void saveInvertTapZonesEnabled(final boolean enabled) {
        prefs.setIntValue("invert_tap_zones", enabled ? VALUE_TRUE : VALUE_FALSE);
    }

    public void saveIsBookAutoDownloadEnabled(final boolean enabled) {
        prefs.setIntValue("auto_book_download", enabled ? VALUE_TRUE : VALUE_FALSE);
    }

    public void saveIsWiFiOnlySyncEnabled(final boolean enabled) {
        prefs.setIntValue("wifi_sync_enabled", enabled ? VALUE_TRUE : VALUE_FALSE);
    }

    public void saveIsWordWrap(final boolean isWordWrap) {
        prefs.setIntValue("word_wrap", isWordWrap ? VALUE_TRUE : VALUE_FALSE);
    }

    public void saveLastLocalScanRequestShownTime() {
        // Records the current wall-clock time in milliseconds, which
        // loadLastLocalScanRequestShownTime returns.
        prefs.setLongValue(
                "last_local_scan_request_shown_timestamp_ms",
                System.currentTimeMillis());
    }

    public void saveListOfShownAdvicesNames(final List<String> listOfShownAdvicesNames) {
        prefs.setStringListValue("list_shown_advices_types", listOfShownAdvicesNames);
    }

    public void savePageInfoMode(@NonNull PageInfoView.PageInfoDisplayMode infoMode) {
        prefs.setIntValue("page_info_display_mode", infoMode.ordinal());
    }

    public void savePageMarginType(final int pageMarginTypeIndex) {
        prefs.setIntValue("page_margin_type", pageMarginTypeIndex);
    }

    public void savePageSwitchType(@Nullable final PageSwitchType pageSwitchType) {
        // A null type is stored as 0, the first constant, not as the default that
        // loadPageSwitchType uses for a missing key.
        prefs.setIntValue("page_thumb_animation",
                (pageSwitchType == null) ? 0 : pageSwitchType.ordinal());
    }

    public void savePageTwoColumn(final boolean twoColumn) {
        prefs.setIntValue("two_column", twoColumn ? VALUE_TRUE : VALUE_FALSE);
    }

    public void saveScreenRotateMode(@Nullable final ScreenRotateMode screenRotateMode,
                                     final boolean isScreenRotateModeForPdf) {
        // The flag selects the same PDF or non-PDF key that loadScreenRotateMode reads; null is
        // stored as ordinal 0.
        prefs.setIntValue(isScreenRotateModeForPdf
                        ? "pdf_screen_rotate_mode"
                        : "screen_rotate_mode",
                screenRotateMode == null ? 0 : screenRotateMode.ordinal());
    }

    public void saveServerBooksInLibraryCount(@Nonnegative final int count) {
        prefs.setIntValue(PREF_INT_SERVER_BOOKS_IN_LIBRARY_COUNT, count);
    }

    public void saveSwitchPageWithVolumeButtons(PagingSwitchMode pagingSwitchMode) {
        // Null is stored as 0, and PagingSwitchMode.pagingSwitchModeByIndex maps that value when
        // it is loaded.
        prefs.setIntValue("switch_page_with_volume_buttons",
                pagingSwitchMode == null
                        ? 0
                        : pagingSwitchMode.ordinal());
    }

    public void saveUserFontList(@NonNull final List<String> userFontList) {
        prefs.setOptionalStringListValue("user_font_list", userFontList);
    }

    public void setCloudMigrationFolderName(@Nullable final String newFolderName) {
        prefs.setStringValue("cloud_migration_folder", newFolderName);
    }

    /**
     * Stores user-preferred theme
     */
    public void setCurrentUiTheme(@NonNull final UiThemeType theme) {
        // Stored by constant name and read back with valueOf in getCurrentUiTheme, so renaming a
        // constant makes old stored values fail to load.
        prefs.setStringValue("ui_theme", theme.name());
    }

    public void setFirstAppLaunch(final boolean firstAppLaunch) {
        prefs.setIntValue("first_app_launch", firstAppLaunch ? VALUE_TRUE : VALUE_FALSE);
    }

    public void setIsFavoriteUrlListVisible(boolean isVisible) {
        prefs.setIntValue("is_favorite_url_list_visible", isVisible ? VALUE_TRUE : VALUE_FALSE);
    }

    /**
     * Stores the given theme as last real theme
     */
    public void setLastRealTheme(@NonNull final UiThemeType theme) {
        prefs.setStringValue(PREF_LAST_REAL_THEME, theme.name());
    }

    /**
     * Saves given language as preferred.
     *
     * @param language language code.
     */
    public void setSelectedLanguage(@NonNull final String language) {
        prefs.setStringValue(PREF_STR_LANGUAGE, language);
    }

    public void migrateSettingsIfNeeded(@NonNull final Context context,
                                        final int lastRunAppVersion,
                                        final int currentAppVersion) {
        // The recorded version only ever moves up; running with a lower version code leaves it
        // unchanged.
        if (lastRunAppVersion < currentAppVersion) {
            prefs.setIntValue("last_run_app_version", currentAppVersion);
        }

        //old background color setting is migrated to color theme index setting
        final int backgroundColor = prefs.getIntValue(
                "theme_background_color", DEFAULT_VALUE_FOR_NULL);
        // Migration runs only while the old key holds a value other than -1.
        if (backgroundColor != DEFAULT_VALUE_FOR_NULL) {
            final int themeIndex;

            final int[] oldColorThemesArray =
                    context.getResources().getIntArray(R.array.colors_theme_background_old);

            // The stored color is matched against the first four entries of the old array; a match
            // on entry 2 gives theme index 2, and an unmatched color falls back to 0.
            if (oldColorThemesArray[0] == backgroundColor) {
                themeIndex = 0;
            } else if (oldColorThemesArray[1] == backgroundColor) {
                themeIndex = 1;
            } else if (oldColorThemesArray[2] == backgroundColor) {
                themeIndex = 2;
            } else if (oldColorThemesArray[3] == backgroundColor) {
                themeIndex = 3;
            } else {
                themeIndex = 0;
            }

            saveColorThemeIndex(themeIndex);

            // The old key is reset to -1 so the next call does not migrate again and override a
            // theme index the user has changed since.
            prefs.setIntValue("theme_background_color", DEFAULT_VALUE_FOR_NULL);
        }
    }
}
