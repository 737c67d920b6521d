/*
 * Forwards the loaded favorite URL list to the find-on-web view as a one-shot command. If no view
 * is attached, the list stays queued until one attaches, and it is removed once it has been
 * delivered.
 */
package com.zalratec.books.mvp.views

import com.zalratec.books.data.db.FavoriteUrl
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `IFindOnWebView$$State` : MvpViewState<IFindOnWebView>(), IFindOnWebView {
    inner class OnFavoriteUrlListLoadedCommand(
        val favoriteUrlList: List<FavoriteUrl>
    ) : ViewCommand<IFindOnWebView>("onFavoriteUrlListLoaded", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IFindOnWebView) {
            view.onFavoriteUrlListLoaded(favoriteUrlList)
        }
    }

    override fun onFavoriteUrlListLoaded(favoriteUrlList: List<FavoriteUrl>) {
        val onFavoriteUrlListLoadedCommand =
            OnFavoriteUrlListLoadedCommand(favoriteUrlList)
        viewCommands.beforeApply(onFavoriteUrlListLoadedCommand)
        // Returning early keeps the command queued, so a list loaded while detached is not lost.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onFavoriteUrlListLoaded(favoriteUrlList)
        }
        // Drops the delivered list so that reattaching does not reload it into the view.
        viewCommands.afterApply(onFavoriteUrlListLoadedCommand)
    }
}
