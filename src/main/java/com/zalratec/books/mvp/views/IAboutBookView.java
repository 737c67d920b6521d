/*
 * Declares the about-book view's own calls on top of the two interfaces it extends, and marks each
 * with the Moxy strategy that the generated state class uses for its command. One-off actions such
 * as dialogs, fullscreen setup and setting the finish flag run once, while mode and file-status
 * updates keep their latest call to replay to a re-attached view.
 */
package com.zalratec.books.mvp.views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.data.ICallbackResultListener;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.fragments.BookCloudFileStatus;
import com.zalratec.books.gui.fragments.BookLocalFileStatus;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface IAboutBookView extends IAboutBookViewCommon, IBookDownloadView {

    @StateStrategyType(OneExecutionStateStrategy.class)
    void initFullScreen(boolean isFullScreenMode);

    /**
     * The listener may be null; the state class stores and forwards it as given.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showSelectShelvesDialogForSingleBook(BookInfo book,
                                              boolean autoSelectIfSingleShelf,
                                              @Nullable ICallbackResultListener<Boolean> addedBookOnShelfListener);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void setPdfMode();

    @StateStrategyType(AddToEndSingleStrategy.class)
    void updateBookLocalFileStatus(@NonNull BookLocalFileStatus bookLocalFileStatus);

    /**
     * Both statuses must not be null; the animation flag and progress may be null.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void updateBookCloudFileStatus(@NonNull BookLocalFileStatus bookLocalFileStatus,
                                   @NonNull BookCloudFileStatus bookCloudFileStatus,
                                   @Nullable Boolean needToPlayAnimation,
                                   @Nullable Double downloadProgress);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void setupViewsForCloudOnlyBook();

    @StateStrategyType(OneExecutionStateStrategy.class)
    void setFinishBookFlag();

}
