package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.os.Bundle;

import moxy.MvpAppCompatFragment;

import unnamed.BackHandler;
import unnamed.BackPressHost;

public abstract class BaseBackPressSupportFragment extends MvpAppCompatFragment {

    /**
     * Unregisters only when this fragment is a BackHandler and its context a BackPressHost, the
     * same condition under which it registered.
     */
    @Override
    public void onDetach() {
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
     * May run several times per attachment, but onDetach removes the handler only once.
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
