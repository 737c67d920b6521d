package com.zalratec.books.mvp.presenters

import com.zalratec.books.App
import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.FavoriteUrlStorage
import unnamed.FindOnWebView
import unnamed.LoadResult
import unnamed.PageNavigator
import unnamed.y80

@InjectViewState
class FindOnWebPresenter : MvpPresenter<FindOnWebView>() {
    val favoriteUrlStorage: FavoriteUrlStorage
    val userSettings: PageNavigator

    var searchActive = false

    val subscriptions = y80()

    init {
        val components = App.component
        favoriteUrlStorage = components.favoriteUrlStorageProvider.get()
        userSettings = components.userSettingsProvider.get()
    }

    /**
     * An empty result shows an empty list without reading its value, so the view always receives a
     * list.
     */
    fun showSearchResults(result: LoadResult) {
        if (result.isEmpty()) {
            viewState.showResults(arrayListOf())
        } else {
            viewState.showResults(result.getValue())
        }
    }

    /**
     * Releases the subscriptions once the base presenter is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        subscriptions.e()
    }
}
