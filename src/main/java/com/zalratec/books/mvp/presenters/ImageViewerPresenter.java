/*
 * Holds the image viewer's image path, a loaded flag and its services, runs posted actions on the
 * main looper, and disposes every subscription collected in disposables when the presenter is
 * destroyed.
 */
package com.zalratec.books.mvp.presenters;

import android.os.Handler;
import android.os.Looper;

import com.zalratec.books.App;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.mvp.views.IImageViewerView;
import com.zalratec.books.utils.StatisticsHelper;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import io.reactivex.disposables.CompositeDisposable;

@InjectViewState
public class ImageViewerPresenter extends MvpPresenter<IImageViewerView> {
    public final CompositeDisposable disposables = new CompositeDisposable();

    public BookManager bookManager;
    public UserSettings userSettings;
    public StatisticsHelper statisticsHelper;

    /**
     * Bound to the main looper, so postAction runs its action on the UI thread whatever thread
     * calls it.
     */
    public final Handler pendingActions = new Handler(Looper.getMainLooper());

    public String imagePath;
    public boolean imageLoaded = false;

    public ImageViewerPresenter() {
        App.components.inject(this);
    }

    public final void postAction( final Runnable action ) {
        pendingActions.post(action);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy(); once disposed, the composite also disposes anything added
        // to it later.
        disposables.dispose();
    }
}
