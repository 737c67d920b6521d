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

@InjectViewState
class FindOnWebPresenter : MvpPresenter<IFindOnWebView>() {
    val favoriteUrlStorage: FavoriteUrlStorage
    val userSettings: UserSettings

    var searchActive = false

    val subscriptions = CompositeDisposable()

    init {
        val components = App.components
        favoriteUrlStorage = components.favoriteUrlStorageProvider.get()
        userSettings = components.userSettingsProvider.get()
    }

    /**
     * An empty result shows an empty list without reading its value, so the view always receives a
     * list.
     */
    fun showSearchResults(result: Optional<List<FavoriteUrl>?>) {
        if (result.isEmpty) {
            viewState.onFavoriteUrlListLoaded(arrayListOf())
        } else {
            viewState.onFavoriteUrlListLoaded(result.get()!!)
        }
    }

    /**
     * Releases the subscriptions once the base presenter is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        subscriptions.dispose()
    }
}
