package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.App;
import com.zalratec.books.data.db.BookDao;

import java.util.Objects;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import unnamed.PageNavigator;
import unnamed.MigrationSource;
import unnamed.IoScheduler;
import unnamed.HandlerHolder;
import unnamed.ReaderBookManager;
import unnamed.ReaderFactory;
import unnamed.ReaderAnalytics;
import unnamed.CallbackFactory;
import unnamed.BookDeletionController;
import unnamed.CloudSyncManager;
import unnamed.ValueSingle;
import unnamed.ActionConsumer;
import unnamed.SnackbarManager;
import unnamed.AppComponent;
import unnamed.ValueObservable;
import unnamed.StatusHolder;
import unnamed.ActionAdapter2;
import unnamed.DelegatingHandler;
import unnamed.DisposableContainer;
import unnamed.MigrationWrapper;
import unnamed.MigrationHolder;
import unnamed.ActionPair;
import unnamed.AppInitializerView;

@InjectViewState
public class AppInitializerPresenter extends MvpPresenter<AppInitializerView> {

    public final PageNavigator settings;

    public final SnackbarManager appComponent;

    public final BookDeletionController dbHolder;

    public final MigrationHolder migrationHolder;

    /**
     * A container to manage disposable resource.
     */
    public final DisposableContainer disposables = new DisposableContainer();

    public final HandlerHolder uiHandler = new HandlerHolder();

    public boolean isInitialized = false;

    public AppInitializerPresenter() {
        // The first presenter creates App.serviceScope. Later presenters reuse the same instance.
        if (App.serviceScope == null) {
            AppComponent app = App.components;
            CallbackFactory callbackFactory = new CallbackFactory();

            app.getClass();
            App.serviceScope = new DelegatingHandler(app.componentImpl, callbackFactory);
        }

        DelegatingHandler serviceScope = App.serviceScope;

        // Assumes the wrapped object is an AppComponent; anything else throws ClassCastException.
        AppComponent appComponent =
                (AppComponent) serviceScope.wrapped;
        PageNavigator settings = appComponent.pageNavigatorProvider.get();

        Context context = appComponent.contextProvider.get();
        ReaderBookManager storage = appComponent.bookManagerProvider.get();

        CloudSyncManager preferences = appComponent.cloudSyncManagerProvider.get();
        SnackbarManager appComponentProvider = serviceScope.createScheduler();
        ReaderAnalytics analytics = appComponent.analyticsProvider.get();

        BookDeletionController dbHolder = appComponent.deletionControllerProvider.get();

        Context context1 = appComponent.contextProvider.get();
        storage = appComponent.bookManagerProvider.get();

        StatusHolder books = appComponent.statusHolderProvider.get();
        PageNavigator navigator = appComponent.pageNavigatorProvider.get();

        ReaderFactory shelfRepository = appComponent.readerFactoryProvider.get();

        MigrationSource migrationSource = appComponent.migrationSource;
        // Uses the source as it is when it already is a MigrationHolder, and wraps it otherwise. A
        // null source throws NullPointerException.
        this.migrationHolder = migrationSource instanceof MigrationHolder
                ? (MigrationHolder) migrationSource
                : new MigrationWrapper(Objects.requireNonNull(migrationSource));

        this.appComponent = appComponentProvider;
        this.dbHolder = dbHolder;
        this.settings = settings;
    }

    @Override
    public final void onDestroy() {
        // Disposes only this presenter's container. The subscription from startAsyncInit belongs
        // to the dbHolder's container and is not disposed here.
        disposables.dispose();
    }

    private void startAsyncInit() {
        BookDeletionController dbHolder = this.dbHolder;

        DisposableContainer disposables = dbHolder.compositeDisposable;
        BookDao bookDao = dbHolder.bookRepository.bookDao;
        // Fails fast with NullPointerException when the repository has no DAO.
        Objects.requireNonNull(bookDao);

        ActionAdapter2 dao = new ActionAdapter2(bookDao, 9);

        ValueSingle source = new ValueObservable(dao, 0).executeOn(IoScheduler.io);
        ActionConsumer onNext = new ActionConsumer(15);
        ActionConsumer onError = new ActionConsumer(14);

        // ActionPair takes the error handler first and the next handler second.
        ActionPair consumer = new ActionPair(onError, onNext);
        source.subscribe(consumer);

        disposables.add(consumer);
    }

    @Override
    public final void onFirstViewAttach() {
        // Moxy calls this only on the first view attach, so initialization runs once per presenter
        // and not again on reattach.
        startAsyncInit();
    }
}
