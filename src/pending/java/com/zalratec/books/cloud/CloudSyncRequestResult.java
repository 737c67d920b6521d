/*
 * Holds the outcome of one cloud sync request, which is passed to
 * ICloudSyncProgressListener.onSyncRequestComplete: success and cancel flags, counts of added,
 * uploaded and removed books, the last added book, and the books removed from the cloud that still
 * have local copies. All fields are public and mutable, so the sync code fills them in directly.
 */
package com.zalratec.books.cloud;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalratec.books.data.book.BookInfo;

import java.util.ArrayList;
import java.util.List;

public class CloudSyncRequestResult {

    /**
     * Final, so the list reference never changes; setUserCancelSync empties it in place.
     */
    @NonNull
    public final List<BookInfo> removedBooksHavingLocalCopyFromCloud = new ArrayList<>();

    public boolean success;
    public boolean isCanceled;
    public boolean isResolvingError;
    public int addedBooksCount;
    public int uploadedBooksCount;
    public int removedCloudOnlyBooksCount;
    public boolean shouldReloadShelves;
    @Nullable
    public BookInfo lastAddedBook;

    /**
     * Uploads and removals of books with local copies do not count: success with addedBooksCount
     * 0, removedCloudOnlyBooksCount 0 and uploadedBooksCount 3 gives false.
     */
    public boolean isBookListUpdated() {
        return success && (addedBooksCount > 0 || removedCloudOnlyBooksCount > 0);
    }

    /**
     * Only addedBooksCount, success and the removed list are reset; the other counts and
     * lastAddedBook keep their values, but toString prints "failed" once success is false.
     */
    public void setUserCancelSync() {
        isCanceled = true;
        addedBooksCount = 0;
        success = false;
        removedBooksHavingLocalCopyFromCloud.clear();
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder("CloudSyncRequestResult{");
        if (!success) {
            stringBuilder.append("failed");
            stringBuilder.append('}');
        } else {
            // Reached only when success is true, so this prints "no changes" unless something was
            // added, removed or uploaded.
            if (!success || !(isBookListUpdated() || removedBooksHavingLocalCopyFromCloud.size() > 0 || uploadedBooksCount > 0)){
                stringBuilder.append("no changes");
            } else {
                if (addedBooksCount > 0)
                    stringBuilder.append("addedFromCloud=" + addedBooksCount + " ");
                if (removedCloudOnlyBooksCount > 0)
                    stringBuilder.append("removedCloudOnlyBooksCount=" + removedCloudOnlyBooksCount + " ");
                if (lastAddedBook!= null)
                    stringBuilder.append("lastAddedBook=" + lastAddedBook + " ");
                if (removedBooksHavingLocalCopyFromCloud.size() > 0)
                    stringBuilder.append("removedBooksWithLocalCopy=" + removedBooksHavingLocalCopyFromCloud + " ");
                if (uploadedBooksCount > 0)
                    stringBuilder.append("uploaded=" + uploadedBooksCount);
            }
            stringBuilder.append('}');
        }

        return stringBuilder.toString();
    }

}
