/*
 * Callback that delivers one non-null result of generic type T.
 */
package com.zalratec.books.data;

import androidx.annotation.NonNull;

public interface ICallbackResultListener<T> {
    void onResult(@NonNull T result);
}
