/*
 * Callback delivering two non-null results whose types T and E may differ.
 */
package com.zalratec.books.data;

import androidx.annotation.NonNull;

public interface ICallbackTwoParamsResultListener<T, E> {
    void onResult(@NonNull T result, @NonNull E result2);
}
