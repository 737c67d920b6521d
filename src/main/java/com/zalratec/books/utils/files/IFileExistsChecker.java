/*
 * Contract for answering whether a file exists at a given path.
 */
package com.zalratec.books.utils.files;

import androidx.annotation.NonNull;

public interface IFileExistsChecker {

    boolean isFileExists(@NonNull String filePath);
}
