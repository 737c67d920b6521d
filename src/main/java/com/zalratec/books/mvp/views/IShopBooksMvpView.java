/*
 * Adds shop-screen actions to the paginated list view contract: changing the info panel, handling
 * the keyboard and search field, and opening a book or a partner book. All six methods use
 * OneExecutionStateStrategy, so each call reaches a view once and is then forgotten.
 */
package com.zalratec.books.mvp.views;

import androidx.annotation.NonNull;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.fragments.BookShopPanelViewState;

import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface IShopBooksMvpView extends IPaginatedListMvpView {

    @StateStrategyType(OneExecutionStateStrategy.class)
    void changeInfoPanelViewState(@NonNull BookShopPanelViewState state);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void closeKeyboard();

    @StateStrategyType(OneExecutionStateStrategy.class)
    void hideSearchTextInputView();

    @StateStrategyType(OneExecutionStateStrategy.class)
    void openBook(@NonNull BookInfo book);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void openPartnerBookOnServer(@NonNull BookInfo bookInfo);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showSearchTextInputView();
}
