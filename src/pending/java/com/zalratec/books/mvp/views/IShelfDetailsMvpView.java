/*
 * Declares what a presenter may tell the shelf details screen. The strategy annotation on each
 * method sets how its view state keeps that call for views that attach later.
 */
package com.zalratec.books.mvp.views;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.shelf.Shelf;

/**
 * Viewer for the details flow in which user can see details of the shelf.
 */
public interface IShelfDetailsMvpView extends MvpView {

    /**
     * Only the newest shelf is kept, so a recreated screen is rebuilt from it.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void initView(@NonNull Shelf shelf);

    /**
     * One-shot: a queued book opens once and not again on later attaches.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void openBook(@NonNull BookInfo book);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void closeScreen();

    /**
     * The anchor View and row position travel with the book, so the menu can be placed at the
     * clicked item.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showBookShelfContextMenu(@NonNull View bookInfoView,
                                  @NonNull BookInfo bookInfo,
                                  int bookPosition,
                                  boolean isRecentlyOpenedShelf);

    /**
     * The text is required, while the dismiss-button label may be null.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showTextMessage(@NonNull String text, @Nullable String dismissButtonText);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showDeleteShelfConfirmationDialog();

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showDeleteBookConfirmationDialog(@NonNull BookInfo bookInfo, int bookPosition);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showEditBookDetailsDialog(@NonNull BookInfo bookInfo);

}
