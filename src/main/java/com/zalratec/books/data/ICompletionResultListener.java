/*
 * Completion callback passing a single result that may be null.
 */
package com.zalratec.books.data;

import androidx.annotation.Nullable;

public interface ICompletionResultListener<T> {
    void onComplete(@Nullable T result);
}
