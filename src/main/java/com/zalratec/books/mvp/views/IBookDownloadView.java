package com.zalratec.books.mvp.views;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.zalratec.books.data.book.BookInfo;

import java.util.List;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * View interface for interaction with the UI layer for the components that are capable for showing book download state
 * changes and updating book's cloud file status.
 */
@MainThread
public interface IBookDownloadView {

    /**
     * Update the status of the book currently being downloaded.
     *
     * @param downloadingBooks List of books currently being downloaded by the user.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void onBookDownloadsProgressUpdated(@NonNull List<BookInfo> downloadingBooks);

    /**
     * Called when cloud book file properties are updated at the particular book.
     *
     * @param book Book which file properties were updated.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void onCloudBookFilePropertiesUpdated(@NonNull final BookInfo book);

    /**
     * Show some info message to user.
     *
     * @param messageResId    Message for user.
     * @param isShortDuration True if the message should be displayed for short duration.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showMessage(@StringRes int messageResId, boolean isShortDuration);
}
