package com.zalratec.books.mvp.views

import com.zalratec.books.data.db.FavoriteUrl
import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * View for handling view commands for find on web
 */
interface IFindOnWebView : MvpView {
    /**
     * Delivered once; the favorite list is not resent after rotation unless it is loaded again.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onFavoriteUrlListLoaded(favoriteUrlList: List<FavoriteUrl>)
}
