/*
 * Reads and writes app settings in the prefs store inherited from UserSettingsCommon, one key per
 * setting. Flags are stored as ints, either VALUE_TRUE/VALUE_FALSE or 1/0, and most are read back
 * through loadBooleanPref; stored values of 0, -1 or DEFAULT_VALUE_FOR_NULL stand for unset and
 * are turned into null, false or a fallback. Counters use a load, increment and save sequence on
 * the same key, and migrateSettingsIfNeeded rewrites a legacy theme color as a theme index and
 * stamps the popup dialogs start time.
 */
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
public class UserSettings extends UserSettingsCommon {

    /**
     * prefs, used by every method here, comes from UserSettingsCommon, which receives both
     * arguments.
     */
    public UserSettings(@NonNull Context context, @NonNull Prefs prefs) {
        super(context, prefs);
    }

    /**
     * Clears the value saveQuoteColor wrote under selected_quote_color.
     */
    public void clearQuoteColor() {
        prefs.clearValue("selected_quote_color");
    }

    /**
     * Writes 0 rather than removing the keys; the timestamp loaders treat 0 as no value and return
     * null.
     */
    public void clearSyncTimestamps() {
        prefs.setLongValue("sync_db_timestamp", 0L);
        prefs.setLongValue("sync_read_progress_timestamp", 0L);
    }

    /**
     * Uses -1 as the default when no shelf id was saved.
     */
    public long getLitresBooksShelf() {
        return prefs.getLongValue("litres_books_shelf_id", -1L);
    }

    public void increaseSessionCount() {
        // Starts from loadSessionCount, whose default is 0, so the first call stores 1 and each
        // later call adds one.
        long sessionCount = loadSessionCount();

        ++sessionCount;

        prefs.setLongValue("app_current_session_count", sessionCount);
    }

    public void increaseShownDonatePopupCount() {
        // Same load, increment and save pattern as increaseSessionCount, on an int counter: 0
        // becomes 1 on the first call.
        int popupCount = loadShownDonatePopupCount();

        ++popupCount;

        prefs.setIntValue("shown_donate_popup_count", popupCount);
    }

    public void increaseShownRateUsPopupCount() {
        // Same pattern as the donate counter, using the rate-us key.
        int popupCount = loadShownRateUsPopupCount();

        ++popupCount;

        prefs.setIntValue("shown_rate_us_popup_count", popupCount);
    }

    public boolean isAppMigrationChecked() {
        // The key is written as an int by saveAppMigrationChecked and read back as a boolean,
        // defaulting to false.
        return loadBooleanPref("pref_int_is_data_from_older_app_for_migration_checked", false);
    }

    public boolean isPreloadedBooksShelfTaskProcessed() {
        // Only savePreloadedBooksShelfTaskProcessed sets this, and nothing in this class sets it
        // back to false.
        return loadBooleanPref("is_preloaded_books_shelf_task_processed", false);
    }

    public boolean isSuppressedLastReadBookOpen() {
        // While ORMLiteHelper.upgradedBelow35 is set, the stored preference is ignored and
        // suppression is reported as on.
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
        // Only a stored 1 counts as donated; saveHasDonated writes 1 or 0 to match.
        return prefs.getIntValue("has_donated", 0) == 1;
    }

    public boolean loadHasOpenedPlayStoreToRate() {
        return prefs.getIntValue("has_opened_play_store_to_rate", 0) == 1;
    }

    public boolean loadIsBannerForMissingBooksHidden() {
        return loadBooleanPref("hide_banner_for_missing_books", false);
    }

    public boolean loadIsFinishBookSnackBarClicked() {
        int result = prefs.getIntValue("finish_book_snackbar_clicked", DEFAULT_VALUE_FOR_NULL);
        // Yields true only for VALUE_TRUE; the unset sentinel DEFAULT_VALUE_FOR_NULL and any other
        // value yield false.
        return result != DEFAULT_VALUE_FOR_NULL && result == VALUE_TRUE;
    }

    public boolean loadIsSyncEnabled() {
        // Backs the is_sync_enabled key also listed among the int keys in
        // ImportPreferencesKeysProvider; defaults to off.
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
        // The caller picks the fallback used when no type has been stored.
        return prefs.getIntValue("last_shown_popup_dialog_type", defaultValue);
    }

    @Nullable
    public String loadLastSyncStatus() {
        return prefs.getStringValue("last_sync_status", null);
    }

    public long loadLastUpdateTime() {
        // Despite the key name, this holds the time value saved by saveLastUpdateTime, with 0 as
        // the default.
        return prefs.getLongValue("last_version_code_started", 0L);
    }

    public long loadPopupDialogsImplementedTime() {
        return prefs.getLongValue("popup_dialogs_implemented_time", 0L);
    }

    @Nullable
    public Integer loadQuoteColor() {
        // A stored -1, which is also the default, maps to null; otherwise the key is read a second
        // time and boxed as an Integer.
        return prefs.getIntValue("selected_quote_color", -1) == -1
                ? null
                : prefs.getIntValue("selected_quote_color", -1);
    }

    public long loadSessionCount() {
        return prefs.getLongValue("app_current_session_count", 0L);
    }

    @NonNull
    public ShelfListSortMode loadShelfListSortMode() {
        int id = prefs.getIntValue("shelf_list_sort_mode", 0);

        // Fall back to the first sort mode for out-of-range stored values
        if (id < 0 || id >= 4) {
            id = 0;
        }

        // saveBookListSortMode writes the ordinal read here; for example a stored 2 yields
        // values()[2], while a stored 7 was already reset to 0 above.
        return ShelfListSortMode.values()[id];
    }

    public boolean loadShouldSuppressDonateReminder(boolean defaultValue) {
        // The caller decides the answer when nothing was stored yet; saveSuppressDonateReminder
        // writes 1 or 0 to this key.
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
        long timestamp = prefs.getLongValue("sync_db_timestamp", 0L);
        // 0, the default and what clearSyncTimestamps writes, is reported as null; any other value
        // is boxed and returned.
        return timestamp == 0 ? null : timestamp;
    }

    @Nullable
    public Long loadSyncReadProgressTimestamp() {
        long timestamp = prefs.getLongValue("sync_read_progress_timestamp", 0L);
        // Same 0-to-null rule as loadSyncDBTimestamp, applied to the read progress key.
        return timestamp == 0 ? null : timestamp;
    }

    /**
     * Runs the version and color migration first, then records the popup dialogs start time.
     */
    public void migrateSettingsIfNeeded(@NonNull Context context, int lastSavedVersion, int currentVersion) {
        // Only a newer version is recorded; an equal or lower currentVersion leaves
        // last_run_app_version unchanged.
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

            // Only the first four palette entries are compared, in order, and an unmatched color
            // falls back to index 0. Example: a color equal to entry 2 gives index 2.
            final int[] oldColorThemesArray =
                    context.getResources().getIntArray(R.array.colors_theme_background_old);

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

        // Runs on every version increase, but the inner check keeps the first recorded time, so
        // later upgrades do not move it forward.
        if (lastSavedVersion < currentVersion) {
            long timeImplemented = loadPopupDialogsImplementedTime();

            if (timeImplemented == 0) {
                long currentTime = System.currentTimeMillis();

                prefs.setLongValue("popup_dialogs_implemented_time", currentTime);
            }
        }
    }

    public void saveAppMigrationChecked(boolean value) {
        // Stored as an int flag, as the key's pref_int prefix says, and read by
        // isAppMigrationChecked.
        prefs.setIntValue("pref_int_is_data_from_older_app_for_migration_checked", value ? VALUE_TRUE : VALUE_FALSE);
    }

    public void saveBannerForMissingBooksHidden(boolean value) {
        prefs.setIntValue("hide_banner_for_missing_books", value ? VALUE_TRUE : VALUE_FALSE);
    }

    public void saveBookListSortMode(@NonNull ShelfListSortMode sortMode) {
        // Writes the ShelfListSortMode ordinal to the key loadShelfListSortMode reads.
        prefs.setIntValue("shelf_list_sort_mode", sortMode.ordinal());
    }

    public void saveCloudAccountId(@NonNull String accountId) {
        // Also listed as a string key in ImportPreferencesKeysProvider; loadCloudAccountId has
        // null as its default.
        prefs.setStringValue("cloud_account_id", accountId);
    }

    public void saveFinishBookSnackBarClicked() {
        // Nothing in this class resets this flag, so once saved loadIsFinishBookSnackBarClicked
        // keeps returning true.
        prefs.setIntValue("finish_book_snackbar_clicked", VALUE_TRUE);
    }

    public void saveFontSize(int fontSize) {
        prefs.setIntValue("font_size", fontSize);
    }

    public void saveHasDonated(boolean value) {
        // Writes 1 or 0, the exact values loadHasDonated compares against.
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
        prefs.setIntValue("is_sync_enabled", value ? VALUE_TRUE : VALUE_FALSE);
    }

    public void saveLastCheckMissingBookFilesTime(long timeMillis) {
        prefs.setLongValue("last_check_missing_book_files_time", timeMillis);
    }

    public void saveLastNewYearAnimationShownTime(long timeMillis) {
        prefs.setLongValue("last_new_year_animation_shown_time", timeMillis);
    }

    public void saveLastShownPopupDialogSessionCount() {
        // Takes no argument: it snapshots the stored session count at call time into the
        // last-shown key.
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
        // Stores the enum constant name, the string loadLastSyncStatus returns.
        prefs.setStringValue("last_sync_status", syncEventType.name());
    }

    public void saveLastUpdateTime(long timeMillis) {
        prefs.setLongValue("last_version_code_started", timeMillis);
    }

    public void saveLitresBooksShelf(long shelfId) {
        prefs.setLongValue("litres_books_shelf_id", shelfId);
    }

    public void savePreloadedBooksShelfTaskProcessed() {
        prefs.setIntValue("is_preloaded_books_shelf_task_processed", VALUE_TRUE);
    }

    public void saveQuoteColor(int color) {
        // Any int is stored as given, but a saved -1 reads back as null in loadQuoteColor.
        prefs.setIntValue("selected_quote_color", color);
    }

    public void saveReadProgressTimestamp(@NonNull Long timestamp) {
        // The Long is unboxed for storage; saving 0 makes loadSyncReadProgressTimestamp return
        // null.
        prefs.setLongValue("sync_read_progress_timestamp", timestamp);
    }

    public void saveSuppressDonateReminder(boolean value) {
        prefs.setIntValue("suppress_donate_reminder", value ? 1 : 0);
    }

    public void saveSuppressRateUsReminder(boolean value) {
        prefs.setIntValue("suppress_rate_us_reminder", value ? 1 : 0);
    }

    public void saveSuppressedLastReadBookOpen(boolean value) {
        // Write side of isSuppressedLastReadBookOpen, whose stored value is bypassed while
        // upgradedBelow35 is set.
        prefs.setIntValue("suppress_last_read_book_open", value ? VALUE_TRUE : VALUE_FALSE);
    }

    public void saveSyncTimestamp(@NonNull Long timestamp) {
        // Saving 0 here makes loadSyncDBTimestamp return null, the same effect clearSyncTimestamps
        // has on this key.
        prefs.setLongValue("sync_db_timestamp", timestamp);
    }

    public boolean wasDatabaseUpgraded() {
        // Exposes the same static flag that forces isSuppressedLastReadBookOpen to true.
        return ORMLiteHelper.upgradedBelow35;
    }
}
