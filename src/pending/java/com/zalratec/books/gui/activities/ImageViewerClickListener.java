package com.zalratec.books.gui.activities;

import android.view.View;

import com.zalratec.books.mvp.presenters.ImageViewerPresenter;

import unnamed.AppPermission;
import unnamed.ConsumerObserver;
import unnamed.ImageViewerTask;
import unnamed.NoOpConsumer;
import unnamed.PermissionManager;
import unnamed.Permissions;
import unnamed.RxUtils;
import unnamed.SchedulerProvider;
import unnamed.ShareRequest;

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
                    presenter.analytics.rememberScreen(presenter.imagePath);
                }
                presenter.runOnUiThread(new ImageViewerTask(presenter, 0));
                break;
            default:
                ImageViewerPresenter presenter2 = act.presenter;
                AppPermission[] permissions = {Permissions.storagePermission};
                if (PermissionManager.of(act).hasPermissions(permissions)) {
                    // With the permission granted, the share event and task 2 fire only while
                    // isLoading is true. Otherwise the click does nothing.
                    if (presenter2.isLoading) {
                        presenter2.analytics.sendEvent(
                                "Переход к действию",
                                "Действия по изображению",
                                "Нажатие на кнопку Поделиться");
                        presenter2.runOnUiThread(new ImageViewerTask(presenter2, 2));
                        break;
                    } else {
                        break;
                    }
                } else {
                    // Ask for the permission and continue once the result arrives on the main thread
                    ConsumerObserver observer = new ConsumerObserver(new ShareRequest(presenter2, 8),
                            new NoOpConsumer(26),
                            RxUtils.defaultAction);
                    // The result is observed on the provider's scheduler. ShareRequest handles it,
                    // so the share continues only after the permission answer arrives.
                    PermissionManager.of(act).request(false, null, permissions)
                            .observeOn(SchedulerProvider.getScheduler())
                            .subscribe(observer);
                    // The observer is tracked in the presenter's disposables so the pending
                    // permission request can be disposed along with them.
                    presenter2.disposables.add(observer);
                    break;
                }
        }
    }
}
