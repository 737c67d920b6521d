/*
 * Handles two switches on the synchronization screen. Mode 0 is automatic book download and any
 * other mode is Wi-Fi-only sync. Each stores the new state as 1 or 0 under its own preference key
 * before any other effect.
 */
package com.zalratec.books.gui.fragments;

import android.view.View;
import android.widget.CompoundButton;

import com.zalratec.books.R;
import com.zalratec.books.mvp.presenters.SynchronizationPresenter;

public final class SyncToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final SynchronizationFragment fragment;

    public SyncToggleListener(SynchronizationFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (mode) {
            case 0:
                // The info views are only hidden here; turning the switch back on does not show
                // them again.
                if (!isChecked) {
                    fragment.autoDownloadBookCountInfo.setVisibility(View.GONE);
                    fragment.autoDownloadInfoText.setVisibility(View.GONE);
                }
                SynchronizationPresenter presenter = fragment.presenter;
                // putInt takes the value first and the key second.
                presenter.settings.preferences.putInt(isChecked ? 1 : 0, "auto_book_download");
                if (isChecked) {
                    // Turning on starts a sync and then unpauses the download queue. Turning off
                    // only pauses the queue and does not stop a running sync.
                    presenter.syncManager.startSync();
                    presenter.syncManager.downloadQueue.downloadPaused = false;
                } else {
                    presenter.syncManager.downloadQueue.downloadPaused = true;
                }
                // The not-synced book list is reloaded in both cases.
                presenter.loadNotSyncedBooks();
                return;
            default:
                fragment.presenter.settings.preferences.putInt(isChecked ? 1 : 0, "wifi_sync_enabled");
                if (isChecked) {
                    // A message appears only when Wi-Fi-only sync is enabled; disabling it is
                    // silent.
                    fragment.showMessageResource(R.string.msgWiFiSyncOnInfo, 3, false);
                }
        }
    }
}
