/*
 * Adds a config-driven search, mapping search entries to path strings, to the existence check.
 */
package com.zalratec.books.utils.files;

import androidx.annotation.NonNull;

import java.util.Map;

public interface IFileSearcher extends IFileExistsChecker {

    @NonNull
    Map<SingleFileSearchParams, String> findFiles(@NonNull FileSearchConfig searchConfig);
}
