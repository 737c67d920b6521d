/*
 * Handles the synchronization screen buttons by mode: starting a sync with a Wi-Fi check, toggling
 * the sync info panel, starting a sync directly, and logging out. Both sync paths end in the
 * presenter's permission check with the activity and the fragment. Logout is offered only while
 * the sync manager is neither running nor stopping.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.view.View;

import com.zalratec.books.R;
import com.zalratec.books.mvp.presenters.SynchronizationPresenter;

import unnamed.HandlerHolder;

/** Receiver of clicks on sync buttons. */
public final class SynchronizationClickListener implements View.OnClickListener
{
    public final int mode;
    public final SynchronizationFragment fragment;

    public SynchronizationClickListener(SynchronizationFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        switch (mode)
        {
            case 0:
                // Without a context neither the network check nor the sync can run, so the click
                // is dropped.
                if (fragment.getContext() == null) return ;
                if (fragment.presenter.preferences.isWifiOnly()) {
                    HandlerHolder networkChecker = fragment.networkChecker;
                    Context context = fragment.getContext();
                    networkChecker.getClass();
                    // The network is checked only when the Wi-Fi-only preference is set; if that
                    // check fails, the sync manager's state is set to 1 and a message is shown
                    // instead of syncing.
                    if (!HandlerHolder.isNetworkAvailable(context)) {
                        fragment.presenter.syncManager.setState(1);
                        fragment.showSnackBarMessage(R.string.msgWiFiConnectionMissing, 2, false);
                        return;
                    }
                }
                fragment.presenter.ensureSyncAllowed(fragment.getActivity(), fragment);
                return ;
                
               
            case 1:
                // Show/hide sync information.
                SynchronizationPresenter presenter = fragment.presenter;
                // Flips isSyncInfoExpanded on every click.
                presenter.isSyncInfoExpanded = !presenter.isSyncInfoExpanded;
                fragment.setSyncInfoExpanded(true);
                return ;
            
                
            case 2:
                // Start syncing.
                fragment.presenter.ensureSyncAllowed(fragment.getActivity(), fragment);
                return ;
            
                
            default:
                // Logout.
                SynchronizationPresenter presenter3 = fragment.presenter;
                if (!presenter3.syncManager.isRunning() && !presenter3.syncManager.isStopping()) {
                    presenter3.getViewState().showLogOutDialog();
                } else {
                    // While a sync is running or stopping, the user is told to wait instead of
                    // being shown the logout dialog.
                    presenter3.getViewState().showSnackBarMessage(R.string.msgSyncLogoutWait, 2, false);
                }
                return ;
                
               
        }
    }
}
