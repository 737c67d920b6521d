/*
 * Reacts to a choice in the language spinner. The picked InterfaceLanguage is compared with the
 * presenter's current language, and only a different one is stored in the presenter and user
 * settings and announced to the view. The adapter is told the selected position on every
 * selection, whether the language changed or not.
 */
package com.zalratec.books.gui.activities;

import android.view.View;
import android.widget.AdapterView;

import com.zalratec.books.gui.adapters.InterfaceLanguageAdapter;
import com.zalratec.books.gui.misc.InterfaceLanguage;
import com.zalratec.books.mvp.presenters.MainPresenter;
import com.zalratec.books.mvp.views.IMainView;

/**
 * Language selection listener for Spinner
 */
public final class LanguageSelectedListener implements AdapterView.OnItemSelectedListener {

    public final MainActivity activity;

    public LanguageSelectedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        MainActivity act = activity;
        InterfaceLanguageAdapter adapter = (InterfaceLanguageAdapter) act.spinner.getAdapter();
        InterfaceLanguage item = (InterfaceLanguage) adapter.getItem(position);

        MainPresenter presenter = act.presenter;
        // Enum values are compared by identity, so picking the current language again skips the
        // update: settings are not rewritten and the view gets no callback.
        if (item != presenter.language) {
            presenter.language = item;
            presenter.userSettings.setSelectedLanguage(item.getCode());
            presenter.runOnUiThread(() -> ((IMainView) presenter.getViewState()).onNewLanguageSelected());
            // When no index is found for the code, only onNewLanguageSelected is posted and no
            // refresh follows.
            Integer displayLanguage = MainPresenter.findLanguageIndex(item.getCode());
            if (displayLanguage != null) {
                presenter.runOnUiThread(() -> ((IMainView) presenter.getViewState()).refreshSelectedLanguage(displayLanguage));
            }
        }

        // This runs for every selection, including a repeated one.
        InterfaceLanguageAdapter updatedAdapter = (InterfaceLanguageAdapter) act.spinner.getAdapter();
        updatedAdapter.onItemSelected(position);
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
        // No operation needed when nothing is selected
    }
}
