package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.os.Bundle;

import moxy.MvpAppCompatDialogFragment;

import unnamed.BackHandler;
import unnamed.BackPressHost;

public abstract class BaseBackPressSupportDialogFragment extends MvpAppCompatDialogFragment {

    /**
     * Final so subclasses cannot skip unregistering. It only acts when this fragment implements
     * BackHandler and its context implements BackPressHost.
     */
    @Override
    public final void onDetach() {
        super.onDetach();
        Context context = getContext();
        if (context instanceof BackPressHost && this instanceof BackHandler) {
            BackHandler backHandler = (BackHandler) this;
            BackPressHost backPressHost = (BackPressHost) context;
            if (getContext() != null) {
                backPressHost.unregisterBackHandler(backHandler);
            }
        }
    }

    /**
     * Runs each time the view is recreated, so one attachment can register the same handler more
     * than once.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Context context = getContext();
        if (context instanceof BackPressHost && this instanceof BackHandler) {
            BackHandler backHandler = (BackHandler) this;
            BackPressHost backPressHost = (BackPressHost) context;
            backPressHost.registerBackHandler(backHandler);
        }
    }
}
