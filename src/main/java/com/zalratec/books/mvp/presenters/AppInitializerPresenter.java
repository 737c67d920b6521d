package com.zalratec.books.mvp.presenters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalratec.books.App;
import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.di.UserDataImporterModule;
import com.zalratec.books.interactors.AppInitializerInteractor;
import com.zalratec.books.interactors.PreloadedBooksShelfInteractor;
import com.zalratec.books.interactors.actions.FinishedBooksShelfInteractor;
import com.zalratec.books.interactors.actions.delete.DeleteBookInteractor;
import com.zalratec.books.interactors.dataimport.UserDataImporter;
import com.zalratec.books.utils.StatisticsHelper;

import dagger.Lazy;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import moxy.InjectViewState;
import moxy.MvpPresenter;

import unnamed.AppInitializerView;

@InjectViewState
public class AppInitializerPresenter extends MvpPresenter<AppInitializerView> {

    // Filled by the user-data import subcomponent in the constructor.
    public UserSettings userSettings;

    public Context appContext;

    public BookManager bookManager;

    public CloudSyncManager syncManager;

    public UserDataImporter userDataImporter;

    public StatisticsHelper statisticsHelper;

    public DeleteBookInteractor deleteBookInteractor;

    public PreloadedBooksShelfInteractor preloadedBooksShelfInteractor;

    public FinishedBooksShelfInteractor finishedBooksShelfInteractor;

    /**
     * The first get() builds the app initializer interactor, whose construction starts the
     * initialization.
     */
    public Lazy<AppInitializerInteractor> appInitializerInteractor;

    /**
     * A container to manage disposable resource.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    public boolean isInitialized = false;

    public AppInitializerPresenter() {
        // The first presenter creates App.serviceScope. Later presenters reuse the same instance.
        if (App.serviceScope == null) {
            App.serviceScope = App.components.appMigrationComponent(new UserDataImporterModule());
        }
        App.serviceScope.inject(this);
    }

    @Override
    public final void onDestroy() {
        // Disposes only this presenter's container. The subscription from startAsyncInit is not in
        // it and is not disposed here.
        disposables.dispose();
    }

    private void startAsyncInit() {
        // Books whose deletion was not undone are removed from storage on an io thread. The
        // subscription is not kept by this presenter, so onDestroy does not stop it.
        bookManager.removeMarkedAsDeletedBooks()
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { }, error -> { });
    }

    @Override
    public final void onFirstViewAttach() {
        // Moxy calls this only on the first view attach, so initialization runs once per presenter
        // and not again on reattach.
        startAsyncInit();
    }
}
