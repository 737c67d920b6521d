/*
 * Completion callback passing an optional result and an optional exception, both nullable.
 */
package com.zalratec.books.data;

import androidx.annotation.Nullable;

public interface ICompletionResultExcListener<T> {
    void onComplete(@Nullable T result, @Nullable Exception exception);
}
