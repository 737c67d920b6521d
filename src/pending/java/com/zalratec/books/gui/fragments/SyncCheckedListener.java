package com.zalratec.books.gui.fragments;

import android.view.View;
import android.widget.CompoundButton;

import com.zalratec.books.R;
import com.zalratec.books.mvp.presenters.SynchronizationPresenter;

/**
 * onCheckedType 0 handles the auto-download switch; any other value handles the Wi-Fi sync switch.
 * Both store the state as 1 or 0.
 */
public final class SyncCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int onCheckedType;
    public final SynchronizationFragment fragment;

    public SyncCheckedListener(SynchronizationFragment fragment,
                               int onCheckedType) {
        this.onCheckedType = onCheckedType;
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (onCheckedType) {
            case 0: {
                // The two info texts are only hidden here; checking the switch does not show them
                // again in this method.
                if (!isChecked) {
                    fragment.autoDownloadCountText.setVisibility(View.GONE);
                    fragment.autoDownloadInfoText.setVisibility(View.GONE);
                }

                SynchronizationPresenter presenter = fragment.presenter;
                presenter.settings.preferences.putInt(isChecked ? 1 : 0, "auto_book_download");
                // The queue is unpaused only after startAutoDownload() is called; unchecking only
                // pauses the queue.
                if (isChecked) {
                    presenter.syncManager.startAutoDownload();
                    presenter.syncManager.downloadQueue.paused = false;
                } else {
                    presenter.syncManager.downloadQueue.paused = true;
                }
                presenter.refreshState();
                break;
            }

            default: {
                fragment.presenter.settings.preferences.putInt(isChecked ? 1 : 0, "wifi_sync_enabled");

                // The info message appears only when sync is turned on.
                if (isChecked) {
                    fragment.showMessage(R.string.msgWiFiSyncOnInfo,
                            3, false);
                }

                break;
            }
        }
    }
}
