/*
 * Source of shop book pages: next batch size, current query, loading flag and an offset/limit
 * request.
 */
package com.zalratec.books.gui.views.viewcontroller;

import android.support.annotation.Nullable;

public interface ShopBookDataProvider {

    int getItemsCountToLoad();

    String getSearchQuery();

    boolean isLoadingInProgress();

    boolean requestShopBooks(int offset, int limit, @Nullable String query);

}
