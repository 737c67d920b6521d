/*
 * Runs the app start-up chain as soon as this singleton is constructed. It deploys the preloaded
 * books if they are not yet deployed, reports PRELOADED_BOOKS_DEPLOYED, creates the finished and
 * preloaded shelves, reports DEFAULT_SHELVES_CREATED, then reports COMPLETED. Each step is a
 * Completable joined with andThen, so a step starts only after the one before it completes. The
 * whole chain runs on the io scheduler and sends its progress to AppInitStatusHolder; a failure is
 * only logged.
 */
package com.zalratec.books.interactors

import android.content.Context
import android.util.Log

import com.zalratec.books.R
import com.zalratec.books.data.book.BookManager
import com.zalratec.books.interactors.actions.FinishedBooksShelfInteractor

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppInitializerInteractorImpl @Inject constructor(
    private val appContext: Context,
    private val bookManager: BookManager,
    private val preloadedBooksShelfInteractor: PreloadedBooksShelfInteractor,
    private val finishedBooksShelfInteractor: FinishedBooksShelfInteractor,
    private val appInitStatusHolder: AppInitStatusHolder
) : AppInitializerInteractor {

    val compositeDisposable = CompositeDisposable()

    init {
        // If the books are already on storage, the deploy is skipped. Otherwise they are deployed
        // on io and the emitted value is dropped, keeping only completion or error.
        val deployBooksToLocalStorageSingle: Completable =
            if (bookManager.arePreloadedBooksDeployed()) {
                Completable.complete()
            } else {
                bookManager.deployPreloadedBooks(appContext)
                    .subscribeOn(Schedulers.io())
                    .ignoreElement()
            }


        // Reports that deployment is done once the deploy step has completed.
        val createDefaultShelvesAction: Completable = Completable.fromAction {
            appInitStatusHolder.onAppInitStatusUpdated(AppInitStatus.PRELOADED_BOOKS_DEPLOYED)
        }
        val createFinishedBooksShelfCompletable: Completable =
            finishedBooksShelfInteractor.createFinishedBooksShelfIfRequired()

        // The shelf name is read from resources here, on the constructing thread, before the chain
        // is subscribed.
        val preloadedShelfNameString: String = appContext.getString(R.string.preloaded_books_shelf_name)
        val createPreloadedBooksShelfSingle: Single<Boolean> =
            preloadedBooksShelfInteractor.createPreloadedBooksShelfIfRequired(preloadedShelfNameString)

            // Discards the Boolean from the preloaded shelf step, whatever its value, so the chain
            // goes on as a plain Completable.
            val matchingFunction: io.reactivex.functions.Function<Boolean, Completable> =
                io.reactivex.functions.Function { Completable.complete() }

        // create finished shelf & preloaded than complete
        val createPreloadAndFinishedShelvesCompletable: Completable =
            createFinishedBooksShelfCompletable.andThen(createPreloadedBooksShelfSingle)
                .flatMapCompletable(matchingFunction)

        val initAppCompletable: Completable =
            deployBooksToLocalStorageSingle.andThen(createDefaultShelvesAction)
                .andThen(createPreloadAndFinishedShelvesCompletable)
                .andThen(Completable.fromAction {
                    appInitStatusHolder.onAppInitStatusUpdated(AppInitStatus.DEFAULT_SHELVES_CREATED)
                })

        // COMPLETED is reported only after DEFAULT_SHELVES_CREATED. An error at any step skips all
        // later statuses and only reaches the log.
        val initDisposable: Disposable = initAppCompletable.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ appInitStatusHolder.onAppInitStatusUpdated(AppInitStatus.COMPLETED) },
                { throwable -> Log.e(TAG, throwable.message, throwable) })

        compositeDisposable.add(initDisposable)
    }

    enum class AppInitStatus {
        PRELOADED_BOOKS_DEPLOYED,
        DEFAULT_SHELVES_CREATED,
        COMPLETED
    }

    companion object {
        private val TAG = AppInitializerInteractorImpl::class.java.simpleName
    }

}
