/*
 * Completion callback with two same-typed nullable results plus a nullable exception.
 */
package com.zalratec.books.data;

import androidx.annotation.Nullable;

public interface ICompletionTwoParamsResultExcListener<T> {
    void onComplete(@Nullable T result, @Nullable T result2, @Nullable Exception exception);
}
