/*
 * Adds download reporting to the info-message view for screens that list server books.
 */
package com.zalratec.books.mvp.views;

import android.support.annotation.NonNull;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;
import com.zalratec.books.data.book.BookInfo;

import java.util.List;

/**
 * Common interface for views that display server books list
 */
public interface IServerBookDownloadMvpView extends IInfoMessageSupportingMvpView
{
    /**
     * Each new list of downloading books replaces the earlier one kept for replay.
     */
    @StateStrategyType(value= AddToEndSingleStrategy.class)
    void onBookDownloadsProgressUpdated(@NonNull List<BookInfo> downloadingBooks);

    @StateStrategyType(value= OneExecutionStateStrategy.class)
    void onBookDownloadFinished(@NonNull BookInfo downloadedBook);

    /**
     * ServerBookListPresenter.refreshLastReadBook calls this with its stored last read book id,
     * and only when that id is not negative.
     */
    @StateStrategyType(value= OneExecutionStateStrategy.class)
    void updateServerBookInList(long downloadedBookId);
}
