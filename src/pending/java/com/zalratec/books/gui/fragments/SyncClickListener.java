package com.zalratec.books.gui.fragments;

import android.view.View;

import com.zalratec.books.R;

/**
 * The mode picks the action: 0 is sync now, 1 toggles the info section, 2 enables sync, and any
 * other mode is log out.
 */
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
                if (fragment.getContext() != null) {
                    // Under Wi-Fi-only sync without Wi-Fi, the status is set to 1 and a message is
                    // shown instead of requesting a sync.
                    if (fragment.presenter.settings.isWifiSyncEnabled()
                            && !fragment.connectivityChecker.isWifiConnected(
                            fragment.getContext())) {
                        fragment.presenter.syncManager.updateStatus(1);
                        fragment.showMessageResource(R.string.msgWiFiConnectionMissing,
                                2, false);
                    } else {
                        fragment.presenter.requestSync(fragment.getActivity(), fragment);
                    }
                }
                return;
            case 1:
                // The flag is flipped before toggleInfoSection, which reads it from the presenter.
                fragment.presenter.infoExpanded = !fragment.presenter.infoExpanded;
                fragment.toggleInfoSection(true);
                return;
            case 2:
                fragment.presenter.requestSync(fragment.getActivity(), fragment);
                return;
            default:
                // Log-out is refused while any upload or download is running.
                if (fragment.presenter.syncManager.isUploading()
                        || fragment.presenter.syncManager.isDownloading()) {
                    fragment.presenter.getViewState()
                            .showMessageResource(R.string.msgSyncLogoutWait, 2, false);
                } else {
                    fragment.presenter.getViewState().showLogOutConfirmation();
                }
        }
    }
}
