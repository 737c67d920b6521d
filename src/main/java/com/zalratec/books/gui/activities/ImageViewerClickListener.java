package com.zalratec.books.gui.activities;

import android.view.View;

import com.zalratec.books.common.rxpermissions.ApplicationPermissions;
import com.zalratec.books.common.rxpermissions.RxPermissionHelper;
import com.zalratec.books.mvp.presenters.ImageViewerPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Click listener for ImageViewerActivity
 */
public final class ImageViewerClickListener implements View.OnClickListener {

    /**
     * Any value other than 0 takes the share path.
     */
    public final int action;
    public final ImageViewerActivity activity;

    public ImageViewerClickListener(ImageViewerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ImageViewerActivity act = activity;
        switch (action) {
            case 0:
                ImageViewerPresenter presenter = act.presenter;
                // The screen is recorded only when a path is set, but task 0 is queued either way.
                if (presenter.imagePath != null) {
                    presenter.statisticsHelper.logCurrentScreen(presenter.imagePath);
                }
                presenter.postAction(() -> presenter.getViewState().closeScreen());
                break;
            default:
                ImageViewerPresenter presenter2 = act.presenter;
                ApplicationPermissions[] permissions = {ApplicationPermissions.WriteStorage.INSTANCE};
                if (RxPermissionHelper.getInstance(act).isAllGranted(permissions)) {
                    // With the permission granted, the share event and task 2 fire only while
                    // imageLoaded is true. Otherwise the click does nothing.
                    if (presenter2.imageLoaded) {
                        presenter2.statisticsHelper.logBookPictureShareAction();
                        presenter2.postAction(() -> presenter2.getViewState().shareImage());
                        break;
                    } else {
                        break;
                    }
                } else {
                    // Ask for the permission and continue once the result arrives on the main thread
                    // The result is observed on the main thread, so the share continues only
                    // after the permission answer arrives.
                    Disposable observer = RxPermissionHelper.getInstance(act)
                            .requestEachWithSingleResult(false, null, permissions)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                                if (result.isAllPermissionsGranted() && presenter2.imageLoaded) {
                                    presenter2.statisticsHelper.logBookPictureShareAction();
                                    presenter2.postAction(() -> presenter2.getViewState().shareImage());
                                }
                            }, throwable -> { });
                    // The observer is tracked in the presenter's disposables so the pending
                    // permission request can be disposed along with them.
                    presenter2.disposables.add(observer);
                    break;
                }
        }
    }
}
