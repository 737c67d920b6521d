/*
 * Reacts to two toggles on the synchronization screen, picked by the constructor type, and stores
 * each toggle in preferences as the UserSettings true or false value. Type 0 controls automatic
 * book download: it hides the info texts when unchecked, tells the sync manager to enable or
 * cancel downloads, and reloads the sync status. Any other type stores the Wi-Fi sync flag and
 * shows an info snackbar when it is switched on.
 */
package com.zalratec.books.gui.fragments;

import android.view.View;
import android.widget.CompoundButton;

import com.zalratec.books.R;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.gui.views.CommonSnackBarManager;
import com.zalratec.books.mvp.presenters.SynchronizationPresenter;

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
                // Only unchecking hides the two auto-download texts. Checking leaves their
                // visibility unchanged here.
                if (!isChecked) {
                    fragment.autoDownloadCountText.setVisibility(View.GONE);
                    fragment.autoDownloadInfoText.setVisibility(View.GONE);
                }

                SynchronizationPresenter presenter = fragment.presenter;
                // The preference is written before the sync manager is told, and loadSyncStatus
                // runs last, after both have changed.
                presenter.userSettings.prefs.setIntValue("auto_book_download", isChecked ? UserSettings.VALUE_TRUE : UserSettings.VALUE_FALSE);
                // Checking lets the download queue run again; unchecking only cancels it.
                if (isChecked) {
                    presenter.syncManager.enableAutoDownload();
                } else {
                    presenter.syncManager.cancelAutoDownload();
                }
                presenter.loadSyncStatus();
                break;
            }

            default: {
                // Disabling Wi-Fi sync only saves the preference and shows nothing.
                fragment.presenter.userSettings.prefs.setIntValue("wifi_sync_enabled", isChecked ? UserSettings.VALUE_TRUE : UserSettings.VALUE_FALSE);

                if (isChecked) {
                    fragment.showSnackBarMessage(R.string.msgWiFiSyncOnInfo,
                            false, CommonSnackBarManager.SnackBarType.INFO);
                }

                break;
            }
        }
    }
}
