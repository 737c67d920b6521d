/*
 * Contract for checking storage permission and whether a book's file can be read before it is
 * opened.
 */
package com.zalratec.books.interactors.actions;

import android.support.annotation.NonNull;

import com.zalratec.books.data.book.BookInfo;

public interface IBookAccessibilityChecker {
    boolean areOpenBookPermissionsGranted();

    boolean isBookDataCanBeRead(@NonNull BookInfo detailedBookInfo);
}
