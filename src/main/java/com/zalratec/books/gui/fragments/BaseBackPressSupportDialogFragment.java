/*
 * Base dialog fragment that makes itself a back-press delegate of its hosting context while
 * attached. It registers with the host in onViewStateRestored and unregisters in onDetach, and
 * both steps apply only when the subclass implements IBackButtonPressDelegate and the context
 * implements IBackButtonPressDelegatesHolder. The host keeps the delegates, so each add here must
 * be matched by the remove.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.os.Bundle;

import moxy.MvpAppCompatDialogFragment;

import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder.IBackButtonPressDelegate;
import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder;

public abstract class BaseBackPressSupportDialogFragment extends MvpAppCompatDialogFragment {

    /**
     * Final so subclasses cannot skip unregistering. It only acts when this fragment implements
     * IBackButtonPressDelegate and its context implements IBackButtonPressDelegatesHolder.
     */
    @Override
    public final void onDetach() {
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
     * Called whenever the view state is restored. A subclass that overrides this must call super,
     * or the fragment never registers.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Context context = getContext();
        if (context instanceof IBackButtonPressDelegatesHolder && this instanceof IBackButtonPressDelegate) {
            IBackButtonPressDelegate backHandler = (IBackButtonPressDelegate) this;
            IBackButtonPressDelegatesHolder backPressHost = (IBackButtonPressDelegatesHolder) context;
            // The host now holds a reference to this fragment until onDetach removes it.
            backPressHost.addBackPressDelegate(backHandler);
        }
    }
}
