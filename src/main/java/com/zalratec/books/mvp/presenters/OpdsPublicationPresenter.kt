/*
 * Shows one OPDS publication and routes its links: downloads go back to the caller with a
 * looked-up file name, navigation links open another OPDS page through the shared content
 * controller, and external links open in a browser. On first attach it reads the publication's
 * parent URL, which later drives both the favourite toggle and "open in browser". It also starts a
 * favourite lookup on an io thread and delivers the result to the view on the main thread. Every
 * Rx subscription goes into one CompositeDisposable that onDestroy disposes, so callbacks stop
 * after destruction.
 */
package com.zalratec.books.mvp.presenters

import android.content.Context

import com.zalratec.books.interactors.opdsnav.IOpdsContentController
import com.zalratec.books.interactors.opdsnav.IOpdsNavInteractor
import com.zalratec.books.interactors.opdsnav.OpdsPageListener
import com.zalratec.books.interactors.opdsnav.PublicationInfo
import com.zalratec.books.data.db.FavoriteUrlStorage
import com.zalratec.books.mvp.views.IOpdsPublicationMvpView

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import moxy.InjectViewState
import moxy.MvpPresenter
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject


@InjectViewState
class OpdsPublicationPresenter @AssistedInject constructor(
    appContext: Context,
    val opdsNavInteractor: IOpdsNavInteractor,
    val opdsContentController: IOpdsContentController,
    val favoriteUrlStorage: FavoriteUrlStorage,
    @Assisted val publicationInfo: PublicationInfo?
) : MvpPresenter<IOpdsPublicationMvpView>() {

    /**
     * Holds the favourite lookups, favourite changes and file-name lookups. Once it is disposed in
     * onDestroy, any later add disposes its argument at once, so the presenter is not reusable
     * after destruction.
     */
    val disposables = CompositeDisposable()

    /**
     * Copied from the publication on first attach. It stays null when the publication has no
     * parent URL, which makes the favourite toggle do nothing.
     */
    var parentUrl: String? = null

    override fun onDestroy() {
        disposables.dispose()
    }

    override fun onFirstViewAttach() {
        // The factory accepts null, but this line needs a non-null publication: a presenter
        // created with null throws a NullPointerException on first attach.
        val url = publicationInfo!!.parentUrl
        parentUrl = url

        if (url != null) {
            // defer postpones the storage call until subscription, so with subscribeOn(io) the
            // lookup itself runs off the main thread, not just the delivery of its result.
            val source = Single.defer { favoriteUrlStorage.isFavoriteUrl(url) }.subscribeOn(Schedulers.io())
            val single = source.observeOn(AndroidSchedulers.mainThread())
            // A failed lookup leaves the favourite button as it is.
            val disposable = single.subscribe({ viewState.updateFavoriteUrlButton(it) }, { })
            disposables.add(disposable)
        }

        // The back button is always enabled here; only the forward button depends on the
        // controller's history.
        viewState.updateHistoryNavButtonsState(true, opdsContentController.canGoForward())
        // Registers a listener whose onOpdsClosed does nothing, so closing the OPDS content
        // triggers no action through this presenter.
        opdsContentController.setOnOpdsPageListener(object : OpdsPageListener {
            override fun onOpdsClosed() {}
        })
        viewState.showData(publicationInfo)
    }

    // The calls below are those OpdsPublicationFragment makes.

    /** A download link hands the book back to the library (with its file name when the server gives one). */
    fun onLinkClick(link: PublicationInfo.Link) {
        when (link.type) {
            // Both outcomes close the screen with the same link URL. A failed name lookup only
            // replaces the name with null, so it never blocks the download.
            PublicationInfo.LinkType.DOWNLOAD -> disposables.add(opdsNavInteractor.loadSourceFileNameFromUrl(link.url)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ viewState.closeScreenOnSuccessForDownload(link.url, it) },
                            { viewState.closeScreenOnSuccessForDownload(link.url, null) }))
            // The third argument is false here, while the web browser presenter passes the tab's
            // back-history state.
            PublicationInfo.LinkType.NAVIGATION -> opdsContentController.openNavFragment(link.url, link.title, false)
            PublicationInfo.LinkType.EXTERNAL -> viewState.openUrlInBrowser(link.url)
        }
    }

    fun onNavigationIconClick() = opdsContentController.goBack()

    fun onForwardClick() = opdsContentController.goForward()

    fun onFavoriteCheckedChange(isChecked: Boolean) {
        val url = parentUrl ?: return
        // Adding reports "checked" only when the storage result is non-empty, so an empty result
        // leaves the button unchecked. Removing always reports "unchecked". Errors are swallowed,
        // and the button keeps the state the user gave it.
        val favoriteChange = if (isChecked) favoriteUrlStorage.createNewFavoriteUrl(url).map { !it.isEmpty }
                else favoriteUrlStorage.removeFavoriteUrlByName(url).map { false }
        disposables.add(favoriteChange.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ viewState.updateFavoriteUrlButton(it) }, { }))
    }

    fun onOpenInBrowserClick(message: String) = viewState.openInExternalBrowserWithDialog(message, parentUrl.orEmpty())

    /**
     * Unlike the no-argument overload below, this one opens the given URL and leaves the dialog
     * alone.
     */
    fun onOpenExternalBrowserConfirmed(url: String) = viewState.openUrlInBrowser(url)

    /** The "now in the internet" dialog's confirm button hides it. */
    fun onOpenExternalBrowserConfirmed() = viewState.showNowInInternetDialog(false)

    /**
     * The component creates the presenter with the publication to show (its Dagger
     * OpdsPublicationPresenter_OpdsPublicationPresenterFactory_Impl).
     */
    @AssistedFactory
    interface OpdsPublicationPresenterFactory {
        // The argument becomes publicationInfo; onFirstViewAttach requires it to be non-null.
        fun create(startPublicationInfo: PublicationInfo?): OpdsPublicationPresenter
    }
}
