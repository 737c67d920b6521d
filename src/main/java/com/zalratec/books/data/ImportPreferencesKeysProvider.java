/*
 * Lists preference key names grouped by the type their values are stored with: int, long and
 * string. Each call copies a fixed array into a new HashSet, so a caller may change the returned
 * set without affecting later calls.
 */
package com.zalratec.books.data;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ImportPreferencesKeysProvider {

    @NonNull
    public Set<String> getAllKeysForIntParams() {
        // is_sync_enabled belongs here because UserSettings stores it through setIntValue as
        // VALUE_TRUE or VALUE_FALSE.
        String[] intParamKeys = {
                "page_thumb_animation",
                "page_info_display_mode",
                "screen_rotate_mode",
                "pdf_screen_rotate_mode",
                "font_size",
                "extra_interline_height",
                "page_margin_type",
                "brightness_value",
                "book_list_sort_mode",
                "switch_page_with_volume_buttons",
                "word_wrap",
                "two_column",
                "is_sync_enabled",
        };
        return new HashSet<>(Arrays.asList(intParamKeys));
    }

    @NonNull
    public Set<String> getAllKeysForLongParams() {
        // No keys are listed, so this always returns an empty set.
        String[] longParamKeys = {};
        return new HashSet<>(Arrays.asList(longParamKeys));
    }

    @NonNull
    public Set<String> getAllKeysForStringParamsToImport() {
        String[] stringParamKeys = {
                "cloud_account_id",
                "font_name",
        };

        return new HashSet<>(Arrays.asList(stringParamKeys));
    }
}
