package com.zalratec.books.mvp.presenters

import android.content.Context
import com.zalratec.books.interactors.opdsnav.IOpdsContentController
import com.zalratec.books.interactors.opdsnav.IOpdsNavInteractor
import com.zalratec.books.data.db.FavoriteUrlStorage
import com.zalratec.books.gui.fragments.OpdsNavPanelViewState
import com.zalratec.books.mvp.views.IOpdsListMvpView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import android.util.Log
import com.zalratec.books.interactors.opdsnav.Navigation
import com.zalratec.books.interactors.opdsnav.OpdsNavInfo
import com.zalratec.books.R
import com.zalratec.books.gui.views.viewcontroller.OpdsNavPaginatorViewController
import com.zalratec.books.utils.SystemUtils

@InjectViewState
class OpdsListPresenter @AssistedInject constructor(
    @Assisted val hasPreviousPage: Boolean,
    val appContext: Context,
    val opdsNavInteractor: IOpdsNavInteractor,
    val opdsContentController: IOpdsContentController,
    val favoriteUrlStorage: FavoriteUrlStorage
) : PaginatorPresenter<IOpdsListMvpView>(), OpdsNavPaginatorViewController.IOpdsNavListScrollListener {
    val logTag = "OpdsListPresenter"

    val subscriptions = CompositeDisposable()
    /**
     * While this is non-null, loadNavigation returns without doing anything.
     */
    var loadDisposable: Disposable? = null

    var sourceUrl: String? = null
    /** The first URL set is the screen's own page (sourceUrl); later ones are the next pages. */
    var navigationUrl: String? = null
        set(value) { if (sourceUrl == null) sourceUrl = value; field = value }

    val pendingActions = SystemUtils()

    fun loadNavigation() {
        val url = navigationUrl
        // Nothing loads without a navigationUrl or while an earlier load is still held.
        if (loadDisposable == null && url != null) {

            // idle is the same state that showPage uses for a non-empty page.
            viewState.changeInfoPanelViewState(OpdsNavPanelViewState.idle())

            pendingActions.executeInMainThread { viewState.showNowInInternetDialog(false) }

            loadDisposable = opdsNavInteractor
                    .loadNavigationInfo(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { opdsNavInfo ->
                        navigationUrl = opdsNavInfo.nextPageUrl
                        showPage(this, opdsNavInfo.items, false)
                    },
                    { e ->
                        // A live load is disposed but stays in the field; a disposed one is cleared.
                        loadDisposable?.let { if (!it.isDisposed) it.dispose() else loadDisposable = null }
                        pendingActions.executeInMainThread {
                            viewState.showListProgressIndicator(false)
                            viewState.changeInfoPanelViewState(OpdsNavPanelViewState.error(e.message ?: ""))
                        }
                        Log.e(logTag, "Failed to fetch opds page", e)
                    }
                )

            // Posted once the load has been started, not when it finishes.
            pendingActions.executeInMainThread { viewState.showListProgressIndicator(true) }
        }
    }

    override fun onDestroy() {
        loadDisposable?.dispose()
        subscriptions.dispose()
    }

    // The calls below are those OpdsListFragment makes.

    fun onFavoriteStateLoaded(isFavorite: Boolean) = viewState.updateFavoriteUrlButton(isFavorite)

    fun onFavoriteStateError(e: Throwable) = Log.e(logTag, "Failed to read the favourite state", e)

    /** The screen's first page replaces the list; paging goes on from its next page. */
    fun onNavigationInfoLoaded(info: OpdsNavInfo) {
        navigationUrl = info.nextPageUrl
        showPage(this, info.items, true)
    }

    fun onNavigationInfoError(e: Throwable) {
        viewState.changeInfoPanelViewState(OpdsNavPanelViewState.error(e.message ?: ""))
        Log.e(logTag, "Failed to fetch opds page", e)
    }

    /** The error header's retry: loads the page that failed (navigationUrl still names it). */
    fun init(isFirstPage: Boolean) = loadNavigation()

    fun onNavigationItemClick(item: Navigation) = when (item) {
        is Navigation.Folder -> opdsContentController.openNavFragment(item.url, item.title, hasPreviousPage)
        is Navigation.Book -> opdsContentController.openPublicationFragment(item.publicationInfo)
    }

    /** Back follows the rule that enables the button: an earlier OPDS page or the web page behind. */
    fun handleBackClick() {
        if (opdsContentController.canGoBack() || hasPreviousPage) opdsContentController.goBack() else viewState.closeScreen()
    }

    fun handleForwardClick() = opdsContentController.goForward()

    fun handleFavoriteCheck(isChecked: Boolean) {
        val url = sourceUrl ?: return
        val favoriteChange = if (isChecked) favoriteUrlStorage.createNewFavoriteUrl(url).map { !it.isEmpty }
                else favoriteUrlStorage.removeFavoriteUrlByName(url).map { false }
        subscriptions.add(favoriteChange.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ viewState.updateFavoriteUrlButton(it) }, { e ->
                    viewState.updateFavoriteUrlButton(!isChecked)
                    Log.e(logTag, "Failed to change the favourite state", e)
                }))
    }

    fun handleOpenInExternalBrowser() = viewState.openInExternalBrowserWithDialog(
            appContext.getString(R.string.msg_request_open_link_in_external_browser), sourceUrl.orEmpty())

    fun onNoInternetDialogConfirmClick() = viewState.showNowInInternetDialog(false)

    override fun onScrollPositionChanged(firstVisibleItemPosition: Int, visibleItemCount: Int, totalItemsCount: Int) {}

    /** The list's end loads the next page. */
    override fun onScrolledToTheBottom(currentItemOffset: Int) = loadNavigation()

    companion object {
        @JvmStatic
        fun showPage(presenter: OpdsListPresenter, list: List<Navigation>, isFirstPage: Boolean) {
            // An empty page shows noData, and any other page shows idle.
            if (list.isEmpty()) {
                presenter.viewState.changeInfoPanelViewState(OpdsNavPanelViewState.noData())
            } else {
                presenter.viewState.changeInfoPanelViewState(OpdsNavPanelViewState.idle())
            }

            presenter.pendingActions.executeInMainThread { presenter.viewState.showListProgressIndicator(false) }

            presenter.viewState.onNewPageLoaded(list, isFirstPage)

            // loadDisposable is cleared only when isDisposed is true. Otherwise it stays set, and
            // loadNavigation keeps returning early.
            presenter.loadDisposable?.let { loadDisposable ->
                if (loadDisposable.isDisposed) {
                    presenter.loadDisposable = null
                } else {
                    loadDisposable.dispose()
                }
            }
        }
    }

    /**
     * The component creates the presenter with its favourites mode (its Dagger
     * OpdsListPresenter_OpdsListPresenterFactory_Impl).
     */
    @AssistedFactory
    interface OpdsListPresenterFactory {
        fun create(inFavoritesMode: Boolean): OpdsListPresenter
    }
}
