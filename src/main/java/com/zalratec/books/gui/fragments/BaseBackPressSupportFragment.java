/*
 * Plain-fragment counterpart of the dialog base class, with the same add-on-restore and
 * remove-on-detach pairing against an IBackButtonPressDelegatesHolder context. Here onDetach is
 * not final, so a subclass that overrides it must call super, or the host keeps a stale delegate.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.os.Bundle;

import moxy.MvpAppCompatFragment;

import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder.IBackButtonPressDelegate;
import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder;

public abstract class BaseBackPressSupportFragment extends MvpAppCompatFragment {

    /**
     * Unregisters only when this fragment is a IBackButtonPressDelegate and its context a IBackButtonPressDelegatesHolder, the
     * same condition under which it registered.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        Context context = getContext();
        if (context instanceof IBackButtonPressDelegatesHolder && this instanceof IBackButtonPressDelegate) {
            IBackButtonPressDelegate backHandler = (IBackButtonPressDelegate) this;
            IBackButtonPressDelegatesHolder backPressHost = (IBackButtonPressDelegatesHolder) context;
            if (getContext() != null) {
                backPressHost.removeBackPressDelegate(backHandler);
            }
        }
    }

    /**
     * Registration depends on both instanceof checks. A fragment that does not implement
     * IBackButtonPressDelegate is never added to the host.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Context context = getContext();
        if (context instanceof IBackButtonPressDelegatesHolder && this instanceof IBackButtonPressDelegate) {
            IBackButtonPressDelegate backHandler = (IBackButtonPressDelegate) this;
            IBackButtonPressDelegatesHolder backPressHost = (IBackButtonPressDelegatesHolder) context;
            // This registration is paired with the removal in onDetach.
            backPressHost.addBackPressDelegate(backHandler);
        }
    }
}
