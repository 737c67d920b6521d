/*
 * Handles clicks on the synchronization screen, and the int mode fixed at construction picks the
 * behaviour. Mode 0 starts a sync only after checking the Wi-Fi-only setting against the current
 * connection. Mode 1 toggles the sync-info panel. Mode 2 starts a sync without that Wi-Fi check.
 * Any other mode starts log-out. Each branch acts through the fragment's presenter, its sync
 * manager or its view state.
 */
package com.zalratec.books.gui.fragments;

import android.view.View;

import com.zalratec.books.R;
import com.zalratec.books.gui.receivers.NetworkChangeStateReceiver;
import com.zalratec.books.gui.views.CommonSnackBarManager;

public final class SyncClickListener implements View.OnClickListener {
    public final int mode;
    public final SynchronizationFragment fragment;

    public SyncClickListener(SynchronizationFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // getContext returns null once the fragment is detached, so the click is then
                // ignored.
                if (fragment.getContext() != null) {
                    if (fragment.presenter.userSettings.loadIsWiFiOnlySyncEnabled()
                            && !fragment.networkChecker.isWiFiAvailable(
                            fragment.getContext())) {
                        // When Wi-Fi-only sync is on and Wi-Fi is absent, the sync manager is told
                        // and an alert is shown instead of syncing.
                        fragment.presenter.syncManager.onConnectionMissing(NetworkChangeStateReceiver.ConnectionReceiverMode.WIFI);
                        fragment.showSnackBarMessage(R.string.msgWiFiConnectionMissing,
                                false, CommonSnackBarManager.SnackBarType.ALERT);
                    } else {
                        fragment.presenter.ensureSyncAllowed(fragment.getActivity(), fragment);
                    }
                }
                return;
            case 1:
                // The flag is flipped before setSyncInfoExpanded, which reads it from the presenter.
                fragment.presenter.isSyncInfoExpanded = !fragment.presenter.isSyncInfoExpanded;
                fragment.setSyncInfoExpanded(true);
                return;
            case 2:
                // Unlike mode 0, the Wi-Fi-only setting is not consulted here.
                fragment.presenter.ensureSyncAllowed(fragment.getActivity(), fragment);
                return;
            // Any mode outside 0 to 2, for example 3 or -1, takes this branch.
            default:
                // Log-out is refused while any sync is running.
                if (fragment.presenter.syncManager.isFullSyncInProgress()
                        || fragment.presenter.syncManager.isReadProgressSyncInProgress()) {
                    fragment.presenter.getViewState()
                            .showSnackBarMessage(R.string.msgSyncLogoutWait, false, CommonSnackBarManager.SnackBarType.ALERT);
                } else {
                    // With no sync running, log-out still needs confirmation through the dialog.
                    fragment.presenter.getViewState().showTurnOffSyncConfirmationDialog();
                }
        }
    }
}
