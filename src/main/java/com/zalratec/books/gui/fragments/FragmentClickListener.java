/*
 * Dispatches one View click to one of three fragment actions, chosen by kind. Kind 0 reloads the
 * shop's books for its stored search query, and does so only when a context is attached and the
 * network is connected. Kind 1 confirms the disable-margins dialog by updating the target settings
 * fragment, then dismisses the dialog. Any other kind asks the rate-us presenter to rate the app.
 * The fragment must match the cast for its kind, or onClick throws ClassCastException.
 */
package com.zalratec.books.gui.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.mvp.presenters.BookShopListPresenter;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.HashMap;

import com.zalratec.books.utils.SystemUtils;

public final class FragmentClickListener implements View.OnClickListener {

    public final int kind;
    public final Fragment fragment;

    public FragmentClickListener(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                BookShopFragment shopFragment = (BookShopFragment) fragment;
                if (shopFragment.getContext() != null) {
                    // With no context or no network connection, the click is dropped and nothing
                    // else happens.
                    if (new SystemUtils().isNetworkConnected(shopFragment.getContext())) {
                        BookShopListPresenter presenter = shopFragment.presenter;
                        presenter.loadBooks(presenter.searchQuery, true);
                        return;
                    }
                }
                return;
            }
            case 1: {
                DisableMarginsDialogFragment marginsFragment = (DisableMarginsDialogFragment) fragment;
                Fragment target = marginsFragment.getTargetFragment();

                // If the target fragment is missing or of another type, every settings update is
                // skipped, but the dialog is still dismissed below.
                if (target instanceof ReaderSettingsTabFragment) {
                    ReaderSettingsTabFragment settingsFragment = (ReaderSettingsTabFragment) target;
                    settingsFragment.cbDisableMarginsMarker.setChecked(true);
                    ReaderPresenter presenter = settingsFragment.presenter;
                    FragmentActivity activity = settingsFragment.getActivity();
                    if (activity != null) {
                        // Margins are applied only while the settings fragment has an activity.
                        // The checkbox, its alpha and the changedSettings entries are updated
                        // either way.
                        presenter.applyPageMargins(activity, -1, null);
                    }
                    settingsFragment.cbDisableMarginsText.setAlpha(0.75f);
                    // Both keys are written into the settings fragment's map. A repeated confirm
                    // overwrites the same two entries rather than adding new ones.
                    HashMap map = settingsFragment.changedSettings;
                    map.put("Отключить поля и кнопки навигации", "Включено");
                    map.put("Отключить поля и кнопки навигации попап", "Включено");
                }

                marginsFragment.dismiss();
                return;
            }
            default: {
                // Every kind other than 0 and 1 lands here. A fragment that is not a
                // RateUsFragment therefore throws ClassCastException.
                RateUsFragment rateUsFragment = (RateUsFragment) fragment;
                rateUsFragment.rateUsPresenter.rateApp(rateUsFragment.getContext(), v, "Оценка через экран Оценить");
                return;
            }
        }
    }
}
