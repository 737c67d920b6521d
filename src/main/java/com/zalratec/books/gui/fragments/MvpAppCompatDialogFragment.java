/*
 * Ties a Moxy MvpDelegate to a DialogFragment so presenters follow the dialog's lifecycle. The
 * delegate is created in onCreate and attached in onResume. It is detached on save, stop and view
 * destruction, and destroyed only when the dialog or an ancestor fragment is removing or the
 * activity is finishing. stateSaved tells a recreation apart from a final destroy.
 */
package com.zalratec.books.gui.fragments;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import moxy.MvpDelegate;

public class MvpAppCompatDialogFragment extends DialogFragment
{
    public MvpDelegate mvpDelegate;

    public boolean stateSaved;

    /**
     * Created lazily on first use and reused afterwards, so every lifecycle call reaches the same
     * delegate.
     */
    public final MvpDelegate getMvpDelegate()
    {
        if (mvpDelegate == null)
        {
            mvpDelegate = new MvpDelegate<>(this);
        }
        return mvpDelegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getMvpDelegate().onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        // A destroy that follows onSaveInstanceState, while the activity is not finishing, is a
        // recreation, so the presenter is kept. The flag is then reset.
        if (stateSaved && !(getActivity() != null && getActivity().isFinishing()))
        {
            stateSaved = false;
            return;
        }

        boolean anyParentIsRemoving = false;
        Fragment parent = getParentFragment();
        // Walks up the parent chain and stops at the first fragment that is removing.
        while (!anyParentIsRemoving && parent != null)
        {
            anyParentIsRemoving = parent.isRemoving();
            parent = parent.getParentFragment();
        }

        if (isRemoving() || anyParentIsRemoving
                || (getActivity() != null && getActivity().isFinishing()))
        {
            getMvpDelegate().onDestroy();
        }
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        getMvpDelegate().onDetach();
        getMvpDelegate().onDestroyView();
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        stateSaved = false;
        getMvpDelegate().onAttach();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stays true until onResume, or an onDestroy taken as a recreation, clears it.
        stateSaved = true;
        getMvpDelegate().onSaveInstanceState(outState);
        getMvpDelegate().onDetach();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        getMvpDelegate().onDetach();
    }

}
