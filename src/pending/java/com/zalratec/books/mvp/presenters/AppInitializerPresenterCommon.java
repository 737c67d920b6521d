/*
 * Runs app start-up behind the splash screen. On each activity resume, if the preloaded books are
 * already deployed it opens the library screen on the main thread. Otherwise it starts the
 * asynchronous deployment once, logs the first-run funnel event, and opens the library when the
 * deployment callback fires. deploymentStarted keeps repeated resumes from starting a second
 * deployment while one is running.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;
import com.zalratec.books.App;
import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.mvp.views.ISplashScreen;
import com.zalratec.books.utils.SystemUtils;
import com.zalratec.books.utils.funnelstatistics.IFunnelStatisticsCollector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

@InjectViewState
public class AppInitializerPresenterCommon extends MvpPresenter<ISplashScreen> {

    private static final String logTag = AppInitializerPresenter.class.getSimpleName();

    private CompositeDisposable disposables = new CompositeDisposable();

    @Inject
    UserSettings userSettings;

    @Inject
    Context appContext;

    @Inject
    BookManager bookManager;

    @Inject
    IFunnelStatisticsCollector funnelStatisticsCollector;

    @Inject
    CloudSyncManager cloudSyncManager;

    private SystemUtils systemUtils;
    private boolean deploymentStarted;

    AppInitializerPresenterCommon() {
        systemUtils = new SystemUtils();
        deploymentStarted = false;

        // Injection runs in the constructor, so bookManager and the other fields are set before
        // any resume calls startInitialization.
        App.getAppComponent().inject(this);
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
    }

    public void onActivityResume() {
        startInitialization();
    }

    /**
     * While a deployment is running and the books are not yet deployed, a call does nothing, and
     * navigation waits for the callback.
     */
    final void startInitialization() {
        if (bookManager.arePreloadedBooksDeployed()) {
            afterInitFinished();
        } else if (!deploymentStarted) {
            deployPreloadedBooks();
            funnelStatisticsCollector.enableAndLogAppFirstRunEvent();
        }
    }

    /**
     * Serves both as the direct path and as the deployment callback. It clears the flag and routes
     * navigation through runOnUiThread.
     */
    protected void afterInitFinished() {
        deploymentStarted = false;
        runOnUiThread(this::navigateToLibrary);
    }

    private void navigateToLibrary() {
        getViewState().openLibraryScreen();
    }

    private void deployPreloadedBooks() {
        deploymentStarted = true;
        bookManager.deployPreloadedBooksAsync(appContext, this::afterInitFinished);
    }

    /**
     * Protected so that subclasses can change how actions reach the main thread.
     */
    protected void runOnUiThread(Runnable action) {
        systemUtils.executeInMainThread(action);
    }
}
