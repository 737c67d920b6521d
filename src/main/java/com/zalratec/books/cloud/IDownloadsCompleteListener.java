package com.zalratec.books.cloud;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Called once for each finished item of type T. The error message is nullable; the two flags are
 * passed along with each item.
 */
public interface IDownloadsCompleteListener<T> {

    /**
     * When the specific item download finished.
     *
     * @param item Item.
     * @param errorMessage Error message.
     * @param isAnyItemSuccessfullySynced Whether the specific item successfully synced.
     * @param isAllItemsReadyForSync Whether all items were handled by sync.
     */
    void onComplete(@NonNull T item, @Nullable String errorMessage,
                    boolean isAnyItemSuccessfullySynced,
                    boolean isAllItemsReadyForSync);

}
