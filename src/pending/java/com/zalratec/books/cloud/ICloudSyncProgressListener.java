/*
 * Callbacks for the start and the end of a cloud sync; the end callback may get a null result.
 */
package com.zalratec.books.cloud;

import android.support.annotation.Nullable;

public interface ICloudSyncProgressListener {
    void onSyncStarted();
    void onSyncRequestComplete(@Nullable CloudSyncRequestResult result);
}
