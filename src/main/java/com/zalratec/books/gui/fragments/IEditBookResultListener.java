/*
 * Callback that receives an edited book's info and whether its text changed.
 */
package com.zalratec.books.gui.fragments;

import androidx.annotation.NonNull;

import com.zalratec.books.data.book.BookInfo;

public interface IEditBookResultListener {
    void onEditBookResult(@NonNull BookInfo bookInfo, boolean textChanged);
}
