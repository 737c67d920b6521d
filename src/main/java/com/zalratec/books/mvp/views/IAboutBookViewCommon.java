package com.zalratec.books.mvp.views;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookInfoWithUserData;

import javax.annotation.Nonnegative;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Moxy view contract shared by the book info screens. Calls marked OneExecutionStateStrategy run
 * once and are not replayed when a view reattaches. Calls marked AddToEndSingleStrategy keep only
 * their latest call and replay it on every reattach.
 */
public interface IAboutBookViewCommon extends MvpView {

    /**
     * Show some info message to user.
     *
     * @param message Message for user.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showUserMessage(@NonNull String message);

    /**
     * Show some info message to user.
     *
     * @param messageResId String resource id.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showUserMessage(@StringRes int messageResId);

    /**
     * Show some info message to user. Use PluralResource to pick a proper variant.
     *
     * @param stringResId String resource id.
     * @param quantity    Quantity.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showUserMessage(@PluralsRes int stringResId, int quantity);

    /**
     * Close overall activity screen.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void closeScreen();

    /**
     * Copy specified text to the user clipboard.
     *
     * @param text Text to copy to the clipboard.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void copyTextToClipboard(@NonNull String text);

    /**
     * Open activity for the book editing.
     *
     * @param bookInfo Info of the book that we should edit.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void openEditBookInfoScreen(@NonNull BookInfo bookInfo);

    /**
     * Each cover setter has its own tag. A reattached view receives the last call of each setter,
     * in the order those calls were last made, so the setter called most recently is applied last.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void setBookCoverImageFromFile(@Nullable String bookCoverImagePath);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void setBookCoverImageFromUrl(@Nullable String url);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void setBookCoverImageByResourceId(@DrawableRes int drawableResId);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void openFullscreenImage();

    @StateStrategyType(OneExecutionStateStrategy.class)
    void closeFullscreenImage();

    /**
     * Update the view of the open full screen image button, allowing user to open the image fullscreen if this feature
     * is applicable.
     *
     * @param isVisible True if the button is visible to the user, false otherwise.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void setOpenFullscreenCoverButtonVisibility(boolean isVisible);

    /**
     * Size and read position are int and must be zero or more, so bookSizeInBytes can be at most
     * 2147483647. Only the latest set of details is replayed on reattach.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void setBookDetails(@NonNull String bookTitle, @NonNull String bookAuthors, @NonNull String absoluteFilePath,
                        @NonNull String bookLanguageCode, @Nullable Integer bookPublicationDate,
                        @Nonnegative int bookSizeInBytes, @Nonnegative int bookLastReadPosition,
                        boolean isBookRead);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void openBook(BookInfoWithUserData bookInfoWithUserData, String bookmarkIdToOpen);
}
