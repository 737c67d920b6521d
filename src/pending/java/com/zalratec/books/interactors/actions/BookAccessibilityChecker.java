/*
 * Checks two things before a book is opened. First, through DynamicPermissionsHelper, whether read
 * access to external storage is granted. Second, whether the book's stored file path names an
 * existing, readable file.
 */
package com.zalratec.books.interactors.actions;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.utils.DynamicPermissionsHelper;

import java.io.File;

public class BookAccessibilityChecker implements IBookAccessibilityChecker {
    private final Context context;

    public BookAccessibilityChecker(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public boolean areOpenBookPermissionsGranted() {
        return DynamicPermissionsHelper.checkPermissionIsGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public boolean isBookDataCanBeRead(@NonNull BookInfo detailedBookInfo) {
        String filePath = detailedBookInfo.getFilePath();
        if (filePath != null) {
            File file = new File(filePath);
            // A directory fails this check even if it exists and can be read; a null path returns
            // false.
            return file.exists() && file.canRead() && !file.isDirectory();
        } else {
            return false;
        }
    }
}
