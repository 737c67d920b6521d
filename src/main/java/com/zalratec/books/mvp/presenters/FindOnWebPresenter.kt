/*
 * Passes stored favourite URLs to the view and disposes its subscriptions when destroyed.
 */
package com.zalratec.books.mvp.presenters

import com.zalratec.books.App
import moxy.InjectViewState
import moxy.MvpPresenter
import com.zalratec.books.common.Optional
import com.zalratec.books.data.db.FavoriteUrl
import com.zalratec.books.data.db.FavoriteUrlStorage
import com.zalratec.books.mvp.views.IFindOnWebView
import com.zalratec.books.data.UserSettings
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

@InjectViewState
class FindOnWebPresenter : MvpPresenter<IFindOnWebView>() {
    @Inject
    lateinit var favoriteUrlStorage: FavoriteUrlStorage
    @Inject
    lateinit var userSettings: UserSettings

    var searchActive = false

    val subscriptions = CompositeDisposable()

    /**
     * The component fills the @Inject fields (FindOnWebPresenter_MembersInjector).
     */
    init {
        App.components.inject(this)
    }

    /**
     * An empty Optional gives the view a new empty list; otherwise the contained list is passed on
     * and must not be null.
     */
    fun showSearchResults(result: Optional<List<FavoriteUrl>?>) {
        if (result.isEmpty) {
            viewState.onFavoriteUrlListLoaded(arrayListOf())
        } else {
            viewState.onFavoriteUrlListLoaded(result.get()!!)
        }
    }

    /**
     * super runs first, then every subscription added to subscriptions is disposed.
     */
    override fun onDestroy() {
        super.onDestroy()
        subscriptions.dispose()
    }
}
