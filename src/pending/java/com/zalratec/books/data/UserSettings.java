package com.zalratec.books.data;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.R;
import com.zalratec.books.cloud.SyncEventType;
import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.data.book.ShelfListSortMode;
import com.zalratec.books.data.db.ORMLiteHelper;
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

/**
 * Manager to work with app preferences storage
 */
public class UserSettings extends ImportPreferencesKeysProvider {
    public static final String PREF_STR_LANGUAGE = "user_language";

    public static final int BRIGHTNESS_MAX_VALUE = 100;

    /**
     * -1 marks an absent int pref. Any setting whose real value is -1 therefore cannot be told
     * apart from unset when read with this default.
     */
    public static final int DEFAULT_VALUE_FOR_NULL = -1;

    public static final int DEFAULT_MARGIN_TYPE = 2; //MEDIUM
    /**
     * -2 is kept apart from FIELD_SIZE_DISABLE_MARGINS_VALUE (-1), so "never chosen" and "margins
     * off" can be told apart.
     */
    public static final int UNSPECIFIED_MARGIN_TYPE = -2;

    public static final int FIELD_SIZE_DISABLE_MARGINS_VALUE = -1;

    public static final int VALUE_FALSE = 0;

    public static final int VALUE_TRUE = 1;

    public static final int BRIGHTNESS_VALUE_AUTO = -1;

    /**
     * A hashtable with font names as keys and replacements as values.
     * Fonts can be added/deleted in new app versions.
     * In this table we store font replacements for deleted fonts
     * so that user reading settings remain correct.
     */
    @NonNull
    public final HashMap<String, String> deletedFontReplacements = new HashMap<>();

    @NonNull
    public final String defaultFontName;

    @NonNull
    public final Prefs prefs;

    public UserSettings(@NonNull final Context context,
                              @NonNull final Prefs prefs) {
        defaultFontName = context.getString(R.string.default_font_name);

        final String[] deletedFonts = context.getResources().getStringArray(R.array.deleted_fonts);
        final String[] deletedFontsReplacements =
                context.getResources().getStringArray(R.array.deleted_fonts_replacements);
        // The two resource arrays are paired by index, so entry i of deleted_fonts maps to entry i
        // of deleted_fonts_replacements. If their lengths differ, no replacement is loaded at all
        // and loadFontName() returns deleted names unchanged.
        if (deletedFonts.length == deletedFontsReplacements.length) {
            for (int index = 0; index < deletedFonts.length; index++) {
                deletedFontReplacements.put(deletedFonts[index], deletedFontsReplacements[index]);
            }
        }

        this.prefs = prefs;
    }

    /**
     * Removes the key, so loadQuoteColor returns null afterwards.
     */
    public void clearQuoteColor() {
        prefs.clearValue("selected_quote_color");
    }

    /**
     * Zero is the unset value, so both timestamp loaders then return null.
     */
    public void clearSyncTimestamps() {
        prefs.setLongValue("sync_db_timestamp", 0L);
        prefs.setLongValue("sync_read_progress_timestamp", 0L);
    }

    public long getLitresBooksShelf() {
        return prefs.getLongValue("litres_books_shelf_id", -1L);
    }

    /**
     * Read-modify-write of the stored count. When unset it starts from 0, so the first call stores
     * 1.
     */
    public void increaseSessionCount() {
        long sessionCount = loadSessionCount();

        ++sessionCount;

        prefs.setLongValue("app_current_session_count", sessionCount);
    }

    public void increaseShownDonatePopupCount() {
        int popupCount = loadShownDonatePopupCount();

        ++popupCount;

        prefs.setIntValue("shown_donate_popup_count", popupCount);
    }

    public void increaseShownRateUsPopupCount() {
        int popupCount = loadShownRateUsPopupCount();

        ++popupCount;

        prefs.setIntValue("shown_rate_us_popup_count", popupCount);
    }

    public boolean isAppMigrationChecked() {
        return loadBooleanPref("pref_int_is_data_from_older_app_for_migration_checked", false);
    }

    public boolean isPreloadedBooksShelfTaskProcessed() {
        return loadBooleanPref("is_preloaded_books_shelf_task_processed", false);
    }

    /**
     * A database upgrade forces suppression whatever the stored preference says.
     */
    public boolean isSuppressedLastReadBookOpen() {
        if (ORMLiteHelper.upgradedBelow35) {
            return true;
        }

        // This setting is enabled by default if variable is not set yet
        return loadBooleanPref("suppress_last_read_book_open", true);
    }

    @Nullable
    public String loadCloudAccountId() {
        return prefs.getStringValue("cloud_account_id", null);
    }

    public boolean loadHasDonated() {
        return prefs.getIntValue("has_donated", 0) == 1;
    }

    public boolean loadHasOpenedPlayStoreToRate() {
        return prefs.getIntValue("has_opened_play_store_to_rate", 0) == 1;
    }

    public boolean loadIsBannerForMissingBooksHidden() {
        return loadBooleanPref("hide_banner_for_missing_books", false);
    }

    public boolean loadIsFinishBookSnackBarClicked() {
        // Only a stored 1 counts as clicked. An unset key gives -1 and reads as false.
        int result = prefs.getIntValue("finish_book_snackbar_clicked", -1);
        return result != -1 && result == 1;
    }

    public boolean loadIsSyncEnabled() {
        return loadBooleanPref("is_sync_enabled", false);
    }

    public long loadLastCheckMissingBookFilesTime() {
        return prefs.getLongValue("last_check_missing_book_files_time", 0L);
    }

    public long loadLastNewYearAnimationShownTime() {
        return prefs.getLongValue("last_new_year_animation_shown_time", 0L);
    }

    public long loadLastShownPopupDialogSessionCount() {
        return prefs.getLongValue("last_shown_popup_dialog_session_count", 0L);
    }

    public long loadLastShownPopupDialogTime() {
        return prefs.getLongValue("last_shown_popup_dialog_time", 0L);
    }

    public int loadLastShownPopupDialogType(int defaultValue) {
        return prefs.getIntValue("last_shown_popup_dialog_type", defaultValue);
    }

    @Nullable
    public String loadLastSyncStatus() {
        return prefs.getStringValue("last_sync_status", null);
    }

    public long loadLastUpdateTime() {
        return prefs.getLongValue("last_version_code_started", 0L);
    }

    public long loadPopupDialogsImplementedTime() {
        return prefs.getLongValue("popup_dialogs_implemented_time", 0L);
    }

    /**
     * -1 marks an unset color, so a color saved as -1 also reads back as null.
     */
    @Nullable
    public Integer loadQuoteColor() {
        return prefs.getIntValue("selected_quote_color", -1) == -1
                ? null
                : prefs.getIntValue("selected_quote_color", -1);
    }

    public long loadSessionCount() {
        return prefs.getLongValue("app_current_session_count", 0L);
    }

    @NonNull
    public ShelfListSortMode loadShelfListSortMode() {
        // The stored value is the enum ordinal written by saveBookListSortMode.
        int id = prefs.getIntValue("shelf_list_sort_mode", 0);

        // Fall back to the first sort mode for out-of-range stored values
        if (id < 0 || id >= 4) {
            id = 0;
        }

        // Indexing values() relies on ShelfListSortMode having at least four constants.
        return ShelfListSortMode.values()[id];
    }

    public boolean loadShouldSuppressDonateReminder(boolean defaultValue) {
        return loadBooleanPref("suppress_donate_reminder", defaultValue);
    }

    public boolean loadShouldSuppressRateUsReminder(boolean defaultValue) {
        return loadBooleanPref("suppress_rate_us_reminder", defaultValue);
    }

    public int loadShownDonatePopupCount() {
        return prefs.getIntValue("shown_donate_popup_count", 0);
    }

    public int loadShownRateUsPopupCount() {
        return prefs.getIntValue("shown_rate_us_popup_count", 0);
    }

    @Nullable
    public Long loadSyncDBTimestamp() {
        // Zero means never synced and is returned as null.
        long timestamp = prefs.getLongValue("sync_db_timestamp", 0L);
        return timestamp == 0 ? null : timestamp;
    }

    @Nullable
    public Long loadSyncReadProgressTimestamp() {
        long timestamp = prefs.getLongValue("sync_read_progress_timestamp", 0L);
        return timestamp == 0 ? null : timestamp;
    }

    /**
     * Runs the version and color migration first, then records the popup dialogs start time.
     */
    public void migrateSettingsIfNeeded(@NonNull Context context, int lastSavedVersion, int currentVersion) {
        // The stored version only ever rises. If the current code is 0 or lower than the stored
        // one, it is left untouched.
        if (lastSavedVersion < currentVersion) {
            prefs.setIntValue("last_run_app_version", currentVersion);
        }

        //old background color setting is migrated to color theme index setting
        final int backgroundColor = prefs.getIntValue(
                "theme_background_color", DEFAULT_VALUE_FOR_NULL);
        // The legacy key holds a raw color. It is matched against the old palette to get an index,
        // and then it is set back to the sentinel so this block runs only once. The saved index
        // also marks the theme as changed by the user.
        if (backgroundColor != DEFAULT_VALUE_FOR_NULL) {
            final int themeIndex;

            final int[] oldColorThemesArray =
                    context.getResources().getIntArray(R.array.colors_theme_background_old);

            // This expects colors_theme_background_old to have at least four entries. A color that
            // matches none of them maps to index 0.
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

            prefs.setIntValue("theme_background_color", DEFAULT_VALUE_FOR_NULL);
        }

        // Only runs when the saved version is older than the current one.
        if (lastSavedVersion < currentVersion) {
            long timeImplemented = loadPopupDialogsImplementedTime();

            // Writes the time only once, so later upgrades keep the first recorded value.
            if (timeImplemented == 0) {
                long currentTime = System.currentTimeMillis();

                prefs.setLongValue("popup_dialogs_implemented_time", currentTime);
            }
        }
    }

    /**
     * Booleans are stored as 1/0 ints, matching the int keys listed for import.
     */
    public void saveAppMigrationChecked(boolean value) {
        prefs.setIntValue("pref_int_is_data_from_older_app_for_migration_checked", value ? 1 : 0);
    }

    public void saveBannerForMissingBooksHidden(boolean value) {
        prefs.setIntValue("hide_banner_for_missing_books", value ? 1 : 0);
    }

    public void saveBookListSortMode(@NonNull ShelfListSortMode sortMode) {
        // Storing the ordinal means reordering ShelfListSortMode changes the meaning of saved
        // values.
        prefs.setIntValue("shelf_list_sort_mode", sortMode.ordinal());
    }

    public void saveCloudAccountId(@NonNull String accountId) {
        prefs.setStringValue("cloud_account_id", accountId);
    }

    public void saveFinishBookSnackBarClicked() {
        prefs.setIntValue("finish_book_snackbar_clicked", 1);
    }

    public void saveFontSize(int fontSize) {
        prefs.setIntValue("font_size", fontSize);
    }

    public void saveHasDonated(boolean value) {
        prefs.setIntValue("has_donated", value ? 1 : 0);
    }

    public void saveHasDonated() {
        saveHasDonated(true);
    }

    public void saveHasOpenedPlayStoreToRate(boolean value) {
        prefs.setIntValue("has_opened_play_store_to_rate", value ? 1 : 0);
    }

    public void saveHasOpenedPlayStoreToRate() {
        saveHasOpenedPlayStoreToRate(true);
    }

    public void saveIsDataSyncEnabled(boolean value) {
        prefs.setIntValue("is_sync_enabled", value ? 1 : 0);
    }

    public void saveLastCheckMissingBookFilesTime(long timeMillis) {
        prefs.setLongValue("last_check_missing_book_files_time", timeMillis);
    }

    public void saveLastNewYearAnimationShownTime(long timeMillis) {
        prefs.setLongValue("last_new_year_animation_shown_time", timeMillis);
    }

    /**
     * Snapshots the current session count so a later gap in sessions can be measured from it.
     */
    public void saveLastShownPopupDialogSessionCount() {
        long sessionCount = loadSessionCount();

        prefs.setLongValue("last_shown_popup_dialog_session_count", sessionCount);
    }

    public void saveLastShownPopupDialogTime(long timeMillis) {
        prefs.setLongValue("last_shown_popup_dialog_time", timeMillis);
    }

    public void saveLastShownPopupDialogType(int type) {
        prefs.setIntValue("last_shown_popup_dialog_type", type);
    }

    public void saveLastSyncStatus(@NonNull SyncEventType syncEventType) {
        // Stores the enum name, so renaming a SyncEventType constant orphans saved values.
        prefs.setStringValue("last_sync_status", syncEventType.name());
    }

    public void saveLastUpdateTime(long timeMillis) {
        prefs.setLongValue("last_version_code_started", timeMillis);
    }

    public void saveLitresBooksShelf(long shelfId) {
        prefs.setLongValue("litres_books_shelf_id", shelfId);
    }

    public void savePreloadedBooksShelfTaskProcessed() {
        prefs.setIntValue("is_preloaded_books_shelf_task_processed", 1);
    }

    public void saveQuoteColor(int color) {
        prefs.setIntValue("selected_quote_color", color);
    }

    /**
     * Saving 0 makes loadSyncReadProgressTimestamp report null.
     */
    public void saveReadProgressTimestamp(@NonNull Long timestamp) {
        prefs.setLongValue("sync_read_progress_timestamp", timestamp);
    }

    public void saveSuppressDonateReminder(boolean value) {
        prefs.setIntValue("suppress_donate_reminder", value ? 1 : 0);
    }

    public void saveSuppressRateUsReminder(boolean value) {
        prefs.setIntValue("suppress_rate_us_reminder", value ? 1 : 0);
    }

    public void saveSuppressedLastReadBookOpen(boolean value) {
        prefs.setIntValue("suppress_last_read_book_open", value ? 1 : 0);
    }

    /**
     * Saving 0 makes loadSyncDBTimestamp report null.
     */
    public void saveSyncTimestamp(@NonNull Long timestamp) {
        prefs.setLongValue("sync_db_timestamp", timestamp);
    }

    public boolean wasDatabaseUpgraded() {
        return ORMLiteHelper.upgradedBelow35;
    }

    /**
     * Loads a boolean preference stored as int value.
     * Returns defaultResult if the value is not set.
     */
    public boolean loadBooleanPref(final String key, boolean defaultResult) {
        boolean result = defaultResult;

        // Only a stored 1 reads as true. 0 or any other stored value reads as false, and only the
        // -1 sentinel falls back to defaultResult.
        final int value = prefs.getIntValue(key, DEFAULT_VALUE_FOR_NULL);
        if (value != DEFAULT_VALUE_FOR_NULL) {
            result = (value == VALUE_TRUE);
        }

        return result;
    }

    public final float getHorizontalMarginByIndex(@NonNull final Context context, final int type) {
        final TypedArray margins = context.getResources().obtainTypedArray(R.array.int_margin_page_horizontal);
        final int realType;
        // Only indices past the end of the array fall back to DEFAULT_MARGIN_TYPE. For example,
        // with three entries an index of 5 reads entry 2.
        if (type > margins.length() - 1) {
            realType = DEFAULT_MARGIN_TYPE;
        } else {
            realType = type;
        }
        final float margin = margins.getFloat(realType, 0.0f);
        // The value is read before recycle(), because the TypedArray must not be touched after it
        // is returned to the pool.
        margins.recycle();
        return margin;
    }

    /**
     * Clean info which is used for cloud sync.
     */
    public void clearAllSyncInfo() {
        // Once these keys are removed, auto download and Wi-Fi-only sync read back as their
        // defaults (false).
        prefs.clearValue("sync_db_timestamp");
        prefs.clearValue("sync_read_progress_timestamp");
        prefs.clearValue("cloud_account_id");
        prefs.clearValue("auto_book_download");
        prefs.clearValue("wifi_sync_enabled");
    }

    public int getBackgroundColorByThemeIndex(@NonNull final Resources resources, final int themeIndex) {
        // themeIndex must be within this array. loadColorThemeIndex() defaults to 1 or 2, while
        // the legacy migration can store 0 to 3. The same holds for the other color getters.
        return resources.getIntArray(R.array.colors_theme_background)[themeIndex];
    }

    /**
     * Returns user-preferred theme
     */
    @NonNull
    public UiThemeType getCurrentUiTheme() {
        final String defaultTheme = UiThemeType.Companion.getDefaultTheme().name();
        String themeName = prefs.getStringValue("ui_theme", defaultTheme);

        // valueOf throws IllegalArgumentException if the stored name matches no current
        // UiThemeType constant.
        return UiThemeType.valueOf(themeName);
    }

    @NonNull
    public Prefs getPrefs() {
        return prefs;
    }

    public QuoteBackgroundColors getQuoteColorsByThemeIndex(@NonNull final Resources resources,
                                                            final int themeIndex) {
        int blue = resources.getIntArray(R.array.colors_theme_quote_highlight_blue)[themeIndex];
        int purple = resources.getIntArray(R.array.colors_theme_quote_highlight_purple)[themeIndex];
        int yellow = resources.getIntArray(R.array.colors_theme_quote_highlight_yellow)[themeIndex];

        QuoteBackgroundColors quoteBackgroundColors = new QuoteBackgroundColors(blue, purple, yellow);

        return quoteBackgroundColors;
    }

    public int getSearchResultColorByThemeIndex(@NonNull final Resources resources, final int themeIndex) {
        return resources.getIntArray(R.array.colors_theme_search_result_color)[themeIndex];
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
        final Boolean wordWrapValue = loadIsWordWrap();
        // An absent word wrap value counts as on.
        final boolean isWordWrap = wordWrapValue == null || wordWrapValue;
        final String fontName = loadFontName();

        final int horizontalMargin;
        final int topMargin;
        final int bottomMargin;
        // With margins disabled, the horizontal margin is a fixed dimension and the top and bottom
        // margins are zero. No percentage is applied.
        if (pageMarginType == FIELD_SIZE_DISABLE_MARGINS_VALUE) {
            horizontalMargin = resources.getDimensionPixelOffset(R.dimen.margin_side_no_margins_reader_setting);
            topMargin = 0;
            bottomMargin = 0;
        } else {
            final float horizontalMarginPercent;
            // On the first run with no stored type, the default type's interline height replaces
            // the value just loaded. Both that height and the margin type are saved, so later
            // calls take the other branch.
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
            horizontalMargin = ViewUtils.getScreenWidthPercent(context, horizontalMarginPercent);
            topMargin = ViewUtils.getScreenHeightPercent(context, marginTopPercent);
            bottomMargin = ViewUtils.getScreenHeightPercent(context, marginBottomPercent);
        }

        // A stored font size of 0 means unset, so the engine gets the default pixel size for both
        // arguments.
        readerEngineManager.prepareReaderEngine(fontName, defaultFontSize,
                fontSize == 0 ? defaultFontSize : fontSize,
                extraInterlineHeight, horizontalMargin, topMargin, bottomMargin, textColor,
                searchResultColor, backgroundColor, textSelectionColor,
                quoteColors, isWordWrap);
    }

    @ColorInt
    public int loadBackgroundColor(@NonNull final Resources resources) {
        return getBackgroundColorByThemeIndex(resources, loadColorThemeIndex(resources));
    }

    @NonNull
    public BookListSortMode loadBookListSortMode() {
        // Enum values are stored as ordinals, so reordering BookListSortMode changes what saved
        // values mean. Out-of-range values give the first constant.
        BookListSortMode sortMode = BookListSortMode.values()[0];
        int value = prefs.getIntValue("book_list_sort_mode", 0);
        if ((value >= 0) && (value < BookListSortMode.values().length)) {
            sortMode = BookListSortMode.values()[value];
        }
        return sortMode;
    }

    /**
     * Returns screen brightness value in range of manually adjustable {0;100}
     * or {@link #BRIGHTNESS_VALUE_AUTO } (auto-brightness)
     */
    @IntRange(from = -1, to = 100)
    public int loadBrightnessDiscreteValue() {
        return prefs.getIntValue("brightness_value", BRIGHTNESS_VALUE_AUTO);
    }

    /**
     * Returns screen brightness value in range {0.0; 1.0}
     * or -1.0 (auto-brightness)
     */
    @FloatRange(from = -1.0, to = 1.0)
    public float loadBrightnessValue() {
        // The stored 0..100 value is scaled to a fraction, for example 50 gives 0.5 and 100 gives
        // 1.0.
        return loadBrightnessDiscreteValue() / (float) BRIGHTNESS_MAX_VALUE;
    }

    public boolean loadCloudMigrationDone() {
        final boolean result;

        final int cloudMigrationDone = prefs.getIntValue("cloud_migration_done",
                DEFAULT_VALUE_FOR_NULL);
        // An unset key and any value other than 1 both read as false.
        if (cloudMigrationDone == DEFAULT_VALUE_FOR_NULL) {
            result = false;
        } else {
            result = (cloudMigrationDone == VALUE_TRUE);
        }

        return result;
    }

    @Nullable
    public String loadCloudMigrationFolderName() {
        return prefs.getStringValue("cloud_migration_folder", null);
    }

    public boolean loadColorMarkersEnabled() {
        final int value = prefs.getIntValue("color_marker_enabled", DEFAULT_VALUE_FOR_NULL);
        // Color markers default to enabled until a value is saved.
        return ((value == DEFAULT_VALUE_FOR_NULL) || (value == VALUE_TRUE));
    }

    /**
     * Returns a color theme resource index.
     *
     * @param resources Resources
     * @return 1 is for Day color theme, 2 is for Night color theme
     */
    public int loadColorThemeIndex(@NonNull final Resources resources) {
        // Any stored theme_color_index wins over this theme-derived default. The default,
        // including the night mode check, is still computed on every call.
        final int uiThemeOrdinal = this.getCurrentUiTheme().ordinal();

        // theme ordinal 1 forces day colors, 2 forces night colors, others follow the system night mode
        final int colorThemeIndex = prefs.getIntValue("theme_color_index",
                (uiThemeOrdinal == 1 || (uiThemeOrdinal != 2 && !ViewUtils.isNightModeActive(resources)))
                        ? 1
                        : 2);

        return colorThemeIndex;
    }

    public int loadExtraInterlineHeight() {
        final int height = prefs.getIntValue("extra_interline_height", 0);
        return height;
    }

    @NonNull
    public Set<FileExtensionInfo> loadFileFilterList() {
        final HashSet<FileExtensionInfo> result = new HashSet<>();

        final List<String> resultFromPrefs = prefs.getStringListValue("file_filter_list");
        // A null list means the filter was never saved, so all book formats apply. A saved empty
        // list yields an empty set.
        if (resultFromPrefs == null) {
            return FileExtensionInfo.Companion.getAllBookFormats();
        }
        for (String listItem : resultFromPrefs) {
            // valueOf throws if a saved name no longer matches a FileExtensionInfo constant.
            result.add(FileExtensionInfo.valueOf(listItem));
        }

        return result;
    }

    public String loadFontName() {
        String fontName = prefs.getStringValue("font_name", defaultFontName);

        // A stored font that is in the deleted list is swapped for its replacement, and the swap
        // is saved so later loads read the new name directly. Only one step is followed: a
        // replacement that was itself deleted is returned as is.
        final String replacementFontName = deletedFontReplacements.get(fontName);
        if (replacementFontName != null) {
            saveFontName(replacementFontName);
            fontName = replacementFontName;
        }

        return fontName;
    }

    public int loadFontSize() {
        return prefs.getIntValue("font_size", 0);
    }

    public boolean loadIsBookAutoDownloadEnabled() {
        return loadBooleanPref("auto_book_download", false);
    }

    public boolean loadIsDisablePageMarginsActive() {
        return (loadPageMarginType() == FIELD_SIZE_DISABLE_MARGINS_VALUE);
    }

    public boolean loadIsInvertTapZonesEnabled() {
        final int invertTapZones = prefs.getIntValue("invert_tap_zones", DEFAULT_VALUE_FOR_NULL);
        // Only a stored 1 enables this. An unset key reads as false.
        return (invertTapZones != DEFAULT_VALUE_FOR_NULL) && (invertTapZones == VALUE_TRUE);
    }

    public boolean loadIsPageTwoColumn() {
        final int orientationValue = prefs.getIntValue("two_column", DEFAULT_VALUE_FOR_NULL);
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
        // The read default here is VALUE_TRUE, so an absent key reads as true. Null comes back
        // only when -1 is the stored value.
        final int orientationValue = prefs.getIntValue("word_wrap", VALUE_TRUE);
        if (orientationValue != DEFAULT_VALUE_FOR_NULL) {
            result = (orientationValue == VALUE_TRUE) ? true : false;
        }
        return result;
    }

    @NonNull
    public PageInfoView.PageInfoDisplayMode loadPageInfoMode() {
        PageInfoView.PageInfoDisplayMode result = PageInfoView.PageInfoDisplayMode.getDefaultMode();
        int number = prefs.getIntValue(
                "page_info_display_mode", result.ordinal());

        // Out-of-range ordinals fall back to the first constant, which is not necessarily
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
        final int marginType = prefs.getIntValue("page_margin_type", UNSPECIFIED_MARGIN_TYPE);
        return marginType;
    }

    @NonNull
    public PageSwitchType loadPageSwitchType() {
        int switchType = prefs.getIntValue("page_thumb_animation",
                PageSwitchType.HORIZONTAL_THUMB_NEXT_PAGE_BELOW_CURRENT.ordinal());

        // Out-of-range ordinals fall back to the first constant, not to the read default.
        if ((switchType < 0) || (switchType >= PageSwitchType.values().length)) {
            switchType = 0;
        }

        return PageSwitchType.values()[switchType];
    }

    @NonNull
    public ScreenRotateMode loadScreenRotateMode(final boolean isScreenRotateModeForPdf) {
        // PDF and other books keep separate rotate modes under separate keys.
        int rotateModeAsInt = prefs.getIntValue(isScreenRotateModeForPdf
                        ? "pdf_screen_rotate_mode"
                        : "screen_rotate_mode",
                0);

        // Out-of-range ordinals fall back to the first constant.
        if ((rotateModeAsInt < 0) || (rotateModeAsInt >= ScreenRotateMode.values().length)) {
            rotateModeAsInt = 0;
        }

        return ScreenRotateMode.values()[rotateModeAsInt];
    }

    @NonNull
    public List<String> loadShownAdvicesNamesList() {
        final List<String> shownAdvicesNames = prefs.getStringListValue("list_shown_advices_types");
        // A missing list is returned as a fresh empty list, so callers never get null.
        return shownAdvicesNames == null
                ? new ArrayList<String>()
                : shownAdvicesNames;
    }

    @Nullable
    public PagingSwitchMode loadSwitchPageWithVolumeButtons() {
        final int switchPageWithVolumeMode = prefs.getIntValue(
                "switch_page_with_volume_buttons",
                PagingSwitchMode.PAGING_STANDARD.ordinal());
        return PagingSwitchMode.pagingSwitchModeByIndex(switchPageWithVolumeMode);
    }

    @NonNull
    public List<String> loadUserFontList() {
        final List<String> userFontList = prefs.getStringListValue("user_font_list");
        return userFontList == null
                ? new ArrayList<String>()
                : userFontList;
    }

    public void saveBookListSortMode(@NonNull final BookListSortMode sortMode) {
        prefs.setIntValue("book_list_sort_mode", sortMode.ordinal());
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

    public void saveIsWordWrap(final boolean isWordWrap) {
        prefs.setIntValue("word_wrap", isWordWrap ? VALUE_TRUE : VALUE_FALSE);
    }

    public void saveListOfShownAdvicesNames(final List<String> listOfShownAdvicesNames) {
        prefs.setStringListValue("list_shown_advices_types", listOfShownAdvicesNames);
    }

    public void savePageMarginType(final int pageMarginTypeIndex) {
        prefs.setIntValue("page_margin_type", pageMarginTypeIndex);
    }

    public void savePageSwitchType(@Nullable final PageSwitchType pageSwitchType) {
        // Null is stored as ordinal 0, which is the first constant.
        prefs.setIntValue("page_thumb_animation",
                (pageSwitchType == null) ? 0 : pageSwitchType.ordinal());
    }

    public void savePageTwoColumn(final boolean twoColumn) {
        prefs.setIntValue("two_column", twoColumn ? VALUE_TRUE : VALUE_FALSE);
    }

    public void saveScreenRotateMode(@Nullable final ScreenRotateMode screenRotateMode,
                                     final boolean isScreenRotateModeForPdf) {
        // Null is stored as ordinal 0 under whichever key the flag selects.
        prefs.setIntValue(isScreenRotateModeForPdf
                        ? "pdf_screen_rotate_mode"
                        : "screen_rotate_mode",
                screenRotateMode == null ? 0 : screenRotateMode.ordinal());
    }

    public void saveSwitchPageWithVolumeButtons(PagingSwitchMode pagingSwitchMode) {
        // Null is stored as 0, while the read default is PAGING_STANDARD's ordinal.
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
        prefs.setStringValue("ui_theme", theme.name());
    }

    /**
     * Saves given language as preferred.
     *
     * @param language language code.
     */
    public void setSelectedLanguage(@NonNull final String language) {
        prefs.setStringValue(PREF_STR_LANGUAGE, language);
    }
}
