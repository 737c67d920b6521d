/*
 * Click handler for the contents/settings tab. Actions 0 and 1 toggle the colour marker setting
 * from the checkbox state, and actions 2, 3 and any higher value open a full-screen list. Turning
 * the setting off goes straight to the presenter. Turning it on only opens the confirmation
 * dialog, whose own listener then calls the presenter.
 */
package com.zalratec.books.gui.fragments;

import android.view.View;

import java.util.HashMap;

public final class ContentsTabClickListener implements View.OnClickListener {
    public final ContentsSettingsTabFragment fragment;
    public final int action;

    public ContentsTabClickListener(ContentsSettingsTabFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Each listener instance is built with a fixed action, so one class serves several views;
        // values above 3 all land in the quotes branch.
        switch (action) {
            case 0: { // Цветное оглавление
                ContentsSettingsTabFragment fragment = this.fragment;
                // Branch 0 reads the checkbox as already toggled by the click: unchecked means the
                // user switched it off.
                if (!fragment.colorMarkerCheckBox.isChecked()) {
                    // Выключаем
                    fragment.presenter.setColorMarker(false, null);
                    // The change is recorded under a fixed key in the fragment's changed-settings
                    // map, overwriting any earlier entry for the same key.
                    HashMap eventValues = fragment.changedSettings;
                    eventValues.put("Цветное оглавление", "Выключено");
                } else {
                    // Включаем
                    if (fragment.getContext() != null) {
                        new EnableColorMarkersDialogFragment().show(fragment.getChildFragmentManager(),
                                "EnableColorMarkersDialogFragment");
                    }
                }
                // Both paths leave the box unchecked; it is not left checked until the dialog's
                // confirm button has been used.
                fragment.colorMarkerCheckBox.setChecked(false);
                break;
            }
            case 1: { // Цветное оглавление
                ContentsSettingsTabFragment fragment = this.fragment;
                // Branch 1 uses the opposite test to branch 0: here a checked box leads to
                // switching off, which suits a view whose click arrives before the box toggles.
                if (fragment.colorMarkerCheckBox.isChecked()) {
                    // Выключаем
                    fragment.presenter.setColorMarker(false, null);
                } else {
                    // Включаем
                    if (fragment.getContext() != null) {
                        new EnableColorMarkersDialogFragment().show(fragment.getChildFragmentManager(),
                                "EnableColorMarkersDialogFragment");
                    }
                }
                fragment.colorMarkerCheckBox.setChecked(false);
                break;
            }
            case 2: { // Нажатие на "Оглавление"
                ContentsSettingsTabFragment sender = this.fragment;
                // The presenter needs the hosting activity to place the full-screen fragment; if
                // the fragment is detached, the click is ignored.
                if (sender.getActivity() != null) {
                    sender.presenter.openFullScreenContents(sender.getActivity(), new ChapterListFragment(),
                            "ChapterListFragment", "Оглавление");
                }
                break;
            }
            case 3: { // Нажатие на "Закладки"
                ContentsSettingsTabFragment sender = this.fragment;
                if (sender.getActivity() != null) {
                    sender.presenter.openFullScreenContents(sender.getActivity(), new BookmarkListFragment(),
                            "BookmarkListFragment", "Закладки");
                }
                break;
            }
            default: { // Нажатие на "Цитаты"

                ContentsSettingsTabFragment sender = this.fragment;
                if (sender.getActivity() != null) {
                    sender.presenter.openFullScreenContents(sender.getActivity(), new QuoteListFragment(),
                            "QuoteListFragment", "Цитаты");
                }
            }
        }
    }
}
