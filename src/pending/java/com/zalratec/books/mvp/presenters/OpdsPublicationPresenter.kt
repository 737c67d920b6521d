package com.zalratec.books.mvp.presenters

import android.content.Context

import com.zalratec.books.interactors.opdsnav.IOpdsContentController
import com.zalratec.books.interactors.opdsnav.IOpdsNavInteractor
import com.zalratec.books.interactors.opdsnav.PublicationInfo

import moxy.InjectViewState
import moxy.MvpPresenter

import unnamed.ActionHandler
import unnamed.DeferredSingle
import unnamed.DisposableContainer
import unnamed.ErrorConsumer
import unnamed.FavoriteUrlLookup
import unnamed.FavoriteUrlStorage
import unnamed.IoScheduler
import unnamed.OpdsPublicationView
import unnamed.PresenterCallback
import unnamed.ResourceHelper
import unnamed.SchedulerProvider
import unnamed.SchedulingSingle

@InjectViewState
class OpdsPublicationPresenter(
    appContext: Context,
    val opdsNavInteractor: IOpdsNavInteractor,
    val opdsContentController: IOpdsContentController,
    val favoriteUrlStorage: FavoriteUrlStorage,
    val publicationInfo: PublicationInfo?
) : MvpPresenter<OpdsPublicationView>() {

    val disposables = DisposableContainer()

    var parentUrl: String? = null

    override fun onDestroy() {
        disposables.dispose()
    }

    override fun onFirstViewAttach() {
        // publicationInfo must be non-null by the first attach; the !! throws otherwise, even
        // though the constructor accepts null.
        val url = publicationInfo!!.parentUrl
        parentUrl = url

        // The favourite lookup runs only when a parent URL exists; the navigation buttons and the
        // publication are shown either way.
        if (url != null) {
            val lookup = FavoriteUrlLookup(favoriteUrlStorage, url, 0)
            val source = DeferredSingle(lookup, 5).subscribeOn(IoScheduler.scheduler)
            val scheduler = SchedulerProvider.getScheduler()
            val single = SchedulingSingle(source, 2, scheduler)
            val callback = PresenterCallback(this, 0)
            val disposable = single.subscribe(ActionHandler(callback, 11), ErrorConsumer(22))
            // Kept in disposables so onDestroy disposes the lookup along with everything else.
            disposables.add(disposable)
        }

        viewState.setNavigationButtons(true, opdsContentController.canGoForward())
        opdsContentController.setOnOpdsPageListener(ResourceHelper(1))
        viewState.showPublication(publicationInfo)
    }

}
