package com.zalratec.books.mvp.presenters

import android.content.Context
import com.zalratec.books.interactors.opdsnav.IOpdsContentController
import com.zalratec.books.interactors.opdsnav.IOpdsNavInteractor
import moxy.InjectViewState
import unnamed.ActionHandler
import unnamed.FavoriteUrlStorage
import unnamed.HandlerHolder
import unnamed.NavigationResultHandler
import unnamed.OpdsListState
import unnamed.OpdsListView
import unnamed.OpdsListViewAction
import unnamed.cf
import unnamed.d13
import unnamed.ja0
import unnamed.t22
import unnamed.ul0
import unnamed.y80

@InjectViewState
class OpdsListPresenter(
    val favoritesEnabled: Boolean,
    appContext: Context,
    val opdsNavInteractor: IOpdsNavInteractor,
    val opdsContentController: IOpdsContentController,
    val favoriteUrlStorage: FavoriteUrlStorage
) : PaginatorPresenter<OpdsListView>() {
    val logTag = "OpdsListPresenter"

    val subscriptions = y80()
    /**
     * While this is non-null, loadNavigation returns without doing anything.
     */
    var loadDisposable: ja0? = null

    var sourceUrl: String? = null
    var navigationUrl: String? = null

    val pendingActions = HandlerHolder()

    fun loadNavigation() {
        val url = navigationUrl
        // Nothing loads without a navigationUrl or while an earlier load is still held.
        if (loadDisposable == null && url != null) {

            // State 7 is the same value that showPage uses for a non-empty page.
            viewState.showState(OpdsListState(null, 7))

            pendingActions.post(OpdsListViewAction(this, 0))

            loadDisposable = t22(
                opdsNavInteractor
                    .loadNavigationInfo(url)
                    .f(d13.c),
                2,
                cf.a()
            )
                .c(
                    ActionHandler(
                        NavigationResultHandler(this, 2),
                        7
                    ),
                    ActionHandler(
                        NavigationResultHandler(this, 3),
                        8
                    )
                )

            // Posted once the load has been started, not when it finishes.
            pendingActions.post(OpdsListViewAction(this, 1))
        }
    }

    override fun onDestroy() {
        subscriptions.e()
    }

    companion object {
        @JvmStatic
        fun showPage(presenter: OpdsListPresenter, list: List<*>, hasMore: Boolean) {
            // An empty page shows state 6, and any other page shows state 7.
            if (list.isEmpty()) {
                presenter.viewState.showState(OpdsListState(null, 6))
            } else {
                presenter.viewState.showState(OpdsListState(null, 7))
            }

            presenter.pendingActions.post(OpdsListViewAction(presenter, 2))

            presenter.viewState.showItems(list, hasMore)

            // loadDisposable is cleared only when d() is true. Otherwise it stays set, and
            // loadNavigation keeps returning early.
            presenter.loadDisposable?.let { loadDisposable ->
                if (loadDisposable.d()) {
                    presenter.loadDisposable = null
                } else {
                    ul0.a(loadDisposable)
                }
            }
        }
    }
}
