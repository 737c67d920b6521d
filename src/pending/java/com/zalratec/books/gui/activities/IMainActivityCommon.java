package com.zalratec.books.gui.activities;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.zalratec.books.data.book.BookInfo;

public interface IMainActivityCommon extends IActivityCommonMethods {

    /**
     * Кеширует положение кликнутого изображения обложки книги
     *
     * @param clickedImage  кликнутое изображение, или null
     */
    void cacheClickedCoverImageLocation(@Nullable ImageView clickedImage);

    /**
     * Both the book and its path must be non-null, so callers resolve the path before calling.
     */
    void openReader(@NonNull BookInfo book, @NonNull String bookPath);
}
